/*
 * First-run screen that SplashScreen opens until onboarding is complete: a welcome with one
 * button, which marks onboarding complete and continues to LoginActivity.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;

public class OnBoardingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        findViewById(R.id.onboarding_continue).setOnClickListener(v -> {
            AppPreferenceHandler.setIsOnboardingComplete(this, true);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }
}
