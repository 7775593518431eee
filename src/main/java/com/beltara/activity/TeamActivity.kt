/*
 * Shows a searchable, paged list of team members, split into an "a" tab and a "b" tab with a count
 * beside each tab label. Tapping search, switching tabs or refreshing all go through the refresh
 * listener. That listener resets the list and calls requestGetMyTeam with the current keyword,
 * type and page. On a successful response, the callback updates both counts and appends the
 * returned items to dataList, which the adapter displays. getKeyWords, getType, pageIndex and
 * isLoadMore are shared between the listeners and the callback.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.bralevo.R
import com.beltara.adapter.TeamAdapter
import com.beltara.bean.MyTeamBean
import com.beltara.bean.MyTeamListBean
import kotlinx.android.synthetic.main.activity_team.*

class TeamActivity : BaseActivity() {
    // This query state is sent with every request: getType is "a" or "b" as chosen by
    // setTabStatus, and pageIndex starts at 1.
    private var getKeyWords = ""
    private var getType = "a"
    private var mAdapter : TeamAdapter? = null
    private var dataList = ArrayList<MyTeamListBean>()
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_team
    }

    override fun initView() {
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        backImageView?.setOnClickListener {
            finish()
        }

        searchTextView?.setOnClickListener {
            // The keyword is captured only when the search text is tapped, and it stays in use for
            // later refreshes and tab switches until the next tap.
            getKeyWords = searchEditText?.text.toString()
            refreshLayout?.autoRefresh()
        }
    }

    override fun initData() {
        initAdapter()
        initRefresh()
        initTabStatus()
    }

    private fun initAdapter() {
        mAdapter = TeamAdapter(dataList)
        recyclerView?.adapter = mAdapter
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(false)

        // A refresh always restarts at page 1 and empties the list first, because the response
        // handler appends items rather than replacing them.
        refreshLayout?.setOnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGetMyTeam(getKeyWords,getType,pageIndex.toString())
        }
        refreshLayout?.setOnLoadMoreListener {
            //上拉加载
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestGetMyTeam(getKeyWords,getType,pageIndex.toString())
            }
        }
    }

    private fun initTabStatus(){
        // Both counts read 0 until the first successful response replaces them with anum and bnum.
        textViewOne?.text = "A级好友("+0+")"
        textViewTwo?.text = "B级好友("+0+")"

        textViewOne?.setOnClickListener {
            setTabStatus(0)
        }

        textViewTwo?.setOnClickListener {
            setTabStatus(1)
        }
    }

    // Position 0 selects type "a" and any other value selects "b". The chosen tab gets
    // accent-colored text and underline, and the other gets black text with a white underline.
    // Then autoRefresh reloads the list for the new type.
    private fun setTabStatus(position : Int){
        if(position==0){
            getType = "a"
            textViewOne?.setTextColor(ContextCompat.getColor(mBaseActivity(),R.color.colorAccent))
            textViewTwo?.setTextColor(Color.BLACK)

            lineViewOne?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(),R.color.colorAccent))
            lineViewTwo?.setBackgroundColor(Color.WHITE)
        }else{
            getType = "b"
            textViewOne?.setTextColor(Color.BLACK)
            textViewTwo?.setTextColor(ContextCompat.getColor(mBaseActivity(),R.color.colorAccent))

            lineViewOne?.setBackgroundColor(Color.WHITE)
            lineViewTwo?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(),R.color.colorAccent))
        }

        refreshLayout?.autoRefresh()
    }

    @SuppressLint("SetTextI18n")
    private fun requestGetMyTeam(keyWords : String,type : String,page: String) {
        // Example: after tapping the second tab with no search text, the body is q="", type="b",
        // page="1", posted to the tk_url string plus "api/getmyteam".
        val map = HashMap<String, String>()
        map["q"] = keyWords
        map["type"] = type
        map["page"] = page
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getmyteam",
            map,
            mBaseActivity(),
            MyTeamBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    when (model) {
                        is HttpResultNew -> {
                            // Both spinners stop and isLoadMore is re-enabled for every
                            // HttpResultNew, including unsuccessful ones, so loading is not left
                            // stuck.
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                            isLoadMore = true
                            // Only what == 1 together with errcode 200 updates the screen; data is
                            // cast to MyTeamBean, the class passed to HttpUtils.post.
                            when (model.what) {
                                1 -> when (model.getErrcode()) {
                                    200 -> {
                                        val itemBean = model.data as MyTeamBean
                                        textViewOne?.text = "A级好友(" + itemBean.anum + ")"
                                        textViewTwo?.text = "B级好友(" + itemBean.bnum + ")"
                                        // Items go into dataList, the same list the adapter was
                                        // built on, so notifyDataSetChanged shows them without
                                        // giving the adapter a new list.
                                        if (itemBean.list.isNotEmpty()) {
                                            dataList.addAll(itemBean.list)
                                        }
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }, 1, true
        )
    }
}
