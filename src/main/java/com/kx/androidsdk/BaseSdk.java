/*
 * Base for each channel's Sdk. The game passes in its Activity and listener through
 * createInstance, and only after that do subclass hooks run and sendMessage deliver results back
 * to that listener. Subclasses register what they offer with addSupportedFunction, and the game
 * asks isSupportedFunction before calling. getMD5_ASC and paramBuilder build request text.
 * setupNotification schedules an alarm, and NotificationReceiver turns its broadcast into a
 * notification. createInstance must come before any call that uses _context or _listener.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What every channel's Sdk shares: the game's Activity and listener, the list of functions the
 * channel offers, the messages back to the game, request signing and local notifications.
 */
public abstract class BaseSdk {
    protected Activity _context;
    /**
     * Null until createInstance, so sendMessage throws a NullPointerException if called earlier.
     */
    protected SdkNotificationListener _listener;
    /**
     * Filled by subclasses. A name added twice is stored twice, which does not change the answer
     * of isSupportedFunction.
     */
    private final List<String> supportedFunctions = new ArrayList<String>();
    /**
     * Gives each scheduled PendingIntent its own request code. Intents that differ only in extras
     * match each other, so with one shared code a new alarm would replace an earlier pending one.
     */
    private int notificationCount = 0;

    public void createInstance(Activity context, SdkNotificationListener listener) {
        this._context = context;
        this._listener = listener;
        // Runs last, so the subclass hook can already use _context and _listener.
        onCreateInstance();
    }

    protected void addSupportedFunction(String name) {
        supportedFunctions.add(name);
    }

    public boolean isSupportedFunction(String name) {
        return supportedFunctions.contains(name);
    }

    public void sendMessage(String name, Bundle message) {
        _listener.onNotification(name, message);
    }

    /**
     * MD5 (lowercase hex) of "k=v&k=v" with the keys in ascending order.
     */
    public String getMD5_ASC(HashMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts keys in case-sensitive String order, so uppercase comes before
        // lowercase. For example, {b=2, a=1} becomes "a=1&b=2". Values are not escaped, and a null
        // key makes the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending. Each of the 16 bytes
                // becomes two lowercase hex digits, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The query "?k=v&k=v" with URL-encoded values.
     */
    public String paramBuilder(HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();
        // Order follows HashMap iteration, not insertion. Keys go in as given, and only values
        // pass through URLEncoder, so {name=a b} gives "?name=a+b". An empty map gives "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&');
            try {
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    /**
     * Params title, content and delay (seconds): the player gets that notification after the delay.
     */
    public void setupNotification(String params) {
        // A missing or empty title or content becomes an empty string, and a missing delay becomes
        // 0.
        Bundle bundle = CommonUtil.strings2Bundle(params);
        Intent intent = new Intent(_context, NotificationReceiver.class);
        intent.putExtra("title", CommonUtil.getValueWithDefaultValue(bundle, "title", ""));
        intent.putExtra("content", CommonUtil.getValueWithDefaultValue(bundle, "content", ""));
        // A delay that is not a whole number makes parseLong throw before anything is scheduled.
        long delay = Long.parseLong(CommonUtil.getValueWithDefaultValue(bundle, "delay", "0"));
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, notificationCount++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        // The trigger is wall-clock time in milliseconds, so delay=60 fires at now + 60000. set()
        // lets the system deliver later than asked.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pendingIntent);
    }

    /**
     * The default leaves back handling to the game. A subclass returns true to consume the key.
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract void onCreateInstance();

    /**
     * Game commands. Each takes params in the key=value&key=value form that
     * CommonUtil.strings2Bundle reads.
     */
    public abstract void initSDK(String params);

    public abstract void login(String params);

    public abstract void logout(String params);

    public abstract void charge(String params);

    public abstract void accountSwitch(String params);

    public abstract void share(String params);

    public abstract void setRoleData(String params);

    public abstract void reportLogin(String params);

    public abstract void sendTrackEvent(String params);

    public abstract String getIsLogined();

    public abstract String getAccountId();

    public abstract String getPlatform();

    public abstract String getChargePlatform();

    public abstract void hideToolBar();

    public abstract void showToolBar();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void onRestart();

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * Return true when the key is consumed, so the game skips its own handling.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
