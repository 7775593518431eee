/*
 * Shows a centred permission prompt built from CustomDialog with the dialog_permissions layout. It
 * reports the button that was tapped through a callback. The dialog is kept in one object-level
 * field, so each call overwrites the previous reference. Both click listeners read that field when
 * tapped, so they dismiss whichever dialog was shown most recently.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View

import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

//dialog--权限
object PermissionsXDialogHelper {

    @SuppressLint("StaticFieldLeak")
    private var mCustomDialog: CustomDialog? = null

    fun permissionsDialog(
        context: Context?,
        title: String = "权限申请",
        content: String = "需要您同意获取权限才能正常使用",
        cancelName: String = "以后再说",
        confirmName: String = "允许",
        callBack: (index: Int, message: String) -> Unit
    ) {
        // Each call builds a new dialog. Any earlier dialog still on screen loses its reference
        // here but is not dismissed.
        mCustomDialog = CustomDialog(context, R.layout.dialog_permissions)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.setCancelable(false)
        mCustomDialog?.show()
        // The four texts are set after show(). The default arguments supply them when the caller
        // passes none.
        mCustomDialog?.setText(R.id.titleTextView, title)
        mCustomDialog?.setText(R.id.contentTextView, content)
        mCustomDialog?.setText(R.id.cancelTextView, cancelName)
        mCustomDialog?.setText(com.ntsshop.huigouwanjia.R.id.confirmTextView, confirmName)

        //取消
        mCustomDialog?.setOnItemClickListener(R.id.cancelTextView, object : View.OnClickListener {
            override fun onClick(view: View) {
                mCustomDialog?.dismiss()
                // The dialog is dismissed before the callback runs. Cancel reports index 0 with
                // "cancelBtn", and confirm reports index 1 with "confirmBtn".
                callBack.invoke(0, "cancelBtn")
            }
        })
        //允许
        mCustomDialog?.setOnItemClickListener(com.ntsshop.huigouwanjia.R.id.confirmTextView, object : View.OnClickListener {
            override fun onClick(view: View) {
                mCustomDialog?.dismiss()
                callBack.invoke(1, "confirmBtn")
            }
        })
    }

}
