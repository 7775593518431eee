/*
 * Shows the sub-agents under the logged-in agent at one level, ten rows a page, read from
 * api/yhbsubloglist. dataTransmission sets the level before the list loads. The autoRefresh in
 * initData then fires the refresh listener, which resets to page 1 and calls requestSubLog; each
 * pull up asks for the next page. Rows are appended to dataList, the same list the adapter was
 * built on, so a notify is all that redraws them.
 */
package com.welterex.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.fragment.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper
import com.welterex.adapter.RecommendDetailsFragmentAdapter
import com.welterex.bean.YhbSubLogListBean

/**
 * 推荐明细: one page of the agents the user recommended, at the level ("1" or "2") handed in by
 * dataTransmission, ten a page, with pull to refresh and load more.
 */
class RecommendDetailsFragment : BaseFragment() {

    private var level = ""
    private var pageIndex = 1
    private val dataList = ArrayList<YhbSubLogListBean>()
    private val mAdapter = RecommendDetailsFragmentAdapter(dataList)

    override fun dataTransmission(obj: Any?) {
        super.dataTransmission(obj)
        // Kotlin's toString on a null argument yields the text "null", which would then be sent as
        // the level.
        level = obj.toString()
    }

    override fun getResouceLayoutId(): Int {
        return R.layout.fragment_agent_recharge_record
    }

    override fun initView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mContext)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    override fun initData() {
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setOnRefreshListener {
            // The list is emptied and redrawn before the request, so a refresh never leaves page 1
            // appended behind the old rows.
            pageIndex = 1
            dataList.clear()
            mAdapter.notifyDataSetChanged()
            requestSubLog()
        }
        refreshLayout?.setOnLoadMoreListener {
            pageIndex++
            requestSubLog()
        }
        refreshLayout?.autoRefresh()
    }

    private fun requestSubLog() {
        val paramMap = HashMap<String, String?>()
        paramMap["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
        paramMap["level"] = level
        paramMap["page"] = pageIndex.toString()
        paramMap["pagesize"] = "10"
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5),
            getString(R.string.tk_url) + "api/yhbsubloglist", paramMap, mContext, YhbSubLogListBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        // Both indicators are finished on every answer, since either a refresh or
                        // a load more may be the one waiting.
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        if (model.what == 1 && model.errcode == 200) {
                            dataList.addAll(model.data as List<YhbSubLogListBean>)
                            mAdapter.notifyDataSetChanged()
                        } else if (model.what == 1) {
                            // A refused page is taken back so that the next pull asks for it
                            // again. A failed page 3 leaves pageIndex at 2, and the next load more
                            // sends page 3 once more. Page 1 is never lowered.
                            if (pageIndex > 1) pageIndex--
                            ToastHelper.shortToast(mContext, model.errmsg)
                        }
                    }
                }
            }, 1, true)
    }

    override fun onActivityFragmentResult(data: String?) {
    }
}
