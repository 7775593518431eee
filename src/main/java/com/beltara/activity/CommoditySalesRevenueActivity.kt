/*
 * Shows an income summary fetched once from the incomeinfo endpoint, plus a today/yesterday panel
 * that the user switches with two tabs. initData reads the optional showBack and title extras,
 * sets up the header, then posts the request. On a successful reply the response is kept in bean,
 * the six period totals are filled in, and tabLogic restyles the tabs and calls showDayData to
 * fill the three per-day fields from bean's today or lastday part. Tab taps before the reply only
 * restyle the tabs, because showDayData does nothing while bean is null.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.beltara.bean.InComeInfoBean
import com.utils.TaoShopHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_commodity_sales_revenue.*

/**
 *  商品销售收入
 */
class CommoditySalesRevenueActivity : BaseActivity() {

    //判断哪个tab被选中 true:今日 false:昨日
    private var isToday: Boolean = true
    // Only the exact value "show" keeps the back button visible and clickable; any other non-empty
    // showBack extra hides it and makes its taps do nothing.
    private var getShowBack = "show"
    // Used as the header title unless a non-empty title extra replaces it in initData.
    private var getTitle = "商品销售收入"
    // Null until the income request succeeds; it is never reset here, so later tab switches reuse
    // the one stored reply.
    private var bean: InComeInfoBean? = null

    companion object {
        /**
         * Set to the newest instance in initView and not cleared in this class, so it refers to
         * the most recently created screen.
         */
        lateinit var mActivity: CommoditySalesRevenueActivity
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_commodity_sales_revenue
    }

    override fun initView() {
        mActivity = this
        setTitleLayoutImage(rootTopLayout, mBaseActivity(),R.drawable.title_bar_bg)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack)
                mBaseActivity().finish()
        }
        todayTextView?.setOnClickListener {
            //今日
            isToday = true
            tabLogic()
        }
        yesterdayTextView?.setOnClickListener {
            //昨日
            isToday = false
            tabLogic()
        }
        orderDetailLayout?.setOnClickListener {
            //订单明细
            startActivity(Intent(mBaseActivity(),OrderDetailActivity::class.java))
        }
        ruleTextView?.setOnClickListener {
            //收入规则说明
            TaoShopHelper.openWebView(mBaseActivity(),"收入规则说明", "${getString(R.string.tk_url)}taoshop/web/type/rule")
        }
    }

    override fun initData() {
        // TextUtils.isEmpty treats null as empty, so an absent or empty extra keeps the default
        // and toString is only reached with a real value.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString()
        }
        if ("show" == getShowBack)
            backLayout.visibility = View.VISIBLE
        else
            backLayout.visibility = View.GONE
        centerText?.text = getTitle
        // Tab colours are first applied when this request succeeds, through tabLogic.
        requestInComeInfo()
    }

    /**
     * 点击切换Tab逻辑，改变字体颜色，刷新下方收入
     */
    private fun tabLogic(){
        // The selected tab gets red text on white and the other gets black on light grey; for
        // example, tapping yesterday sets isToday to false and swaps the two styles.
        if (isToday) {
            todayTextView?.setTextColor(Color.parseColor("#FF0000"))
            todayTextView?.setBackgroundColor(Color.WHITE)
            yesterdayTextView?.setTextColor(Color.parseColor("#000000"))
            yesterdayTextView?.setBackgroundColor(Color.parseColor("#eeeeee"))
        }else{
            yesterdayTextView?.setTextColor(Color.parseColor("#FF0000"))
            yesterdayTextView?.setBackgroundColor(Color.WHITE)
            todayTextView?.setTextColor(Color.parseColor("#000000"))
            todayTextView?.setBackgroundColor(Color.parseColor("#eeeeee"))
        }

        showDayData()
    }

    /**
     * 获得商品销售收入，所有数据
     */
    @SuppressLint("SetTextI18n")
    private fun requestInComeInfo() {
        val map: HashMap<String, String> = HashMap()
        // Posts an empty parameter map and parses the reply as InComeInfoBean. Only a
        // HttpResultNew with what 1 and errcode 200 fills the screen, any other errcode shows
        // errmsg as a toast, and every other reply is ignored.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/incomeinfo", map, mBaseActivity(), InComeInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            // A missing field prints as "¥ null", because string templates render
                            // null as the text null.
                            bean = model.data as InComeInfoBean
                            //总预估收入
                            tv_zongyugushouru.text = "¥ ${bean?.all_ygsr}"
                            //已结算收入
                            tv_yijisuanshouru.text = "¥ ${bean?.all_jssr}"
                            //本月结算
                            tv_benyuejiesuanyugushouru.text = "¥ ${bean?.month_jssr}"
                            //上月结算
                            tv_shangyuejiesuanyugushouru.text = "¥ ${bean?.lastmonth_jssr}"
                            //本月成交
                            tv_benyuechengjiaoyugushouru.text = "¥ ${bean?.month_ygsr}"
                            //上月成交
                            tv_shangyuechengjiaoyugushouru.text = "¥ ${bean?.lastmonth_ygsr}"

                            // Applies whichever tab is current, which is still today unless the
                            // user tapped yesterday before the reply arrived.
                            tabLogic()
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * 按选中的Tab显示今日或昨日的收入数据
     */
    private fun showDayData(){
        if (bean != null) {
            // Starts with today's values and overwrites all three with lastday's when yesterday is
            // selected; a missing today or lastday object shows "¥ null" and "null".
            var settledIncome = "¥ ${bean?.today?.js_ygsr}"
            // js_num lands in the payment-count field below, so unlike the other two values it
            // takes no currency sign.
            var paymentCount = "${bean?.today?.js_num}"
            var dealIncome = "¥ ${bean?.today?.cj_ygsr}"
            if (!isToday) {
                settledIncome = "¥ ${bean?.lastday?.js_ygsr}"
                paymentCount = "${bean?.lastday?.js_num}"
                dealIncome = "¥ ${bean?.lastday?.cj_ygsr}"
            }
            //结算预估收入
            tv_jiesuanyugushouru.text = settledIncome
            //付款笔数
            tv_fukuanbishu.text = paymentCount
            //成交预估收入
            tv_chengjiaoyugushouru.text = dealIncome
        }
    }
}
