/*
 * Stand-in for Unity's player activity; the engine is not rebuilt here. It takes the "unity"
 * extra as the engine's command line and logs it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Unity", "Command line: " + getIntent().getStringExtra("unity"));
    }
}
