// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves here: only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A fragment that Fragmentation can start and pop. Implemented by {@link SupportFragment}, which must also be an
 * {@code androidx.fragment.app.Fragment}.
 */
public interface ISupportFragment {

    /** Called once for each created view, the first time the fragment becomes visible to the user. */
    void onLazyInitView(@Nullable Bundle savedInstanceState);

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called each time the fragment stops being visible to the user. */
    void onSupportInvisible();

    boolean isSupportVisible();
}
