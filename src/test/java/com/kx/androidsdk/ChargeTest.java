/*
 * Drives Sdk.charge end to end and checks the IAPNotification result and what stays in the PayRet
 * SharedPreferences. A paid recharge is saved as a bill and verified over HTTP. The bill is
 * cleared only on a final answer; a refused or unanswered verification keeps it for the next
 * charge. Servers from answering() script the verify answers in turn.
 */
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ChargeTest extends SdkTestCase {
    /**
     * Order params in key=value form. The refused-bill test swaps o1 for o2 to place a second
     * order.
     */
    private static final String ORDER = "orderID=o1&productName=gold&productPrice=6&productId=p1&roleId=r1&zoneId=z1";

    @Test
    public void unpaidRechargeStoresNothing() throws Exception {
        sdk.charge(ORDER);
        assertTrue(notes.isEmpty());
        // Before initSDK, charge neither reaches YSDKApi nor sends a notification.
        assertFalse(YSDKApi.calls.contains("recharge")); // not before initSDK

        init();
        sdk.charge(ORDER);
        assertTrue(YSDKApi.calls.contains("recharge"));
        // SdkTestCase sets answerPaid(false) by default, so the recharge ends unpaid and no bill
        // is stored.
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
        // Polls up to 100 × 20 ms, about 2 s, because the bill may be cleared only after the
        // notification arrives.
        for (int i = 0; i < 100 && !payRet().getAll().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(payRet().getAll().isEmpty());
    }

    /** Refused three times: one result, the bill stays, and the next charge verifies it under its own order and buys anew. */
    @Test
    public void refusedBillIsKeptAndVerifiedFirst() throws Exception {
        // Three refusals, then success repeated for every later request.
        HttpServer verifying = answering("pay failed", "pay failed", "pay failed", "pay success");
        try {
            init(url(verifying));
            signIn();
            YSDKApi.answerPaid(true);
            sdk.charge(ORDER);
            assertEquals("false", next("IAPNotification").getString("result"));
            // Three refusals still produce a single result; nothing else arrives within 500 ms.
            assertNull(notes.poll(500, TimeUnit.MILLISECONDS));
            assertEquals("o1", payRet().getString("billno", ""));
            assertEquals("6", payRet().getString("amt", ""));
            // cpInfo joins roleId, zoneId, the price as a decimal and productId with '!'. For
            // example, r1, z1, 6 and p1 give r1!z1!6.0!p1.
            assertEquals("r1!z1!6.0!p1", payRet().getString("cpInfo", ""));

            // The kept o1 bill and the new o2 purchase both verify with success, in either order,
            // so the results are collected in a set.
            sdk.charge(ORDER.replace("o1", "o2"));
            Set<String> orders = new HashSet<String>();
            for (int i = 0; i < 2; i++) {
                Bundle iap = next("IAPNotification");
                assertEquals("true", iap.getString("result"));
                orders.add(iap.getString("orderId"));
            }
            assertEquals(new HashSet<String>(Arrays.asList("o1", "o2")), orders);
            // Only two recharge calls in all, so verifying the kept bill did not buy o1 again.
            assertEquals(2, YSDKApi.calls.stream().filter("recharge"::equals).count());
        } finally {
            verifying.stop(0);
        }
    }

    @Test
    public void cancelClearsTheBillAndNoAnswerFailsIt() throws Exception {
        HttpServer cancelling = answering("order cancel");
        init(url(cancelling));
        signIn();
        YSDKApi.answerPaid(true);
        sdk.charge(ORDER);
        assertEquals("false", next("IAPNotification").getString("result"));
        // A cancel answer is final: one false result, and the bill is removed.
        assertNull(notes.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(payRet().getAll().isEmpty());

        // With the server gone, verification fails and the bill is kept.
        cancelling.stop(0);
        sdk.charge(ORDER);
        assertEquals("false", next("IAPNotification").getString("result"));
        assertEquals("o1", payRet().getString("billno", ""));
    }

    @Test
    public void payFailures() throws Exception {
        init();
        PayRet expired = new PayRet();
        expired.ret = 1;
        expired.flag = 3100;
        // ret 1 with flag 3100 gives a false result, a toast and then a logout notification, in
        // that order.
        sdk.OnPayNotify(expired);
        assertEquals("false", next("IAPNotification").getString("result"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("登陆过期"));
        next("LogoutNotification");

        PayRet cancelled = new PayRet();
        cancelled.payState = 1;
        // payState 1 only fails the purchase; no other notification follows.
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
