// Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves here: only the members this app calls.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a background delegate. The app's layouts set none of the rounding attributes, so it has square
 * corners; the code only sets the background colour through the delegate.
 */
public class RoundTextView extends TextView {

    /**
     * This delegate reads no XML, so corner radius and stroke attributes have no effect, unlike
     * FlycoRoundView.
     */
    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
