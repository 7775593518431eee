package com.bralevo.wongxd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

/**
 * Hosts one fragment on a screen of its own: startFgt opens it with the fragment it is given, which
 * fills the screen; the fragment's own start() calls open further screens the same way.
 */
class AtyContainer : SupportActivity() {

    companion object {
        /** The fragment handed to the screen that is being opened (a fragment can't travel in an Intent). */
        private var pending: ISupportFragment? = null

        @JvmStatic
        fun startFgt(context: Context?, fragment: ISupportFragment?) {
            // Only one fragment waits at a time: a second call before the first screen's onCreate
            // replaces it.
            pending = fragment
            val intent = Intent(context, AtyContainer::class.java)
            // Starting an activity from a non-activity context needs NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = pending
        // Cleared at once, so no later screen hosts the same fragment instance.
        pending = null
        if (fragment != null) {
            loadRootFragment(android.R.id.content, fragment)
        } else if (savedInstanceState == null) {
            finish()
        }
    }
}
