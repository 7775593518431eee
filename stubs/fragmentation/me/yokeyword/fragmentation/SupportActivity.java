// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves here: only the members this app calls.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** An activity that hosts {@link SupportFragment}s. */
public class SupportActivity extends AppCompatActivity {

    /**
     * Shows {@code toFragment} as the first fragment of the container {@code containerId}, unless the container
     * already holds a fragment (the activity is being recreated and the fragment manager restored it).
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // Fragmentation adds the root fragment without this check.
        if (getSupportFragmentManager().findFragmentById(containerId) != null) {
            return;
        }
        Fragment to = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, to, to.getClass().getName())
                .commitAllowingStateLoss();
    }
}
