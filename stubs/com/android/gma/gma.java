/* Stand-in for the outside gma library, which no registry serves: it only logs that it started. */
package com.android.gma;

import android.app.Activity;
import android.util.Log;

public class gma {
    public static void Start(Activity activity) {
        Log.d("gma", "Started");
    }
}
