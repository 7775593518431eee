package com.bralevo.wongxd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import me.yokeyword.fragmentation.SupportFragment

/**
 * Base of the Fragmentation pages: the view is inflated from [layoutRes]; pages set themselves up
 * in onLazyInitView, the first time they are shown.
 */
abstract class FgtTemp : SupportFragment() {

    /** Layout inflated as this page's view. */
    abstract fun layoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot false: the fragment system adds the view to the container itself.
        return inflater.inflate(layoutRes(), container, false)
    }

    /** The activity this page was attached to; it stays set after the page is detached. */
    fun activity(): FragmentActivity = _mActivity

    /** The arguments this page was created with (it must have been given some). */
    fun arguments(): Bundle = requireArguments()
}
