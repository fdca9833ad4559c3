/*
 * Drives one sign-in end to end: the verify server starts first, its login and pay URLs reach the
 * game as extras, and the chooser the game opens is built from its Intent. The run then clicks
 * plugin_wx_btn, waits for sign-in and prints the YSDK calls that were recorded.
 */
package com.kx.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.kx.androidsdk.yybLoginActivity;
import com.kx.sgqyz.yyb.R;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import verifyserver.VerifyServer;

/**
 * Runs the example game under Robolectric with the verify server stand-in and prints what happens;
 * it asserts nothing and is left out of the test run: mvn -B -ntp test -Dtest=ExampleHostRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() throws Exception {
        VerifyServer server = new VerifyServer();
        try {
            Intent start = new Intent()
                    .putExtra("loginVerify", server.url("/sdk/login/ysdk"))
                    .putExtra("callBackUrl", server.url("/sdk/pay/ysdk"));
            ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class, start).setup();

            // Robolectric records started activities instead of launching them, so the chooser is
            // built by hand from the recorded Intent.
            Intent opened = shadowOf(game.get()).getNextStartedActivity();
            System.out.println("login opened " + opened.getComponent().getClassName());
            yybLoginActivity chooser = Robolectric.buildActivity(yybLoginActivity.class, opened).setup().get();
            Button wx = chooser.findViewById(R.id.plugin_wx_btn);
            System.out.println("the player taps \"" + wx.getText() + "\"");
            wx.performClick();
            System.out.println("signed in: " + game.get().loggedIn.await(10, TimeUnit.SECONDS)
                    + ", chooser closed: " + chooser.isFinishing());

            // The game's lifecycle is ended before printing so that any onStop forwarding lands in
            // YSDKApi.calls, a static list that keeps every call made during the run.
            game.pause().stop().destroy();
            System.out.println("YSDK was called: " + YSDKApi.calls);
        } finally {
            // Stopping the server in finally frees its port and thread even when a step above
            // throws.
            server.stop();
        }
    }
}
