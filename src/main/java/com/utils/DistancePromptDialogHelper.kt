/*
 * Shows a bottom dialog offering three map apps and a cancel button, and opens navigation to the
 * given destination in whichever app is chosen. The single dialog field is shared by every click
 * listener. Each listener dismisses the dialog first, which also clears the field through the
 * dismiss listener, and then hands the destination to MapHelper. When the chosen app's coordinate
 * system differs from the input, MapHelper converts the coordinates, and isBaiDuCoordinate decides
 * which conversion is used.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

/**
 * Description: 打开地图提示弹出框
 */
object DistancePromptDialogHelper {
    /**
     * Only one dialog reference is held; each call replaces it, so the click listeners below
     * dismiss whichever dialog was created last. It is dropped once that dialog is dismissed.
     */
    private var distancePromptDialog: CustomDialog? = null

    /**
     * 选择地图导航
     *
     * @param context
     * @param toLng
     * @param toLat
     * @param toName
     * @param isBaiDuCoordinate 目的地是否为百度坐标
     */
    fun distancePromptDialog(context: Context, toLng:String ,toLat:String,toName:String,isBaiDuCoordinate:Boolean = false) {
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()
        // Clears the shared field after any dismissal, whether it comes from a button below or
        // from closing the dialog another way.
        distancePromptDialog?.setOnDismissListener { distancePromptDialog = null }

        //高德地图
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn,object :View.OnClickListener{
            override fun onClick(view: View?) {
                distancePromptDialog?.dismiss()
                if(isBaiDuCoordinate){
                    //百度转高德
                    val gps = MapHelper.bdToGaoDe(toLat.toDouble(),toLng.toDouble())
                    MapHelper.openGaoDeMap(
                        context,
                        context.getString(R.string.app_name),
                        "",
                        gps[1],
                        gps[0],
                        toName
                    )
                }else{
                    MapHelper.openGaoDeMap(
                        context,
                        context.getString(R.string.app_name),
                        "",
                        toLat.toDouble(),
                        toLng.toDouble(),
                        toName
                    )
                }

            }
        })

        //百度地图
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn,object :View.OnClickListener{
            override fun onClick(view: View?) {
                distancePromptDialog?.dismiss()
                // When isBaiDuCoordinate is true the input is passed unchanged here; otherwise it
                // goes through gaoDeToBaidu, the reverse of the conversion used by the other two
                // buttons.
                if(isBaiDuCoordinate){
                    MapHelper.openBaiDuMap(
                        context,
                        "",
                        toLat.toDouble(),
                        toLng.toDouble(),
                        toName)
                }else{
                    //高德转百度
                    val gps = MapHelper.gaoDeToBaidu(toLat.toDouble(),toLng.toDouble())
                    MapHelper.openBaiDuMap(
                        context,
                        "",
                        gps[1],
                        gps[0],
                        toName)
                }

            }
        })

        //腾讯地图
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn,object :View.OnClickListener{
            override fun onClick(view: View?) {
                distancePromptDialog?.dismiss()
                // Receives the same coordinates as the GaoDe button: converted with bdToGaoDe when
                // the input is BaiDu, otherwise passed as given.
                if(isBaiDuCoordinate){
                    //百度坐标转化为高德坐标
                    val gps = MapHelper.bdToGaoDe(toLat.toDouble(),toLng.toDouble())
                    MapHelper.openTenCentMap(context,"我的位置",gps[1],gps[0],toName)
                }else{
                    MapHelper.openTenCentMap(context,"我的位置",toLat.toDouble(),toLng.toDouble(),toName)
                }

            }
        })

        //取消
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn,object :View.OnClickListener{
            override fun onClick(view: View?) {
                distancePromptDialog?.dismiss()
            }
        })
    }

}
