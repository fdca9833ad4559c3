/*
 * Covers sign-in through Sdk, using real Robolectric Activities and checking YSDKApi.calls for
 * which API calls were made. The cases are initSDK's single result, the yybLoginActivity chooser
 * with its QQ and WX buttons, and signing in again from a saved record. They also include logout,
 * verification failures, login error flags, wakeups with another account and the WX entry
 * Activity.
 */
package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.kx.sgqyz.yyb.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.kxsgqyzm.wxapi.WXEntryActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class SignInTest extends SdkTestCase {

    @Test
    public void initSDKNotifiesOnce() throws Exception {
        init();
        // A repeated initSDK, even with empty params, sends no second INITSDKNotification.
        sdk.initSDK("");
        assertNull(notes.poll(200, TimeUnit.MILLISECONDS));
    }

    /** login with no record opens the chooser; the next login signs in again from the record. */
    @Test
    public void qqOnChooserSignsInAndLoginAgainKeepsTheUser() throws Exception {
        init();
        sdk.login("");
        // With no login record, login starts the chooser Activity instead of signing in.
        yybLoginActivity chooser = chooser();
        chooser.findViewById(R.id.plugin_qq_btn).performClick();
        Bundle login = next("LoginNotification");
        assertEquals("true", login.getString("result"));
        // After a QQ sign-in the chooser stays open until its onActivityResult. That call finishes
        // it and forwards the result to YSDKApi.
        assertFalse(chooser.isFinishing());
        chooser.onActivityResult(1, 0, null);
        assertTrue(chooser.isFinishing());
        assertTrue(YSDKApi.calls.contains("onActivityResult"));

        sdk.login("");
        // A record now exists, so login starts nothing and signs in again directly.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Bundle again = next("LoginNotification");
        assertEquals(login.getString("userId"), again.getString("userId"));
        // Same user, fresh token.
        assertNotEquals(login.getString("token"), again.getString("token"));
    }

    @Test
    public void wxOnChooserSignsInAndCloses() throws Exception {
        init();
        sdk.login("");
        yybLoginActivity chooser = chooser();
        chooser.findViewById(R.id.plugin_wx_btn).performClick();
        // The WX button closes the chooser at once, unlike QQ.
        assertTrue(chooser.isFinishing());
        Bundle login = next("LoginNotification");
        assertEquals("true", login.getString("result"));
        // The chosen type is saved under "type" in the loginType preferences.
        assertEquals("WX", activity.getSharedPreferences("loginType", Context.MODE_PRIVATE).getString("type", ""));
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        init();
        // getIsLogined returns the text "true" or "false", not a boolean.
        assertEquals("false", sdk.getIsLogined());
        sdk.choseLoginType(com.tencent.ysdk.framework.common.ePlatform.QQ);
        next("LoginNotification");
        assertEquals("true", sdk.getIsLogined());
        assertFalse(sdk.getAccountId().isEmpty());

        sdk.logout("");
        assertEquals("true", next("LogoutNotification").getString("result"));
        assertEquals("false", sdk.getIsLogined());
        assertEquals("", sdk.getAccountId());
        // Logout clears the account id to an empty string and removes the saved login type.
        assertFalse(activity.getSharedPreferences("loginType", Context.MODE_PRIVATE).contains("type"));
    }

    @Test
    public void serverRefusalOrNoAnswerFailsTheLogin() throws Exception {
        HttpServer refusing = answering("fail:token");
        // Only the verify URL is given, because this test calls loginVerify directly.
        sdk.initSDK("feiliu_loginVerify=" + URLEncoder.encode(url(refusing), "UTF-8"));
        next("INITSDKNotification");
        // An answer of fail:token fails the login.
        sdk.loginVerify("openid", "", "QQ", "1");
        assertEquals("false", next("LoginNotification").getString("result"));
        refusing.stop(0);
        // With the server stopped, the failed connection also gives a false result rather than an
        // exception.
        sdk.loginVerify("openid", "token", "QQ", "1");
        assertEquals("false", next("LoginNotification").getString("result"));
    }

    /** Per flag: toast, log out, and open the chooser again, or only some of them. */
    @Test
    public void loginErrorFlags() throws Exception {
        init();
        // Flag 1001 gives a toast, a logout notification and the chooser again.
        sdk.OnLoginNotify(failure(1001));
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        next("LogoutNotification");
        chooser();

        // Flag 1005 gives a toast and the chooser, but no notification.
        sdk.OnLoginNotify(failure(1005));
        assertEquals("手机手Q版本太低，请升级后重试", ShadowToast.getTextOfLatestToast());
        chooser();
        assertTrue(notes.isEmpty());

        // Flag 3101 gives a logout only, with no chooser.
        sdk.OnLoginNotify(failure(3101));
        next("LogoutNotification");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wakeupWithAnotherAccount() throws Exception {
        init();
        sdk.OnWakeupNotify(wakeup(3303));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button calls switchUser as well.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(YSDKApi.calls.contains("switchUser"));
        next("LogoutNotification"); // switchUser fails without a login record

        sdk.choseLoginType(com.tencent.ysdk.framework.common.ePlatform.WX);
        next("LoginNotification");
        sdk.OnWakeupNotify(wakeup(3303));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One switchUser from each button: the neutral one earlier, the positive one now.
        assertEquals(2, YSDKApi.calls.stream().filter("switchUser"::equals).count());
        sdk.OnWakeupNotify(wakeup(3302));
        // Flag 3302 sends nothing.
        assertNull(notes.poll(200, TimeUnit.MILLISECONDS));

        sdk.OnWakeupNotify(wakeup(3301));
        // Flag 3301 logs out.
        next("LogoutNotification");
    }

    @Test
    public void wxEntryIsDeclaredAndHandsItsIntentOn() throws Exception {
        // The manifest must export WXEntryActivity so that another app can start it.
        assertTrue(activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // It hands its Intent to YSDKApi.handleIntent and finishes right away.
        assertTrue(entry.isFinishing());
        assertTrue(YSDKApi.calls.contains("handleIntent"));
    }

    private yybLoginActivity chooser() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(yybLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the chooser from the very Intent that Sdk started, so the test drives it as the
        // system would.
        return Robolectric.buildActivity(yybLoginActivity.class, intent).setup().get();
    }

    private static UserLoginRet failure(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = flag;
        return ret;
    }

    private static WakeupRet wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        return ret;
    }
}
