/*
 * Tests drive VitalsPreloadingActivity under Robolectric and use Launch.handOff to wait for its
 * NativePreloading thread and collect the started intent. They check the hand-off intent's target,
 * extras and link data, the finishing state and the PreloadingActivity logs. One test swaps the
 * activity's metadata through the shadow package manager to pick a proxy activity and a set of
 * libraries. The static gate holds the preloading thread so that a recreated screen can be seen
 * while the first preload is still running.
 */
package games.my.qualevo.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VitalsPreloadingActivityTest {
    /**
     * Starts with zero permits, so the first load of Held blocks until the single release in the
     * metadata test.
     */
    static final Semaphore gate = new Semaphore(0);

    /* A proxy activity whose class loading holds the preloading thread until the gate opens. */
    public static class Held extends Activity {
        static {
            // A static initializer runs once, on the thread that first loads Held, and this wait
            // ignores interrupts.
            gate.acquireUninterruptibly();
        }
    }

    private static Activity create(Intent intent) {
        return Robolectric.buildActivity(VitalsPreloadingActivity.class, intent).create().get();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("PreloadingActivity").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void handsArgumentsToVitalsActivityAndFinishes() throws Exception {
        Activity activity = create(new Intent().putExtra("unity", "-a 1"));
        Intent next = Launch.handOff(activity);
        // Reads this process's Linux memory map, so the check needs /proc and passes only if both
        // native libraries were actually mapped.
        String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")));
        assertTrue(maps.contains("libunity.so") && maps.contains("libil2cpp.so"));
        assertEquals(VitalsActivity.class.getName(), next.getComponent().getClassName());
        // The Robolectric package manager reports no Vulkan hardware here, so " -force-gles" is
        // appended to "-a 1".
        assertEquals("-a 1 -force-gles", next.getStringExtra("unity"));
        assertEquals("-preloading", next.getStringExtra("wlk.vitals"));
        assertTrue(activity.isFinishing() && VitalsPreloadingActivity.isInitialized());
    }

    @Test
    public void forwardsViewLinkOnlyOnFreshLaunch() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("app://x/1"));
        assertEquals(view.getData(), Launch.handOff(create(view)).getData());
        // addFlags changes the same intent object, so the second launch carries the history flag
        // and its link is expected to be dropped.
        assertNull(Launch.handOff(create(view.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))).getData());
    }

    @Test
    public void metaDataPicksProxyAndLibrariesAndRecreatedScreenStartsNoThreadButFinishes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(app, VitalsPreloadingActivity.class), PackageManager.GET_META_DATA);
        // Copies the bundle so the edits land in a fresh bundle, which addOrUpdateActivity then
        // installs.
        info.metaData = new Bundle(info.metaData);
        info.metaData.putString("proxyActivity", Held.class.getName());
        info.metaData.putBoolean("preloadUnityLib", false);
        shadowOf(pm).addOrUpdateActivity(info);

        ActivityController<VitalsPreloadingActivity> controller = Robolectric.buildActivity(VitalsPreloadingActivity.class).create();
        Activity activity = controller.get();
        // The second onCreate runs while the first preload thread is still held at the gate.
        Activity recreated = controller.recreate().get();
        try {
            assertTrue(logged("Preload already running; ignoring duplicate onCreate"));
            assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("NativePreloading")).count());
        } finally {
            // Released in finally so that a failed assertion cannot leave the thread blocked,
            // which would hang the join in handOff.
            gate.release();
        }
        assertEquals(Held.class.getName(), Launch.handOff(activity).getComponent().getClassName());
        assertTrue(recreated.isFinishing());
        // With preloadUnityLib false, only libil2cpp.so is logged.
        assertTrue(logged("Loading libil2cpp.so") && !logged("Loading libunity.so"));
    }

    @Test
    public void unresolvedActivityGivesNoMetaDataAndPlainHandOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The default manifest metadata sets preloadIl2cppLib to true.
        assertTrue(VitalsPreloadingActivity.GetMetaDataBundle(app).getBoolean("preloadIl2cppLib", false));
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, VitalsPreloadingActivity.class));
        assertNull(VitalsPreloadingActivity.GetMetaDataBundle(app));
        assertFalse(ShadowLog.getLogsForTag("PreloadingActivity").isEmpty());
        // Without metadata, the arguments come back unchanged and no graphics flag is added.
        assertEquals("-a", Launch.handOff(create(new Intent().putExtra("unity", "-a"))).getStringExtra("unity"));
    }
}
