/*
 * Starts a Unity game from a launch screen that loads the native libraries on a background thread
 * and then hands off to the game activity. onCreate runs two startup calls, marks the class as
 * initialized and starts one preloading thread. That thread reads this activity's manifest
 * metadata, starts a VkQualityImpl task alongside the loading, and optionally picks a proxy
 * activity class. Once the task finishes, it forwards the adjusted arguments and any deep link to
 * the game activity, then finishes this screen.
 */
package games.my.qualevo.vitals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.gma.gma;

import java.util.concurrent.TimeUnit;

import uk.lgl.Main;

public class VitalsPreloadingActivity extends Activity {
    private static final String PRELOADING_TAG = "PreloadingActivity";

    /**
     * Reports true once any instance has reached onCreate. It is never reset during the process.
     */
    public static boolean isInitialized() {
        return _isInitialized;
    }

    private static boolean _isInitialized;
    private static Thread _preloadingThread = null;
    private static VitalsPreloadingActivity _duplicate = null;

    /**
     * Reads the manifest metadata declared for this activity. It returns null and logs if the
     * package manager cannot resolve the component.
     */
    public static Bundle GetMetaDataBundle(Context context) {
        ComponentName cn = new ComponentName(context, VitalsPreloadingActivity.class);
        try {
            return context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(PRELOADING_TAG, "VitalsPreloadingActivity not found by PackageManager.", e);
            return null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        gma.Start(this);
        Main.StartWithoutPermission(this);

        // Set before super.onCreate, so the flag is already true while the preloading thread is
        // still running.
        _isInitialized = true;
        super.onCreate(savedInstanceState);
        // Loads the native libraries off the main thread, then starts the Unity activity.
        Runnable r = () -> {
            Intent intent = getIntent();
            // With no intent the arguments start as an empty string. A present intent without the
            // extra yields whatever getStringExtra returns.
            String unityArgs = intent != null ? intent.getStringExtra("unity") : "";
            Class<?> unityActivityClass = VitalsActivity.class;

            VkQualityImpl quality = new VkQualityImpl(getApplicationContext());
            try {
                ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                boolean preloadUnityLib = info.metaData.getBoolean("preloadUnityLib", true);
                boolean preloadIl2CppLib = info.metaData.getBoolean("preloadIl2cppLib", true);

                // Runs alongside the library loading; the finally block waits for it before the
                // arguments are used.
                quality.RunAsync(info.metaData, unityArgs);

                long profilingStart = System.nanoTime();
                Log.d(PRELOADING_TAG, "LOADING NATIVE LIBRARIES IN A SEPARATE THREAD");
                if (preloadUnityLib) {
                    Log.d(PRELOADING_TAG, "Loading libunity.so");
                    System.loadLibrary("unity");
                }
                if (preloadIl2CppLib) {
                    Log.d(PRELOADING_TAG, "Loading libil2cpp.so");
                    System.loadLibrary("il2cpp");
                }
                Log.d(PRELOADING_TAG, "NATIVE LIBRARIES LOADED IN " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - profilingStart) + "ms, STARTING UNITY");

                // If no proxyActivity entry exists, the launch target stays VitalsActivity.
                String proxyActivityName = info.metaData.getString("proxyActivity", null);
                Log.d(PRELOADING_TAG, "Proxy activity name = " + proxyActivityName);
                if (proxyActivityName != null) {
                    unityActivityClass = Class.forName(proxyActivityName);
                    Log.d(PRELOADING_TAG, "Proxy activity class found. Proceeding");
                }
            } catch (Throwable e) {
                Log.e(PRELOADING_TAG, "For some reason we've failed to load native libraries in the preloading thread.");
                Log.wtf(PRELOADING_TAG, e);
            } finally {
                quality.Wait();
                unityArgs = quality.Apply(unityArgs);

                Intent startUnityIntent = new Intent(this, unityActivityClass);
                startUnityIntent.putExtra("unity", unityArgs);
                startUnityIntent.putExtra("wlk.vitals", "-preloading");

                // Forwards a VIEW link only on a fresh launch. A relaunch from recents carries
                // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and is started without the old link.
                if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                    startUnityIntent.setAction(Intent.ACTION_VIEW).setData(intent.getData());
                }

                startActivity(startUnityIntent);
                // Finishing is posted to the main looper because this code runs on the preloading
                // thread. An instance created meanwhile, e.g. after a configuration change, is
                // finished too.
                new Handler(getMainLooper()).post(() -> {
                    finish();
                    if (_duplicate != null) {
                        _duplicate.finish();
                    }
                    _duplicate = null;
                });
            }
        };

        // The class lock ensures a second onCreate cannot start another loader while the first
        // thread is still alive; that thread finishes the second instance.
        synchronized (VitalsPreloadingActivity.class) {
            if (_preloadingThread != null && _preloadingThread.isAlive()) {
                Log.w(PRELOADING_TAG, "Preload already running; ignoring duplicate onCreate");
                _duplicate = this;
                return;
            }
            _preloadingThread = new Thread(r, "NativePreloading");
            _preloadingThread.start();
        }
    }
}
