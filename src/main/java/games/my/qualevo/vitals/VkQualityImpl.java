/*
 * Picks Unity's graphics API for this device on a background task: Vulkan when the package
 * manager reports hardware Vulkan, else OpenGL ES. No task runs when the arguments already force
 * an API or the metadata entry vkQuality is false. Apply adds the choice to the Unity arguments.
 */
package games.my.qualevo.vitals;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class VkQualityImpl {
    private static final String VKQUALITY_TAG = "VkQuality";

    private final Context _context;
    private Thread _task = null;
    private String _flag = null;

    public VkQualityImpl(Context context) {
        _context = context;
    }

    public void RunAsync(Bundle metaData, String unityArgs) {
        if (!metaData.getBoolean("vkQuality", true) || (unityArgs != null && (unityArgs.contains("-force-vulkan") || unityArgs.contains("-force-gles")))) {
            return;
        }
        _task = new Thread(() -> {
            _flag = _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION) ? "-force-vulkan" : "-force-gles";
            Log.d(VKQUALITY_TAG, "Graphics API chosen: " + _flag);
        }, "VkQuality");
        _task.start();
    }

    public void Wait() {
        try {
            if (_task != null) {
                _task.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String Apply(String unityArgs) {
        if (_flag == null) {
            return unityArgs;
        }
        return unityArgs == null || unityArgs.isEmpty() ? _flag : unityArgs + " " + _flag;
    }
}
