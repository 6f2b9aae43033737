/* The Unity game activity that VitalsPreloadingActivity hands off to. */
package games.my.qualevo.vitals;

import com.unity3d.player.UnityPlayerActivity;

public class VitalsActivity extends UnityPlayerActivity {
}
