/*
 * The start: launches VitalsPreloadingActivity as the launcher would, with -Dunity arguments and
 * an optional -Dlink VIEW link, waits for its hand-off, prints it and starts the game activity.
 */
package games.my.qualevo.vitals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    /* Waits for the activity's preloading thread, runs the main looper and returns the intent started. */
    static Intent handOff(Activity activity) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("NativePreloading")) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String link = System.getProperty("link");
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.putExtra("unity", System.getProperty("unity"));
        Activity activity = Robolectric.buildActivity(VitalsPreloadingActivity.class, intent).create().get();
        Intent next = handOff(activity);
        System.out.println("Handed on to " + next.getComponent().getClassName() + ": unity=" + next.getStringExtra("unity")
                + " wlk.vitals=" + next.getStringExtra("wlk.vitals") + " action=" + next.getAction() + " data=" + next.getData());
        System.out.println("Preloading activity finishing: " + activity.isFinishing());
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }
}
