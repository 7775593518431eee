/*
 * Shows the membership upgrade levels fetched from the server and starts payment for the chosen
 * one. The payment-method picker is inflated as a list footer. initData builds the adapter,
 * registers the WeChat API and calls requestGetMemList, whose callback preselects the first level
 * whose pay_type is not "user"; item taps then change that same selection. The fields getId and
 * getPayType carry the selected level to the pay button, and payType carries the chosen method.
 * The button routes to requestMemAlipay or requestMemWxPay: the Alipay SDK call runs on a worker
 * thread and reports back through handler, while the WeChat route hands a signed PayReq to msgApi.
 */
package com.beltara.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.alipay.sdk.app.PayTask;
import com.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;
import com.ntsshop.huigouwanjia.R;
import com.beltara.adapter.UpgradeAdapter;
import com.beltara.bean.GetMemListBean;
import com.beltara.bean.MemAlipayBean;
import com.beltara.bean.MemWxPayBean;
import com.beltara.bean.WxPayInfoBean;
import com.share.activity.SharePosterActivity;
import com.bralavik.utils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView centerText;

    private RelativeLayout aliPayLayout;
    private RelativeLayout weChatPayLayout;
    private RelativeLayout phonePayLayout;
    private RelativeLayout balancePayLayout;
    private LinearLayout onlinePayLayout;
    private ImageView aliPayImage;
    private ImageView weChatPayImage;
    private ImageView phonePayImage;
    private ImageView balancePayImage;
    private TextView upgradeRulesText;

    private RecyclerView recyclerView;
    private UpgradeAdapter adapter;
    /**
     * The backing list shared with the adapter by reference. requestGetMemList refills it in place
     * and the item listeners index into it by position, so it must stay the same instance the
     * adapter was built with.
     */
    private List<GetMemListBean> dataList = new ArrayList<>();
    /**
     * Inflated once in initView and attached to the adapter in setAdapter. It holds every
     * payment-method row, so those row fields are looked up inside it rather than in the activity
     * layout.
     */
    private View footerView;
    private RoundTextView upgradeBtn;

    /**
     * The chosen payment method, always one of the four literals set in onClick. It defaults to
     * "aliPay", which initData marks as checked before any tap.
     */
    private String payType = "aliPay";
    /**
     * These hold the id and pay_type of the selected level; empty means nothing is selected, and
     * the pay button then refuses to continue. Both are cleared when a "user" item is tapped and
     * set again by a tap on any other item or by the list load.
     */
    private String getId = "";
    private String getPayType = "";

    @Override
    protected int getLayoutResource() {
        return com.bralevo.R.layout.fgt_upgrade;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        setTitleLayoutImage(findView(R.id.rootTopLayout), mBaseActivity(), com.bralevo.R.drawable.title_bar_bg);

        backLayout = findView(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        centerText = findView(R.id.centerText);

        // Inflated with a null parent, so it gets no layout params from a root. Its child views
        // must be found through footerView before setListener attaches handlers to them.
        footerView = LayoutInflater.from(mBaseActivity()).inflate(com.bralevo.R.layout.footer_up_grade, null);
        onlinePayLayout = findView(footerView, com.bralevo.R.id.onlinePayLayout);
        aliPayLayout = findView(footerView, R.id.aliPayLayout);
        weChatPayLayout = findView(footerView, com.bralevo.R.id.weChatPayLayout);
        phonePayLayout = findView(footerView, com.bralevo.R.id.phonePayLayout);
        balancePayLayout = findView(footerView, com.bralevo.R.id.balancePayLayout);
        aliPayImage = findView(footerView, R.id.aliPayImage);
        weChatPayImage = findView(footerView, com.bralevo.R.id.weChatPayImage);
        phonePayImage = findView(footerView, com.bralevo.R.id.phonePayImage);
        balancePayImage = findView(footerView, com.bralevo.R.id.balancePayImage);
        upgradeRulesText = findView(footerView, com.bralevo.R.id.upgradeRulesText);

        recyclerView = findView(R.id.recyclerView);
        // A single-column grid lays the levels out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity(), 1));
        upgradeBtn = findView(com.bralevo.R.id.upgradeBtn);
    }

    @Override
    protected void setListener() {
        backLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        weChatPayLayout.setOnClickListener(this);
        phonePayLayout.setOnClickListener(this);
        balancePayLayout.setOnClickListener(this);
        upgradeRulesText.setOnClickListener(this);
        upgradeBtn.setOnClickListener(this);
    }

    /**
     * The checks are separate ifs rather than else-if, but each compares against a different
     * field, so a click matches at most one branch.
     */
    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            finish();
        }
        if (view == aliPayLayout) {
            payType = "aliPay";
            setCheckedImage(payType);
        }
        if (view == weChatPayLayout) {
            payType = "weChat";
            setCheckedImage(payType);
        }
        if (view == phonePayLayout) {
            payType = "phone";
            setCheckedImage(payType);
        }
        if (view == balancePayLayout) {
            payType = "balance";
            setCheckedImage(payType);
        }
        if (view == upgradeBtn) {
            //确定支付
            if (TextUtils.isEmpty(getId)) {
                ToastHelper.INSTANCE.shortToast(mBaseActivity(), "请选择等级");
                return;
            }
            if (TextUtils.isEmpty(payType)) {
                ToastHelper.INSTANCE.shortToast(mBaseActivity(), "请选择支付方式");
                return;
            }
            // "aliPay" and "balance" both call requestMemAlipay with the level's pay_type, and
            // "weChat" calls requestMemWxPay with only the level id. "phone" has no branch here.
            if ("aliPay".equals(payType)) {
                requestMemAlipay(getId, getPayType);
            } else if ("weChat".equals(payType)) {
                requestMemWxPay(getId);
            } else if ("balance".equals(payType)) {
                requestMemAlipay(getId, getPayType);
            }
        }
        if (view == upgradeRulesText) {
            // The rules page URL is the tk_url resource, a fixed path, and the diy4 resource value
            // appended as the appid segment.
            String url = getString(com.bralevo.R.string.tk_url) + "taoshop/ruledes/appid/" + getString(com.bralevo.R.string.diy4);
            TaoShopHelper.INSTANCE.openWebView(mBaseActivity(), "升级规则", url);
        }
    }

    @Override
    protected void initData() {
        centerText.setText("升级");
        setAdapter();
        // msgApi must be created and registered before requestWeChatPay can run, and it is only
        // reachable after the list loads. Setting it here, ahead of requestGetMemList, keeps that
        // order.
        msgApi = WXAPIFactory.createWXAPI(mBaseActivity(), getString(com.bralevo.R.string.wx_appid), true);
        msgApi.registerApp(getString(com.bralevo.R.string.wx_appid));
        // Marks the default Alipay row as checked so the picker matches payType before the user
        // taps anything.
        setCheckedImage(payType);
        requestGetMemList();
    }

    /**
     * The footer must be added before the adapter is set on the list so it renders below the
     * levels. Both listeners read and write dataList and the selection fields directly.
     */
    private void setAdapter() {
        adapter = new UpgradeAdapter(dataList);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a "user" item hides all three payment sections, clears the selection and
                // unchecks every item. The pay button then reports that no level is selected.
                if ("user".equals(dataList.get(position).getPay_type())) {
                    onlinePayLayout.setVisibility(View.GONE);
                    phonePayLayout.setVisibility(View.GONE);
                    balancePayLayout.setVisibility(View.GONE);
                    upgradeBtn.setText("确定支付 ¥元");
                    getPayType = "";
                    getId = "";
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setChoice(false);
                    }
                } else {
                    // Otherwise selection is single: only the tapped index is checked, and its id
                    // and pay_type are copied. "pay" shows the online section, "call" the phone
                    // row and "bec" the balance row; any other value leaves visibility unchanged.
                    // Example: tapping position 2 with pay_type "call" checks item 2, unchecks all
                    // others and shows only the phone row.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == position) {
                            dataList.get(i).setChoice(true);
                            getId = dataList.get(i).getId();
                            getPayType = dataList.get(i).getPay_type();
                            if ("pay".equals(getPayType)) {
                                onlinePayLayout.setVisibility(View.VISIBLE);
                                phonePayLayout.setVisibility(View.GONE);
                                balancePayLayout.setVisibility(View.GONE);
                            } else if ("call".equals(getPayType)) {
                                onlinePayLayout.setVisibility(View.GONE);
                                phonePayLayout.setVisibility(View.VISIBLE);
                                balancePayLayout.setVisibility(View.GONE);
                            } else if ("bec".equals(getPayType)) {
                                onlinePayLayout.setVisibility(View.GONE);
                                phonePayLayout.setVisibility(View.GONE);
                                balancePayLayout.setVisibility(View.VISIBLE);
                            }
                            // The button label shows the level's member_balance as the amount to
                            // pay.
                            upgradeBtn.setText("确定支付 ¥" + dataList.get(position).getMember_balance() + "元");
                        } else {
                            dataList.get(i).setChoice(false);
                        }
                    }
                }
                // The whole list is refreshed because the choice flags of several rows may have
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the invitation button inside an item is handled; it opens the share poster
                // screen.
                if (view.getId() == com.bralevo.R.id.invitationBtn) {//邀请好友
                    startActivity(new Intent(mBaseActivity(), SharePosterActivity.class));
                }
            }
        });
    }

    /**
     * For "aliPay" and "weChat" the checked icon is swapped between the two online rows, which
     * appear together. "phone" and "balance" only set their own icon, because each sits in a
     * section that is shown on its own.
     */
    private void setCheckedImage(String type) {
        if ("aliPay".equals(type)) {
            aliPayImage.setBackgroundResource(com.bralevo.R.mipmap.upgrade_checked_image);
            weChatPayImage.setBackgroundResource(com.bralevo.R.mipmap.upgrade_checked_image_normal);
        } else if ("weChat".equals(type)) {
            aliPayImage.setBackgroundResource(com.bralevo.R.mipmap.upgrade_checked_image_normal);
            weChatPayImage.setBackgroundResource(com.bralevo.R.mipmap.upgrade_checked_image);
        } else if ("phone".equals(type)) {
            phonePayImage.setBackgroundResource(com.bralevo.R.mipmap.upgrade_checked_image);
        } else if ("balance".equals(type)) {
            balancePayImage.setBackgroundResource(com.bralevo.R.mipmap.upgrade_checked_image);
        }
    }

    //获取会员升级列表
    private void requestGetMemList() {
        // The level list request sends no parameters.
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), getString(com.bralevo.R.string.tk_url) + "api/getmemlist",
                map, mBaseActivity(), GetMemListBean.class, new INetListenner() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResult(IBaseModel baseModel) {
                        HttpResultNew resultNew;
                        // The callback acts only on an HttpResultNew with what == 1 and errcode
                        // 200. Other what values are ignored silently, and a non-200 code shows
                        // the server's message.
                        if (baseModel instanceof HttpResultNew) {
                            resultNew = (HttpResultNew) baseModel;
                            if (resultNew.what == 1) {
                                if (resultNew.getErrcode() == 200) {
                                    if (resultNew.getData() != null) {
                                        dataList.clear();
                                        // The raw cast relies on the data being a list of
                                        // GetMemListBean, the class passed to the request.
                                        dataList.addAll((List) resultNew.getData());
                                        // defaultCount counts the non-"user" items, and only the
                                        // first of them is preselected, using the same visibility
                                        // logic as a tap. Example: for [user, pay, call], index 1
                                        // is chosen, the online section is shown and the button
                                        // shows its balance; indexes 0 and 2 stay unchecked.
                                        int defaultCount = 0;
                                        for (int i = 0; i < dataList.size(); i++) {
                                            if (!"user".equals(dataList.get(i).getPay_type())) {
                                                defaultCount++;
                                                if (defaultCount == 1) {
                                                    dataList.get(i).setChoice(true);
                                                    getId = dataList.get(i).getId();
                                                    getPayType = dataList.get(i).getPay_type();
                                                    if ("pay".equals(getPayType)) {
                                                        onlinePayLayout.setVisibility(View.VISIBLE);
                                                        phonePayLayout.setVisibility(View.GONE);
                                                        balancePayLayout.setVisibility(View.GONE);
                                                    } else if ("call".equals(getPayType)) {
                                                        onlinePayLayout.setVisibility(View.GONE);
                                                        phonePayLayout.setVisibility(View.VISIBLE);
                                                        balancePayLayout.setVisibility(View.GONE);
                                                    } else if ("bec".equals(getPayType)) {
                                                        onlinePayLayout.setVisibility(View.GONE);
                                                        phonePayLayout.setVisibility(View.GONE);
                                                        balancePayLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    upgradeBtn.setText("确定支付 ¥" + dataList.get(i).getMember_balance() + "元");
                                                } else {
                                                    dataList.get(i).setChoice(false);
                                                }
                                            } else {
                                                dataList.get(i).setChoice(false);
                                            }
                                        }
                                    }
                                    // Runs even when data is null, so the list then redraws its
                                    // previous contents.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastHelper.INSTANCE.shortToast(mBaseActivity(), resultNew.getMsg());
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * The parameter payType shadows the field, so the request carries the level's pay_type rather
     * than the chosen method. It is sent together with the level id to memalipay.
     */
    private void requestMemAlipay(String payId, String payType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pay_id", payId);
        map.put("pay_type", payType);
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), getString(com.bralevo.R.string.tk_url) + "api/memalipay",
                map, mBaseActivity(), MemAlipayBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel baseModel) {
                        HttpResultNew resultNew;
                        if (baseModel instanceof HttpResultNew) {
                            resultNew = (HttpResultNew) baseModel;
                            if (resultNew.what == 1) {
                                if (resultNew.getErrcode() == 200) {
                                    // This tests the field getPayType, the level's type, not the
                                    // method. Only "pay" goes on to the Alipay SDK; any other type
                                    // shows the server message instead.
                                    if ("pay".equals(getPayType)) {
                                        MemAlipayBean memAlipayBean = (MemAlipayBean) resultNew.getData();
                                        // An empty payment string starts nothing and gives no
                                        // feedback.
                                        if (!TextUtils.isEmpty(memAlipayBean.getAlipaystr())) {
                                            //异步处理支付
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(mBaseActivity());
                                                    Map<String, String> result = alipay.payV2(memAlipayBean.getAlipaystr(), true);
                                                    Message msg = new Message();
                                                    // 100 is the tag that handleMessage matches; any
                                                    // other what value is ignored there.
                                                    msg.what = 100;
                                                    msg.obj = result;
                                                    handler.sendMessage(msg);
                                                }
                                            };
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(mBaseActivity(), resultNew.getMsg());
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(mBaseActivity(), resultNew.getMsg());
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    try {
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        PayResult payResult = new PayResult(result);
                        String resultInfo = payResult.getResultStatus();
                        // Only a status of "9000" counts as success, and every other status shows
                        // the failure toast.
                        if (TextUtils.equals(resultInfo, "9000")) {// 判断resultStatus 为9000则代表支付成功
                            ToastHelper.INSTANCE.shortToast(mBaseActivity(), "支付成功");
                        } else {
                            ToastHelper.INSTANCE.shortToast(mBaseActivity(), "支付失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Created and registered in initData; requestWeChatPay depends on it being set.
     */
    private IWXAPI msgApi;

    /**
     * Sends only the level id, and passes the activity itself as the request context.
     */
    private void requestMemWxPay(String payId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pay_id", payId);
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), getString(com.bralevo.R.string.tk_url) + "api/memwxpay",
                map, this, MemWxPayBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel baseModel) {
                        HttpResultNew resultNew;
                        if (baseModel instanceof HttpResultNew) {
                            resultNew = (HttpResultNew) baseModel;
                            if (resultNew.what == 1) {
                                if (resultNew.getErrcode() == 200) {
                                    MemWxPayBean memWxPayBean = (MemWxPayBean) resultNew.getData();
                                    // When the payment info is null, nothing happens and no
                                    // message is shown.
                                    if (memWxPayBean.getWxpayinfo() != null) {
                                        requestWeChatPay(memWxPayBean.getWxpayinfo());
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(mBaseActivity(), resultNew.getMsg());
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Copies the server-signed fields into a PayReq, using the fixed package value the WeChat SDK
     * expects for app payment. The timestamp becomes a string by concatenation. The only caller
     * ignores the returned sendReq result.
     */
    private boolean requestWeChatPay(WxPayInfoBean wxPayInfo) {
        PayReq req = new PayReq();
        req.appId = wxPayInfo.getAppid();
        req.partnerId = wxPayInfo.getPartnerid();
        req.prepayId = wxPayInfo.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPayInfo.getNoncestr();
        req.timeStamp = wxPayInfo.getTimestamp() + "";
        req.sign = wxPayInfo.getSign();
        return msgApi.sendReq(req);
    }
}
