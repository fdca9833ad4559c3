/*
 * Shows the call order a game Activity follows. createInstance comes first so the listener and
 * Activity are set, then onCreate, then initSDK with both verify URLs from the Intent, then login.
 * Every lifecycle callback calls super and then forwards to Sdk. Every notification comes back
 * through onNotification, which reports the login and releases loggedIn.
 */
package com.kx.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.kx.androidsdk.Sdk;
import com.kx.androidsdk.SdkNotificationListener;

import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

/**
 * An example of the game's side: starts Sdk, signs in, forwards its lifecycle and prints every
 * notification. The verify server's URLs come in the Intent extras loginVerify and callBackUrl.
 */
public class ExampleGameActivity extends Activity implements SdkNotificationListener {
    /**
     * Released by the first LoginNotification, whether it succeeded or not, so a caller can wait
     * for sign-in with await().
     */
    public final CountDownLatch loggedIn = new CountDownLatch(1);
    private final Sdk sdk = Sdk.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.createInstance(this, this);
        sdk.onCreate(savedInstanceState);
        try {
            // Both extras must be present. They are URL-encoded so their own '&' and '=' stay
            // inside the values.
            sdk.initSDK("feiliu_loginVerify=" + URLEncoder.encode(getIntent().getStringExtra("loginVerify"), "UTF-8")
                    + "&feiliu_callBackUrl=" + URLEncoder.encode(getIntent().getStringExtra("callBackUrl"), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        sdk.login("");
    }

    @Override
    public void onNotification(String name, Bundle params) {
        System.out.println("game got " + name + " " + params);
        if (name.equals("LoginNotification")) {
            // Each login result is followed straight away by reportLogin with the returned userId
            // and serverId 1.
            sdk.reportLogin("accountId=" + params.getString("userId") + "&serverId=1");
            loggedIn.countDown();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sdk passes activity results on to YSDKApi, which lifecycleReachesYsdk checks.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sdk sees the key first; when it returns true the Activity's own handling is skipped.
        return sdk.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // BaseSdk returns false by default, so back goes to the Activity unless the Sdk consumes
        // it.
        if (!sdk.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
