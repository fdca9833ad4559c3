/*
 * Stand-in for the YSDK library (not the real one; see README): only what this project uses.
 * Sign-in happens at once, without QQ or WeChat, under a fresh open_id and tokens. Billing has no
 * payment service behind it: recharge answers unpaid unless a test calls answerPaid(true).
 * Recharge, anti-addiction, crash reporting and lifecycle calls record their names in calls.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class YSDKApi {
    /** The names of the calls that only record, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    private static UserListener userListener;
    private static UserLoginRet record;
    private static boolean paid = false;

    /** For a test only: whether recharge answers paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void init(boolean debug) {
        calls.add("init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        calls.add("setBuglyListener");
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        calls.add("setAntiAddictListener");
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        calls.add("setAntiRegisterWindowCloseListener");
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        calls.add("setAntiAddictLogEnable");
    }

    public static void setAntiAddictGameStart() {
        calls.add("setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        calls.add("reportAntiAddictExecute");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        record = ret;
        autoLogin();
    }

    /** Copies the login record into ret; without one, open_id is "", ret and flag non-zero. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.open_id = "";
            return;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        ret.loginType = record.loginType;
    }

    public static void autoLogin() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        // The listener is called synchronously inside login and autoLogin, whereas the real YSDK
        // reports a QQ or WeChat sign-in later, after the other app answers.
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        record = null;
    }

    /** Keeps the local account (false) or takes the woken one (true); fails without a login record. */
    public static boolean switchUser(boolean useWakeupAccount) {
        calls.add("switchUser");
        return record != null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, PayListener listener) {
        calls.add("recharge");
        PayRet ret = new PayRet();
        if (paid) {
            ret.realSaveNum = Integer.parseInt(saveValue);
            ret.ysdkExtInfo = ysdkExtInfo;
        } else {
            ret.ret = 1;
            ret.flag = 4001;
        }
        // The pay result is delivered before recharge returns, whereas the real YSDK opens its
        // payment screen and reports the outcome only after the player finishes there.
        listener.OnPayNotify(ret);
    }
}
