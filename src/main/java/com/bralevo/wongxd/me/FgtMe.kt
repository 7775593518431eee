/*
 * Shows the signed-in user's account page and routes its menu entries to messages, invite-code
 * copying, web pages, Taobao orders, recharge, update checks and logout. Lazy init wires the click
 * handlers once, asks the user cache to refresh, and two seconds later a handler message copies
 * cached account, balance and points into the header; onStart repeats that refresh. Each time the
 * fragment becomes visible, getInfo fills the name, invite code and income fields and stores the
 * balance in the companion field, and getBanner rebuilds the adapter and reloads the banner list.
 * The copy button reads the invite code that getInfo writes, so it refuses to copy while that
 * field is blank.
 */
package com.bralevo.wongxd.me

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.flyco.roundview.RoundTextView
import com.http.http
import com.bralevo.R
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.MessageActivity
import com.bralevo.activity.MyCouponActivity
import com.bralevo.activity.manager.FeedBackActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.activity.view.MyListView
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.PersonalBannerBean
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
import com.bralevo.wongxd.FgtTemp
import com.bralavik.utils.ToastUtil
import com.webview.activity.WebViewActivity

import me.yokeyword.fragmentation.ISupportFragment

import org.json.JSONObject

class FgtMe : FgtTemp() {

    companion object {
        /**
         * Shared by all instances and readable without one; getInfo sets it from the balance
         * field, falling back to 0.0 when the field is missing or not numeric.
         */
        var blance = 0.0
    }

    /**
     * App-scheme address of the Taobao order list; the web fallbacks below open the http form of
     * the same path instead.
     */
    val ORDERURL = "taobao://h5.m.taobao.com/mlapp/olist.html"

    /**
     * Replaced by a new adapter on every getBanner call; each adapter is built over the same
     * listData instance.
     */
    private var listAdapter: CommonAdapter<PersonalBannerBean>? = null
    /**
     * The banner callback mutates this list in place (clear, then addAll) and then notifies the
     * adapter, so the list object itself is never swapped.
     */
    private val listData = ArrayList<PersonalBannerBean>()

