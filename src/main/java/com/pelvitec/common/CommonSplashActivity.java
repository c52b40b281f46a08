/*
 * Splash on a black background that, when the images are done, opens CommonBaseActivity and
 * finishes so back does not return here.
 */
package com.pelvitec.common;

import android.content.Intent;
import android.graphics.Color;

public class CommonSplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, CommonBaseActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

}
