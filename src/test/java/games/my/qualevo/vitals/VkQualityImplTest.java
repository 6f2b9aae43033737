/*
 * Runs VkQualityImpl through RunAsync, Wait and Apply in that order, with the Robolectric package
 * manager's Vulkan feature either on or left off.
 */
package games.my.qualevo.vitals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VkQualityImplTest {
    private static String choose(Bundle metaData, String unityArgs) {
        VkQualityImpl quality = new VkQualityImpl(RuntimeEnvironment.getApplication());
        quality.RunAsync(metaData, unityArgs);
        // Joins the background thread so that _flag is written before Apply reads it, because a
        // null flag returns the arguments unchanged.
        quality.Wait();
        return quality.Apply(unityArgs);
    }

    @Test
    public void choosesVulkanWhenTheHardwareHasIt() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, true);
        assertEquals("-a 1 -force-vulkan", choose(new Bundle(), "-a 1"));
        // When the arguments are null, Apply returns the flag alone with no leading space.
        assertEquals("-force-vulkan", choose(new Bundle(), null));
    }

    @Test
    public void leavesArgumentsWhenForcedTurnedOffOrNeverRun() {
        // Arguments that already force an API skip the task, so no second flag is added.
        assertEquals("-a -force-vulkan", choose(new Bundle(), "-a -force-vulkan"));
        assertEquals("-a -force-gles", choose(new Bundle(), "-a -force-gles"));
        Bundle off = new Bundle();
        off.putBoolean("vkQuality", false);
        assertEquals("-a", choose(off, "-a"));
        VkQualityImpl idle = new VkQualityImpl(RuntimeEnvironment.getApplication());
        // With no task started, Wait returns at once and the null flag leaves "-a" as it is.
        idle.Wait();
        assertEquals("-a", idle.Apply("-a"));
    }
}
