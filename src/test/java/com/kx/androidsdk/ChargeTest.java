package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class ChargeTest extends SdkTestCase {
    private static final String ORDER = "orderID=o1&productName=gold&productPrice=6&productId=p1&roleId=r1&zoneId=z1";

    @Test
    public void unpaidRechargeStoresNothing() throws Exception {
        sdk.charge(ORDER);
        assertTrue(notes.isEmpty());
        assertFalse(YSDKApi.calls.contains("recharge")); // not before initSDK

        init();
        sdk.charge(ORDER);
        assertTrue(YSDKApi.calls.contains("recharge"));
        assertEquals("false", next("IAPNotification").getString("result"));
        assertTrue(payRet().getAll().isEmpty());
    }

    @Test
    public void paidBillIsVerifiedAndCleared() throws Exception {
        init();
        signIn();
        YSDKApi.answerPaid(true);
        sdk.charge(ORDER);
        Bundle iap = next("IAPNotification");
        assertEquals("true", iap.getString("result"));
        assertEquals("o1", iap.getString("orderId"));
        assertEquals("gold", iap.getString("productName"));
        for (int i = 0; i < 100 && !payRet().getAll().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(payRet().getAll().isEmpty());
    }

    /** The server refuses a bill without openid: three tries, the bill stays and is verified before the next recharge. */
    @Test
    public void refusedBillIsKeptAndVerifiedFirst() throws Exception {
        init();
        YSDKApi.answerPaid(true);
        sdk.charge(ORDER);
        for (int i = 0; i < 3; i++) {
            assertEquals("false", next("IAPNotification").getString("result"));
        }
        assertNull(notes.poll(300, TimeUnit.MILLISECONDS));
        assertEquals("o1", payRet().getString("billno", ""));
        assertEquals("6", payRet().getString("amt", ""));
        assertEquals("r1!z1!6.0!p1", payRet().getString("cpInfo", ""));

        sdk.charge(ORDER);
        for (int i = 0; i < 3; i++) {
            next("IAPNotification");
        }
        assertEquals(1, YSDKApi.calls.stream().filter("recharge"::equals).count());
    }

    @Test
    public void cancelAnswerClearsTheBill() throws Exception {
        HttpServer cancelling = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cancelling.createContext("/", exchange -> {
            byte[] body = "order cancel".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cancelling.start();
        try {
            init("http://127.0.0.1:" + cancelling.getAddress().getPort() + "/sdk/pay/ysdk");
            signIn();
            YSDKApi.answerPaid(true);
            sdk.charge(ORDER);
            assertEquals("false", next("IAPNotification").getString("result"));
            assertNull(notes.poll(500, TimeUnit.MILLISECONDS));
            assertTrue(payRet().getAll().isEmpty());
        } finally {
            cancelling.stop(0);
        }
    }

    @Test
    public void payFailures() throws Exception {
        init();
        PayRet expired = new PayRet();
        expired.ret = 1;
        expired.flag = 3100;
        sdk.OnPayNotify(expired);
        assertEquals("false", next("IAPNotification").getString("result"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("登陆过期"));
        next("LogoutNotification");

        PayRet cancelled = new PayRet();
        cancelled.payState = 1;
        sdk.OnPayNotify(cancelled);
        assertEquals("false", next("IAPNotification").getString("result"));
        assertTrue(notes.isEmpty());
    }

    private void signIn() throws InterruptedException {
        sdk.choseLoginType(ePlatform.WX);
        next("LoginNotification");
    }

    private SharedPreferences payRet() {
        return activity.getSharedPreferences("PayRet", Context.MODE_PRIVATE);
    }
}
