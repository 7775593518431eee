/*
 * Lets the user apply to become an agent: they pick one of two agent types, fill in a form and
 * send it to the server, while an agent notice fetched from the server is shown as HTML in a
 * WebView. initData highlights the first option and requests the notice, and the notice callback
 * passes its HTML to initWeb. Tapping an option updates both the highlight and getAgentType, and
 * submit reads getAgentType. Submit checks the required fields, then requestOpenAgent posts the
 * form, and on success the screen closes.
 */
package com.welterex.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.beltara.bean.AgentNoticeBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_to_agent.*
import java.util.HashMap

class ToAgentActivity : BaseActivity() {

    /**
     * Value sent as agent_type. "1" goes with choice index 0 and "2" with index 1. It starts as
     * "1" to match the first option that initData highlights by default.
     */
    private var getAgentType = "1"

    override fun initView() {
        // Shows the back control, whose click in setListener closes the screen.
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }

        // The highlight and the stored type are set together, so the visible selection always
        // matches the type that submit sends.
        choiceLayoutOne?.setOnClickListener {
            initChoiceLayoutData(0)
            getAgentType = "1"
        }

        choiceLayoutTwo?.setOnClickListener {
            initChoiceLayoutData(1)
            getAgentType = "2"
        }

        submitBtn?.setOnClickListener {
            if ("1" == getAgentType) {
                // Checks run in the order name, phone, WeChat. The first empty field shows its own
                // hint as a toast and stops the submit; for example, with the name filled and the
                // phone empty, only the phone hint appears. Feedback is not checked and may be
                // sent empty.
                if (TextUtils.isEmpty(inputUserName?.text)) {
                    ToastHelper.shortToast(mBaseActivity, inputUserName?.hint)
                    return@setOnClickListener
                } else if (TextUtils.isEmpty(inputUserPhone?.text)) {
                    ToastHelper.shortToast(mBaseActivity, inputUserPhone?.hint)
                    return@setOnClickListener
                } else if (TextUtils.isEmpty(inputUserWeChat?.text)) {
                    ToastHelper.shortToast(mBaseActivity, inputUserWeChat?.hint)
                    return@setOnClickListener
                }
                requestOpenAgent(
                    inputUserName?.text.toString(),
                    inputUserPhone?.text.toString(),
                    inputUserWeChat?.text.toString(),
                    getAgentType,
                    inputFeedBack?.text.toString()
                )
            } else {
                // Same required-field checks for type "2"; the request differs only in the
                // agent_type value.
                if (TextUtils.isEmpty(inputUserName?.text)) {
                    ToastHelper.shortToast(mBaseActivity, inputUserName?.hint)
                    return@setOnClickListener
                } else if (TextUtils.isEmpty(inputUserPhone?.text)) {
                    ToastHelper.shortToast(mBaseActivity, inputUserPhone?.hint)
                    return@setOnClickListener
                } else if (TextUtils.isEmpty(inputUserWeChat?.text)) {
                    ToastHelper.shortToast(mBaseActivity, inputUserWeChat?.hint)
                    return@setOnClickListener
                }
                requestOpenAgent(
                    inputUserName?.text.toString(),
                    inputUserPhone?.text.toString(),
                    inputUserWeChat?.text.toString(),
                    getAgentType,
                    inputFeedBack?.text.toString()
                )
            }
        }
    }

    override fun getLayoutResource() = R.layout.activity_to_agent

    override fun initData() {
        centerText?.text = "我要代理"
        //默认选中第一项
        initChoiceLayoutData(0)
        // Runs asynchronously; the notice reaches the WebView only when the server callback
        // arrives.
        requestAgentNotice()
    }

    /**
     * Index 0 highlights the first option and 1 highlights the second. Each branch sets all six
     * views, so the previous selection is cleared. Any other index leaves the views unchanged.
     */
    private fun initChoiceLayoutData(choiceIndex: Int) {
        if (choiceIndex == 0) {
            choiceLayoutOne?.setBackgroundResource(R.mipmap.agent_btn_checked_bg)
            choiceLayoutTwo?.setBackgroundResource(R.mipmap.agent_btn_normal_bg)
            choiceImageOne?.setBackgroundResource(R.mipmap.agent_btn_checked_image)
            choiceImageTwo?.setBackgroundResource(R.mipmap.agent_btn_normal_image)
            choiceTextOne?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.white))
            choiceTextTwo?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_9))
        } else if (choiceIndex == 1) {
            choiceLayoutOne?.setBackgroundResource(R.mipmap.agent_btn_normal_bg)
            choiceLayoutTwo?.setBackgroundResource(R.mipmap.agent_btn_checked_bg)
            choiceImageOne?.setBackgroundResource(R.mipmap.agent_btn_normal_image)
            choiceImageTwo?.setBackgroundResource(R.mipmap.agent_btn_checked_image)
            choiceTextOne?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_9))
            choiceTextTwo?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.white))
        }
    }

    //请求网络开启代理
    private fun requestOpenAgent(
        full_name: String,
        phone: String,
        wxnum: String,
        agent_type: String,
        contest: String
    ) {
        // Request body holds the cached account and password plus the form fields; the contest key
        // carries the feedback text.
        val paramsMap = HashMap<String, String>()
        paramsMap["username"] = UserDataCache.getSingle().account
        paramsMap["password"] = UserDataCache.getSingle().password
        paramsMap["full_name"] = full_name
        paramsMap["phone"] = phone
        paramsMap["wxnum"] = wxnum
        paramsMap["agent_type"] = agent_type
        paramsMap["contest"] = contest
        HttpRequest.getSingle().post(
            "need4/openagent",
            paramsMap,
            String::class.java,
            object :
                HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // errcode 0 means success and closes the screen. The server's errmsg is shown
                    // as a toast in both outcomes.
                    if (result.errcode == 0) {
                        finish()
                    }
                    ToastHelper.shortToast(mBaseActivity, result.errmsg)
                }
            })
    }

    //请求网络获取代理规则
    private fun requestAgentNotice() {
        val paramsMap = HashMap<String, String>()
        paramsMap["username"] = UserDataCache.getSingle().account
        paramsMap["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post(
            "need4/agentnotice",
            paramsMap,
            AgentNoticeBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        // The cast relies on post having parsed data into the AgentNoticeBean
                        // class passed above; the bean's contest field holds the HTML.
                        val agentNoticeBean = result.data as AgentNoticeBean
                        initWeb(agentNoticeBean.contest)
                    } else {
                        ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    }
                }
            })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb(agentNoticeContest: String) {
        // The HTML string is loaded directly as UTF-8 text. A null encoding means the data is not
        // treated as base64.
        webView?.loadData(agentNoticeContest, "text/html; charset=UTF-8", null)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true // 启用JS脚本
        webSettings.defaultTextEncodingName = "UTF-8"//设置编码格式
        // Together with loadWithOverviewMode, this makes the page zoom out to fit its width to the
        // screen.
        webSettings.useWideViewPort = true //适应分辨率
        webSettings.loadWithOverviewMode = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //设置自适应屏幕，两者合用
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        // Resources are always loaded from the network and never from the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // http and https links open inside this same WebView. Every other scheme also
                // returns true, so the WebView does not load those links and nothing else handles
                // them.
                return if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url)
                    true
                } else {
                    true
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Only calls the default handler, so loading progress is not shown anywhere.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }
}
