package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.carson_ho.webview_demo.Yssm;
import com.gjto.mzghaw.nearme.gamecenter.R;

/**
 * The app's start. Until the privacy policy is agreed to ("yssm" in "person") it opens Yssm and
 * waits behind it; Yssm's callback closes it, as Yssm starts a new SplashActivity after consent.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A missing flag counts as not agreed. Once Yssm stores true, later starts skip this block
        // and only show the splash layout.
        if (!getSharedPreferences("person", MODE_PRIVATE).getBoolean("yssm", false)) {
            // This static callback is set before Yssm starts, so it already exists when Yssm
            // reports consent.
            Yssm.authCallback = new Yssm.authCallback() {
                @Override
                public void callback(boolean flag) {
                    finish();
                }
            };
            startActivity(new Intent(this, Yssm.class));
        }
    }
}
