/*
 * Checks Sdk features other than sign-in and charging. These are anti-addiction handling after
 * reportLogin with its dialogs and web popup, scheduled local notifications, crash extras,
 * platform names, supported functions, lifecycle forwarding and the params parser. SdkTestCase
 * gives each test a fresh Activity and notification queue, and tests that need initSDK call init()
 * first.
 */
package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.kx.sgqyz.yyb.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class SdkFunctionsTest extends SdkTestCase {

    @Test
    public void reportLoginStartsAntiAddictionUnlessGuest() throws Exception {
        init();
        UserLoginRet guest = new UserLoginRet();
        // After a login result with loginType 2, reportLogin skips setAntiAddictGameStart. After a
        // QQ sign-in, the same call starts it.
        guest.loginType = 2;
        sdk.OnLoginNotify(guest);
        sdk.reportLogin("accountId=u1&serverId=s1");
        assertFalse(YSDKApi.calls.contains("setAntiAddictGameStart"));

        sdk.choseLoginType(ePlatform.QQ);
        next("LoginNotification");
        sdk.reportLogin("accountId=u1&serverId=s1");
        assertTrue(YSDKApi.calls.contains("setAntiAddictGameStart"));
    }

    /** Dialogs one at a time, each reported; type 2 with modal 1 logs out; ret non-zero shows nothing. */
    @Test
    public void antiAddictionDialogs() throws Exception {
        init();
        // Type 1 with modal 0 opens a dialog whose title comes from instruction(), here title1.
        sdk.onLoginLimitNotify(instruction(1, 0));
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("title1", shadowOf(first).getTitle());
        sdk.onTimeLimitNotify(instruction(2, 1));
        // A second instruction while a dialog is showing opens nothing new.
        assertSame(first, ShadowAlertDialog.getLatestDialog());
        // click also idles the main looper, so the work posted by the button runs before the next
        // step.
        click(first);

        sdk.onTimeLimitNotify(instruction(2, 1));
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(second);
        // Confirming the modal type 2 dialog logs out. Each shown dialog is reported once, which
        // makes two reports.
        next("LogoutNotification");
        assertEquals(2, YSDKApi.calls.stream().filter("reportAntiAddictExecute"::equals).count());

        AntiAddictRet failed = instruction(1, 0);
        failed.ret = 1;
        // A non-zero ret shows no dialog, so the latest is still the second one.
        sdk.onLoginLimitNotify(failed);
        assertSame(second, ShadowAlertDialog.getLatestDialog());

        sdk.onWindowClose();
        assertEquals("请重新登录游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void antiAddictionWebPopup() throws Exception {
        init();
        AntiAddictRet web = instruction(3, 1);
        web.url = "https://example.invalid/anti";
        // Type 3 with a url opens a PopupWindow holding a WebView instead of a dialog.
        sdk.onTimeLimitNotify(web);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A non-null window token means the popup is attached to the Activity's window.
        assertNotNull(((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
        WebView webView = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals(web.url, shadowOf(webView).getLastLoadedUrl());

        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup logs out and clears Sdk.mAntiAddictExecuteState.
        next("LogoutNotification");
        assertFalse(Sdk.mAntiAddictExecuteState);
    }

    @Test
    public void setupNotificationPostsItAfterTheDelay() throws Exception {
        init();
        long now = System.currentTimeMillis();
        // %20 decodes to a space, and delay=60 schedules the alarm 60000 ms ahead.
        sdk.setupNotification("title=Energy&content=Full%20again&delay=60");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 10 s of slack covers the time between reading now and scheduling.
        assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);

        // Firing the PendingIntent and idling the main looper delivers the broadcast to
        // NotificationReceiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void crashExtras() {
        // The message must end with a yyyy-MM-dd date followed by more text, and the extra data is
        // null.
        assertTrue(sdk.OnCrashExtMessageNotify().matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d .*"));
        assertNull(sdk.OnCrashExtDataNotify());
    }

    @Test
    public void platformGameDataAndSupportedFunctions() throws Exception {
        init();
        assertEquals(SDKPlatforms.GAMESDK.getValue(), sdk.getPlatform());
        assertEquals(SDKPlatforms.GAMESDK.getValue(), sdk.getChargePlatform());
        sdk.setRoleData("roleId=1&roleName=a&roleLevel=3&zoneId=2&zoneName=b");
        sdk.sendTrackEvent("eventName=createRole");
        assertTrue(sdk.isSupportedFunction("charge"));
        assertFalse(sdk.isSupportedFunction("share"));
        // setRoleData and sendTrackEvent send no notification.
        assertNull(notes.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void lifecycleReachesYsdk() {
        // Runs without init(), so forwarding lifecycle calls to YSDKApi does not wait for initSDK.
        sdk.onActivityResult(10, 0, null);
        sdk.onStop();
        assertTrue(YSDKApi.calls.containsAll(java.util.Arrays.asList("onActivityResult", "onStop")));
    }

    @Test
    public void paramRules() {
        // The encoded & stays inside the url value, "empty=" keeps an empty string, and noValue
        // without '=' is dropped.
        Bundle params = CommonUtil.strings2Bundle("url=http%3A%2F%2Fh%2Fp%3Fa%3D1%26b%3D2&empty=&noValue");
        assertEquals("http://h/p?a=1&b=2", params.getString("url"));
        assertEquals("d", CommonUtil.getValueWithDefaultValue(params, "empty", "d"));
        assertEquals("d", CommonUtil.getValueWithDefaultValue(params, "missing", "d"));
        // Null params give an empty Bundle.
        assertTrue(CommonUtil.strings2Bundle(null).isEmpty());
    }

    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        // Titles follow the type, so type 1 gives title1, which the dialog test matches.
        ret.title = "title" + type;
        ret.content = "content" + type;
        return ret;
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
