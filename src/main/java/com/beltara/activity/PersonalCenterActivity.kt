/*
 * Shows the user's personal center. Each pull-to-refresh reloads cached account data, fetches an
 * earnings summary and a list of ad images, and writes them into the layout's views, while the
 * other rows only open screens or web pages. initData wires the ad adapter and then starts the
 * first refresh. The ad list view and adapter share adDataList, which the ad request refills in
 * place. The header's name, balance and points come from UserDataCache, read through mHandler two
 * seconds after a refresh starts. Logging out clears cached data and restarts the task at the
 * login screen.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.welterex.activity.ToAgentActivity
import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.fennetia.activity.ExchangeZonesActivity
import com.bralevo.R
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.MyCouponActivity
import com.bralevo.activity.SettingsTabActivity
import com.bralevo.activity.manager.FeedBackActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.VersionInfo
import com.bralevo.data.cache.AppCache
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.adapter.CommonAdapter
import com.bralevo.lib.adapter.ViewHolder
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.util.UpdateManager
import com.bralevo.wongxd.AtyContainer
import com.bralevo.wongxd.me.FgtMe
import com.member.activity.OpenMemberActivity
import com.beltara.bean.UCenterAdBean
import com.beltara.bean.UserInfoBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.share.activity.SharePosterActivity
import com.bralavik.activity.CollectionActivity
import com.bralavik.activity.OrderActivity
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.webview.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_personal_center.*

class PersonalCenterActivity : BaseActivity() {

    // Backing list handed to adAdapter; it is only cleared and refilled, never reassigned, so the
    // adapter and the click handler keep indexing the same list.
    private val adDataList = ArrayList<UCenterAdBean>()
    // Assigned in initAdAdapter, which initData runs before initRefresh, so the adapter already
    // exists when the first ad response arrives.
    private var adAdapter : CommonAdapter<UCenterAdBean>?= null

    // A no-argument Handler binds to the looper of the thread building the activity, so
    // handleMessage runs there and may touch views; it is also the only place the refresh
    // indicator is finished.
    private val mHandler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 is sent with a 2000 ms delay from onRefresh, giving
            // UserDataCache.refreshData time to reload before the header is read.
            if(msg.what == 1){
                refreshLayout?.finishRefresh()
                // A failure reading the cache, such as a missing userInfo, is only printed and
                // leaves the previous header text; the refresh animation has already been stopped
                // above.
                try {
                    userName?.text = UserDataCache.getSingle().account
                    userBalance?.text = "余额：¥${UserDataCache.getSingle().userInfo.balance}"
                    userGold?.text = "金币：¥${UserDataCache.getSingle().userInfo.point}"
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_personal_center
    }

    override fun initView() {
        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.drawable.title_bar_bg)
        adListView?.setFocusable(false)
    }

    override fun setListener() {
        userName?.setOnClickListener { startActivity(Intent(mBaseActivity(), SettingsTabActivity::class.java)) }
        userBalanceText?.setOnClickListener { AtyContainer.startFgt(mBaseActivity(), FgtMe()) }
        lookReportForm?.setOnClickListener {
            //查看报表
            startActivity(Intent(mBaseActivity(), CommoditySalesRevenueActivity::class.java))
        }
        integralMallLayout?.setOnClickListener {
            //积分商城
            startActivity(Intent(mBaseActivity(), ExchangeZonesActivity::class.java))
        }
        voucherCenterLayout?.setOnClickListener {
            //充值中心
            val url = getString(R.string.home_url) + "pay/client/u/"+UserDataCache.getSingle().account+ "/aid/"+getString(R.string.packageid)
            TaoShopHelper.openWebView(mBaseActivity(), "充值中心", url)
        }
        MyFansLayout?.setOnClickListener {
            //我的粉丝
            startActivity(Intent(mBaseActivity(), TeamActivity::class.java))
        }
        recommendedFriendsLayout?.setOnClickListener {
            //推荐好友
            startActivity(Intent(mBaseActivity(), SharePosterActivity::class.java))
        }
        agentBtn?.setOnClickListener {
            //代理申请
            startActivity(Intent(mBaseActivity(), ToAgentActivity::class.java))
        }
        agentLoginLayout?.setOnClickListener {
            //代理登录
           startActivity(Intent(mBaseActivity(), ManagerStoreLoginActivity::class.java))
        }
        localCouponLayout?.setOnClickListener {
            //本地优惠券
            startActivity(Intent(mBaseActivity(), MyCouponActivity::class.java))
        }
        localOrderLayout?.setOnClickListener {
            //本地订单
            val sign = EncryptionUtil.md5Encode("${AppInfoUtil.getInstance().packageId},${UserDataCache.getSingle().account},${AppInfoUtil.getInstance().main_manager_key}")
            val hostUrl = GlobalData.getInstance().appInfoUtil.hostUrl
            // Yields hostUrl + "sync/personInfo/aid/<packageId>/username/<account>/sign/<md5>",
            // with the host taken from GlobalData's appInfoUtil.
            val url = hostUrl+"sync/personInfo/aid/${AppInfoUtil.getInstance().packageId}/username/${UserDataCache.getSingle().account}/sign/$sign"
            TaoShopHelper.openWebView(mBaseActivity(), "本地订单", url)
        }
        taoBaoOrderLayout?.setOnClickListener {
            //淘宝订单
            TaoShopHelper.openTaoBaoApp(mBaseActivity(), "淘宝订单", "taobao://h5.m.taobao.com/mlapp/olist.html")
        }
        noviceTutorialLayout?.setOnClickListener {
            //新手教程
            val url = getString(R.string.home_url) + "need8/course/username/"+UserDataCache.getSingle().account+ "/appid/"+getString(R.string.appid)
            TaoShopHelper.openWebView(mBaseActivity(), "新手教程", url)
        }
        feedBackLayout?.setOnClickListener {
            //意见反馈
            startActivity(Intent(mBaseActivity(), FeedBackActivity::class.java))
        }
        myCollectionLayout?.setOnClickListener {
            //我的收藏
            startActivity(Intent(mBaseActivity(), CollectionActivity::class.java))
        }
        couponsRecordLayout?.setOnClickListener {
            //优惠券记录
            startActivity(Intent(mBaseActivity(), OrderActivity::class.java))
        }
        systemUpgradeLayout?.setOnClickListener {
            //系统升级
            updateCheck()
        }
        contactCustomerServiceLayout?.setOnClickListener {
            //联系客服
            startActivity(Intent(mBaseActivity(), CustomerServiceActivity::class.java))
        }
        logOutBtn?.setOnClickListener {
            //退出
            logOut()
        }

        openVipBtn?.setOnClickListener {
            //开通VIP
            startActivity(Intent(mBaseActivity(),OpenMemberActivity::class.java))
        }
    }

    override fun initData() {
        // Adapter first, so the refresh started next has an adapter to notify.
        initAdAdapter()
        initRefresh()
    }

    private fun initAdAdapter(){
        adAdapter = object :CommonAdapter<UCenterAdBean>(getMBaseActivity(), adDataList, R.layout.item_list, true){
            // Left empty; rendering happens in the position-aware overload below, which runs super
            // first and then loads item.pic into item_list_image.
            override fun convert(helper: ViewHolder, item: UCenterAdBean) {
            }

            override fun convert(helper: ViewHolder, item: UCenterAdBean, position: Int) {
                super.convert(helper, item, position)
                val adIV = helper.getView<ImageView>(R.id.item_list_image)
                Glide.with(mBaseActivity()).load(item.pic).into(adIV)
            }
        }
        adListView?.setAdapter(adAdapter)
        adListView?.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // position indexes adDataList directly and opens the ad's url with an empty title.
                TaoShopHelper.openWebView(getMBaseActivity(), "", adDataList[position].url)
            }
        })
    }

    private fun initRefresh(){
        // Starts the first load without a pull; load-more is disabled so only pull-down triggers
        // onRefresh.
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // refreshData is started but not awaited; the delayed message 1 reads its results,
                // and the two requests below run alongside and update their own views on return.
                UserDataCache.getSingle().refreshData(getMBaseActivity())
                mHandler.sendEmptyMessageDelayed(1, 2000)

                requestUserInfo()
                requestUCenterAd()
            }
        })
    }

    /**
     * 版本更新检测
     */
    private fun updateCheck(){
        val paramsMap :HashMap<String, String> = HashMap()
        paramsMap.put("username", UserDataCache.getSingle().account)
        paramsMap.put("os", "android")
        // Sends the account with os=android; responses whose errcode is not 0 give the user no
        // feedback.
        HttpRequest.getSingle().post("apisc/clientVersion", paramsMap, VersionInfo::class.java, object : HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<out Any>) {
                if(result?.errcode == 0){
                    val versionInfo = result.data as VersionInfo?
                    AppCache.getSingle().setVersionInfo(result.text, versionInfo)
                    // Compares the server's version number with the local versionCode: server 12
                    // against local 11 shows the update prompt, while 11 or lower shows the
                    // already-latest toast.
                    if(versionInfo!!.version > AppInfoUtil.getInstance().versionCode){//说明有新版本可以升级
                        val updateManager = UpdateManager(mBaseActivity(), versionInfo.msg, versionInfo.url)
                        updateManager.updatePrompt(false)
                    }else{
                        ToastHelper.shortToast(mBaseActivity(), "此版本已为最新版本")
                    }
                }
            }

        })
    }

    //获取个人中心广告
    private fun requestUCenterAd(){
        val paramsMap : HashMap<String, String> = HashMap()
        paramsMap.put("username", UserDataCache.getSingle().account)
        paramsMap.put("password", UserDataCache.getSingle().password)
        // Posts the cached account and password; a null result or errcode other than 0 leaves the
        // ad list exactly as it was.
        HttpRequest.getSingle().post("need4/ucenterad", paramsMap, UCenterAdBean::class.java, object : HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<out Any>?) {
                if(result != null && result.errcode == 0){
                    //成功得一个广告列表
                    val dataList = result.data as? ArrayList<UCenterAdBean>
                    if(dataList != null && dataList.isNotEmpty()){
                        adListView?.setVisibility(View.VISIBLE)
                        adDataList.clear()
                        adDataList.addAll(dataList)
                        adAdapter?.notifyDataSetChanged()
                    }else{
                        // An empty or missing list hides the view but keeps the old items in
                        // adDataList.
                        adListView?.setVisibility(View.GONE)
                    }

                }
            }

        })
    }

    /**
     * 请求用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun requestUserInfo(){
        val params = HashMap<String, Any>()
        // Sends an empty parameter map; only an HttpResultNew with what 1 and errcode 200 updates
        // the earnings section.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url).plus("api/userinfo"), params, getMBaseActivity(), UserInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(it: IBaseModel?) {
                if(it is HttpResultNew){
                    if(it.what == 1){
                        if(it.errcode == 200){
                            val bean = it.data as UserInfoBean
                            userBalanceText?.text = bean.balance
                            // The withdraw button gets its listener only after a successful load,
                            // so taps before that do nothing; each success replaces it, so the
                            // balance passed on is the latest one.
                            withdrawsBtn?.setOnClickListener {
                                val intent = Intent(mBaseActivity(), WithdrawActivity::class.java)
                                intent.putExtra("balance", bean.balance)
                                intent.putExtra("type", "fy")
                                startActivity(intent)
                            }
                            dataTextOne?.text = "¥" + bean.today_ygsr
                            dataTextTwo?.text = "¥" + bean.month_ygsr
                            dataTextThree?.text = "¥" + bean.all_ygsr
                            // is_keep 1 selects grade image two; 0 or any other value selects
                            // image one.
                            val bgRes: Int = if(bean.is_keep != 0 && 1 == bean.is_keep){
                                R.mipmap.grade_left_image_two
                            }else{
                                R.mipmap.grade_left_image_one
                            }
                            Glide.with(mBaseActivity()).load(bgRes).into(gradeImage)
                            gradeText?.text = bean.keep_title
                            gradeText?.setBackgroundResource(R.drawable.grade_bg)
                        }
                    }
                }
            }
        },1, true)
    }

    // Clears cached user data and web view cache before leaving; the intent flags discard the
    // whole task, so back cannot return to this screen, and finish ends this activity.
    private fun logOut(){
        UserDataCache.getSingle().clearAll()
        WebViewActivity.clearWebViewCache()
        val intent = Intent(getMBaseActivity(), LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
