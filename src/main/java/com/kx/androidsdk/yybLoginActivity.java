/*
 * Shows a screen with two buttons for picking QQ or WX login and passes the chosen ePlatform to
 * the Sdk singleton. Any activity result this screen receives is forwarded to Sdk, and then the
 * screen closes.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kx.sgqyz.yyb.R;
import com.tencent.ysdk.framework.common.ePlatform;

public class yybLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_activity_login_change);


        Button qq_btn = findViewById(R.id.plugin_qq_btn);
        qq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickQQ();
            }
        });
        Button wx_btn = findViewById(R.id.plugin_wx_btn);
        wx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWX();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Sdk, whatever its request or result code, before finish() closes
        // the screen.
        Sdk.getInstance().onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Unlike onClickWX, this does not call finish(), so the screen stays open until
     * onActivityResult closes it.
     */
    public void onClickQQ() {
        Sdk.getInstance().choseLoginType(ePlatform.QQ);
    }

    public void onClickWX() {
        Sdk.getInstance().choseLoginType(ePlatform.WX);
        finish();
    }

}