    override fun onLazyInitView(savedInstanceState: Bundle?) {

        super.onLazyInitView(savedInstanceState)
        // 右上角消息
        view!!.findViewById<ImageView>(R.id.iv_msg).setOnClickListener {
            val intent = Intent(activity, MessageActivity::class.java)
            startActivity(intent)
        }
        // 邀请码点击复制
        view!!.findViewById<RoundTextView>(R.id.tv_copy).setOnClickListener {
            // The code comes from the text getInfo placed in tv_activite_code; an empty or
            // whitespace-only value is refused with a toast.
            val activiteCode = view!!.findViewById<TextView>(R.id.tv_activite_code).text.toString()
            if (activiteCode.isBlank()) {
                ToastUtil.show("未能获取到推荐码")
                return@setOnClickListener
            }
            val cmb = activity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = activiteCode   //将内容放入粘贴管理器
            ToastUtil.show("成功复制推荐码")
        }
        // 积分详情
        view!!.findViewById<LinearLayout>(R.id.ll_goto_income_detail)
                .setOnClickListener { }

        // 推荐好友
        view!!.findViewById<LinearLayout>(R.id.ll_tuijianhaoyou).setOnClickListener { }
        // 我的团队
        view!!.findViewById<LinearLayout>(R.id.ll_my_team).setOnClickListener {
            startActivity(Intent(activity, ManagerStoreLoginActivity::class.java))
        }
        // 新手攻略
        view!!.findViewById<LinearLayout>(R.id.ll_novice_strategy)
                .setOnClickListener {
                    val xsgl = getString(R.string.home_url) + "/xsgn/index?username=" +
                            UserDataCache.getSingle().account + "&agent_id=" + getString(R.string.appid)
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("title", "新手攻略")
                    intent.putExtra("url", xsgl)
                    startActivity(intent)
                }
        // 淘宝订单
        view!!.findViewById<LinearLayout>(R.id.ll_tao_order).setOnClickListener {
            // The app scheme is tried only when the Taobao package is found; if startActivity
            // still throws, for example because nothing handles the scheme, the catch opens the
            // web order page.
            if (checkPackage(activity(), "com.taobao.taobao")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val contentUrl = Uri.parse(ORDERURL)
                intent.data = contentUrl
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val it1 = Intent(activity, WebViewActivity::class.java)
                    it1.putExtra("title", "淘宝订单")
                    it1.putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html")
                    startActivity(it1)
                }
            } else {
                val it2 = Intent(activity, WebViewActivity::class.java)
                it2.putExtra("title", "淘宝订单")
                it2.putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html")
                startActivity(it2)
            }
        }
        // 淘宝购物车
        view!!.findViewById<LinearLayout>(R.id.ll_tao_cart)
                .setOnClickListener { }
        // 前往充值
        view!!.findViewById<LinearLayout>(R.id.ll_online_recharge).setOnClickListener {
            // The account and the packageid string resource are added as path segments after
            // /pay/client/u/ and /aid/.
            val url = getString(R.string.home_url) + "/pay/client/u/" + UserDataCache.getSingle().account + "/aid/" +
                    getString(R.string.packageid)
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", "充值中心")
            intent.putExtra("url", url)
            startActivity(intent)
        }
        // 帮助中心
        view!!.findViewById<LinearLayout>(R.id.ll_help).setOnClickListener {
            // The sign segment is the MD5 of packageId, account and main_manager_key joined by
            // commas, so for packageId 12 and account abc the hashed input is "12,abc," followed
            // by the key.
            var urlHelp = "${GlobalData.getInstance().appInfoUtil.hostUrl}/sync/personInfo/aid/${AppInfoUtil.getInstance().packageId}" +
                    "/username/${UserDataCache.getSingle().account}/sign/${EncryptionUtil.md5Encode(
                            AppInfoUtil.getInstance().packageId + ',' +
                                    UserDataCache.getSingle().account + ',' + AppInfoUtil.getInstance().main_manager_key)}"

            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", "我的订单")
            intent.putExtra("url", urlHelp)
            startActivity(intent)
        }
        // 设置
        view!!.findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener {
            val versionInfo = AppCache.getSingle().versionInfo
            // A cached version newer than the installed one prompts right away without a request;
            // for example, installed 5 and cached 6 prompts, while cached 5 falls through to a
            // server check.
            if (GlobalData.getInstance().appInfoUtil.versionCode < versionInfo.version) {

                val updateManager = UpdateManager(activity, versionInfo.msg, versionInfo.url)
                updateManager.updatePrompt(false)
            } else {
                updateCheck()
            }
        }
        // 关于
        view!!.findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            val intent = Intent(activity, FeedBackActivity::class.java)
            startActivity(intent)
        }
        // 意元夺宝
        view!!.findViewById<LinearLayout>(R.id.ll_yiyuanduobao).setOnClickListener {
            val intent = Intent(activity, MyCouponActivity::class.java)
            startActivity(intent)
        }
        // 登出
        view!!.findViewById<Button>(R.id.bt_loginout).setOnClickListener {
            logout()
        }

        //同步个人信息
        UserDataCache.getSingle().refreshData(activity)
        // Message 1 makes the handler call setUserData, which reads the cache after a fixed
        // two-second delay rather than when refreshData completes, so slower responses leave the
        // earlier cached values on screen.
        mHandler.sendEmptyMessageDelayed(1, 2000)
    }

    private fun logout() {
        UserDataCache.getSingle().clearAll()
        WebViewActivity.clearWebViewCache()
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes the existing task's activities, so Back from the login
        // screen cannot return to this page.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity().finish()
    }

    @SuppressLint("SetTextI18n")
    private fun setUserData() {
        // Uses view!!, so it throws once the view is gone; the handler's try/catch is what absorbs
        // that case.
        view!!.findViewById<TextView>(R.id.user_name).text = "手机号：" + UserDataCache.getSingle().account
        view!!.findViewById<TextView>(R.id.user_balance).text = "余额：" + UserDataCache.getSingle().userInfo.balance
        view!!.findViewById<TextView>(R.id.user_gold).text = "金币：" + UserDataCache.getSingle().userInfo.point
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper; only what == 1
     * is handled, and any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when {
                msg.what == 1 -> {
                    try {
                        setUserData()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun checkPackage(context: Context, packageName: String?): Boolean {
        // A null or empty name returns false without asking the package manager.
        if (packageName != null && "" != packageName) {
            try {
                // getApplicationInfo throws NameNotFoundException for an unknown package, which
                // maps to false; the GET_UNINSTALLED_PACKAGES flag also matches packages
                // uninstalled with their data kept.
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }

        }
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Runs on every visibility change, so both requests repeat each time; the catch only
        // covers errors thrown while starting the requests, not those raised later in their
        // callbacks.
        try {
            getInfo()
            getBanner()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun layoutRes() = R.layout.fgt_me

    override fun start(toFragment: ISupportFragment?) {
        // Every fragment start from this page goes through AtyContainer with the host activity.
        AtyContainer.startFgt(activity(), toFragment)
    }

    fun getInfo() {
        http({
            url = "/api/userinfo"

            onSuccess {
                try {
                    val main = JSONObject(it)
                    // This endpoint signals success with errcode 200, unlike the HttpRequest calls
                    // below, which test HttpResult.errcode for 0; any other code leaves the fields
                    // unchanged.
                    val code = main.optInt("errcode")
                    val msg = main.optString("errmsg")

                    if (code == 200) {
                        // A missing data object gives null here, and the next line then throws,
                        // which the catch below swallows; missing string keys show as empty text
                        // because optString defaults to "".
                        val data = main.optJSONObject("data")
                        view!!.findViewById<TextView>(R.id.tv_name).text =
                                "用户名：${data.optString("nickname")}"
                        view!!.findViewById<TextView>(R.id.tv_activite_code).text = data.optString("recommend_code")

                        view!!.findViewById<TextView>(R.id.tv_money).text = "可提现积分:   ￥ ${data.optString("balance")}"

                        // The same value is shown as text and also parsed as a number; for example
                        // "12.5" gives 12.5.
                        blance = data.optDouble("balance", 0.0)

                        view!!.findViewById<TextView>(R.id.tv_today).text = "￥ ${data.optString("today_ygsr")}"

                        view!!.findViewById<TextView>(R.id.tv_month).text = "￥ ${data.optString("month_ygsr")}"

                        view!!.findViewById<TextView>(R.id.tv_total).text = "￥ ${data.optString("all_ygsr")}"

                        // 提现
                        view!!.findViewById<RoundTextView>(R.id.tv_withdraw).setOnClickListener { }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    private fun updateCheck() {
        val params = HashMap<String, String>()

        params["username"] = UserDataCache.getSingle().account
        params["os"] = "android"
        // Sends username and os; on errcode 0 the raw text and the parsed VersionInfo are cached
        // so the settings click can compare against them next time, and a non-zero errcode shows
        // nothing.
        HttpRequest.getSingle().post("apisc/clientVersion", params, VersionInfo::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val info = result.data as VersionInfo?
                    AppCache.getSingle().setVersionInfo(result.text, info)
                    // A server version of 7 against an installed 6 opens the update prompt; an
                    // equal or lower version shows the up-to-date toast.
                    if (info!!.version > AppInfoUtil.getInstance().versionCode) {
                        val updateManager = UpdateManager(activity, info.msg, info.url)
                        updateManager.updatePrompt(false)
                    } else {
                        Toast.makeText(activity, "此版本已为最新版本", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    private fun getBanner() {

        view!!.findViewById<MyListView>(R.id.tao_shop_list).isFocusable = false
        // The four-argument constructor's last flag and the three-argument convert drive the rows;
        // the two-argument convert is left empty.
        listAdapter = object : CommonAdapter<PersonalBannerBean>(context, listData, R.layout.item_list, true) {
            override fun convert(helper: ViewHolder, item: PersonalBannerBean, position: Int) {
                super.convert(helper, item, position)

                // item.pic is passed as an image resource id.
                helper.setImageResource(R.id.item_list_image, item.pic)
            }

            override fun convert(helper: ViewHolder, item: PersonalBannerBean) {}
        }
        view!!.findViewById<MyListView>(R.id.tao_shop_list).adapter = listAdapter

        view!!.findViewById<MyListView>(R.id.tao_shop_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", listData[position].url)
                // A null title is sent as an empty string so the web page always receives a title
                // extra.
                if (listData[position].title == null) {
                    intent.putExtra("title", "")
                } else {
                    intent.putExtra("title", listData[position].title)
                }
                startActivity(intent)

            }
        }

        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        // The banner request sends the cached account and password as form parameters.
        params["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle().post("need4/ucenterad", params, PersonalBannerBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    // The safe cast gives null when the result is not a List, which then takes the
                    // hide branch; element types are not checked.
                    val data = result.data as? List<PersonalBannerBean>
                    // Cleared before the emptiness check, so an empty result also drops the old
                    // items, while the list view is hidden instead of notified.
                    listData.clear()

                    if (data != null && data.isNotEmpty()) {
                        // Safe calls here because the response can arrive after the fragment's
                        // view has been destroyed.
                        view?.findViewById<MyListView>(R.id.tao_shop_list)?.visibility = View.VISIBLE

                        listData.addAll(data)
                        listAdapter!!.notifyDataSetChanged()
                    } else {
                        view?.findViewById<MyListView>(R.id.tao_shop_list)?.visibility = View.GONE
                    }
                } else {
                    view?.findViewById<MyListView>(R.id.tao_shop_list)?.visibility = View.GONE
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()

        //同步个人信息
        UserDataCache.getSingle().refreshData(activity)
        // Repeats the lazy-init refresh so the header is updated again each time the fragment
        // starts; an extra queued message 1 only rewrites the same three fields.
        mHandler.sendEmptyMessageDelayed(1, 2000)
    }
}
