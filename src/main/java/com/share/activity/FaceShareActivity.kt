/*
 * Shows one full-screen image for face-to-face sharing under a configurable title bar. initData
 * reads the optional "showBack", "title" and "imageUrl" intent extras, and each one replaces its
 * default only when it is non-empty. It then shows or hides the back button, sets the title text
 * and loads the image with Glide at screen size. The back click handler set in setListener checks
 * the same showBack value. The companion field exposes the live instance from initView until
 * onDestroy.
 */
package com.share.activity

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bralevo.R

class FaceShareActivity : BaseActivity(){

    private var getShowBack = "show"
    private var getTitle = "面对面分享"
    private var getImageUrl = ""

    companion object{
        /**
         * Holds the most recently created instance, set in initView and cleared in onDestroy.
         */
        var mActivity : FaceShareActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance being destroyed from clearing a newer
        // instance's reference.
        if (mActivity === this) mActivity = null
    }

    override fun initView() {
        mActivity = this
        setTitleLayoutImage(findViewById(R.id.rootTopLayout),mBaseActivity(), R.drawable.title_bar_bg)
    }

    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        if(backLayout != null){
            backLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // The click is guarded as well as the visibility, so any value other than
                    // "show" makes back do nothing.
                    if("show" == getShowBack) {
                        mBaseActivity().finish()
                    }
                }
            })
        }
    }

    override fun initData() {
        // Missing or empty extras keep the defaults; for example, showBack="" leaves "show".
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }
        if("show" == getShowBack){
            findViewById<LinearLayout>(R.id.backLayout).setVisibility(View.VISIBLE)
        }else{
            findViewById<LinearLayout>(R.id.backLayout).setVisibility(View.GONE)
        }
        val centerText = findViewById<TextView>(R.id.centerText)
        if(centerText != null){
            centerText.setText(getTitle)
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("imageUrl"))){
            getImageUrl = intent.getStringExtra("imageUrl")
        }
        // Caps the decoded size at the system display size, for example 1080x2340, while fitCenter
        // keeps the aspect ratio.
        val options = RequestOptions().fitCenter().override(Resources.getSystem().displayMetrics.widthPixels,Resources.getSystem().displayMetrics.heightPixels)
        Glide.with((mBaseActivity())).load(getImageUrl).apply(options).into(findViewById<ImageView>(R.id.imageView))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_face_share
    }
}
