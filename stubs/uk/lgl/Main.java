/* Stand-in for the outside uk.lgl library, which no registry serves: it only logs that it started. */
package uk.lgl;

import android.content.Context;
import android.util.Log;

public class Main {
    public static void StartWithoutPermission(Context context) {
        Log.d("Main", "Started without permission");
    }
}
