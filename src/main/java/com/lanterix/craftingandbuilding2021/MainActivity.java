package com.lanterix.craftingandbuilding2021;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: makes the ad controller and hands the lifecycle on to it.
 */
public class MainActivity extends Activity {
    private Contro3 contro3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here because onResume, onPause and onDestroy all call into it, and Android always
        // runs onCreate before any of them.
        contro3 = new Contro3(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contro3.onResume();
    }

    @Override
    protected void onPause() {
        contro3.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        contro3.onDestroy();
        super.onDestroy();
    }
}
