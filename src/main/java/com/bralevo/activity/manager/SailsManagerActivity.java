/*
 * Builds a merchant management screen from cached login data and two server calls. On creation it
 * shows the account and balance from UserDataCache and builds one signed URL per entry in type, so
 * each grid cell opens that URL in WebViewActivity. It also wires buttons that open other
 * activities and sends two POST requests. Their callbacks fill the earnings text and attach the
 * withdraw and record click handlers. Those two buttons only respond after requestMzInfo succeeds,
 * and onRestart repeats that request so the shown balance is reloaded when the user comes back to
 * this screen.
 */
package com.bralevo.activity.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.flyco.roundview.RoundTextView;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.BackgroundHelper;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.wongxd.me.AtyGoodSales;
import com.ralbevex.activity.MerchantWithdrawalActivity;
import com.ralbevex.bean.MzInfoBean;
import com.bralavik.bean.GetMzBriefBean;
import com.utils.TaoShopHelper;
import com.webview.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class SailsManagerActivity extends BaseActivity implements View.OnClickListener{
	private MyGridView myGirdView ;
	/**
	 * Static, so the domain is read from the HttpRequest singleton once, when the class is first
	 * loaded, and is not re-read per activity.
	 */
	private static String SAILS_HOME_URL = HttpRequest.getSingle().getApiDomain() + "/sync/mzagentgoto";
	private String girdUrl[] ;
	/**
	 * Each entry becomes the last path segment of one grid URL and part of its signature. Grid
	 * position i opens girdUrl[i], so this order decides which URL each cell opens.
	 */
	private String  type[] = {"users","edit", "sendmsg", "bill", "orderlist", "cardlist", "couponlist", "chanagepwd"};
	private SailsAdapter sailsAdapter ;
	private ImageView airPay ;
	private ImageView imgUpload ;
    private Button commissions_layout ;
    private TextView tv_money;
    private TextView tv_today, tv_month, tv_total;
    private LinearLayout ll_goto_income_detail;
    private RoundTextView tv_withdraw;
		private Button returnRecordBtn;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sails);
				addBackListener();
				setMidTitle("商家管理");

				init();

				View sendTrends = findViewById(R.id.sendTrends);
				BackgroundHelper.getSingle().setbg(sendTrends, R.drawable.send_trends_normal, R.drawable.send_trends_pressed);
				sendTrends.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								startActivity(new Intent(context, WriteDynamicActivity.class));
						}
				});

				View useCoupon = findViewById(R.id.useCoupon);
				BackgroundHelper.getSingle().setbg(useCoupon, R.drawable.use_coupon_normal, R.drawable.use_coupon_presssed);
				useCoupon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								startActivity(new Intent(context, ConsumptionCouponActivity.class));
						}
				});
				tv_money = findView(com.ntsshop.huigouwanjia.R.id.tv_money);
			tv_withdraw = findView(com.ntsshop.huigouwanjia.R.id.tv_withdraw);
			tv_today = findView(com.ntsshop.huigouwanjia.R.id.tv_today);
			tv_month = findView(com.ntsshop.huigouwanjia.R.id.tv_month);
			tv_total = findView(com.ntsshop.huigouwanjia.R.id.tv_total);
        ll_goto_income_detail = findView(com.ntsshop.huigouwanjia.R.id.ll_goto_income_detail);
        ll_goto_income_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收益用户
                Intent to = new Intent(context, AtyGoodSales.class);
                startActivity(to);
            }
        });
	  	returnRecordBtn = findView(R.id.returnRecordBtn);
        requestGetMzBrief();
        requestMzInfo();

	}
	
    private void init() {
        ((TextView)findViewById(R.id.tvAccount)).setText(String.format("商家账号：%s", UserDataCache.getSingle().getMzAccount()));
        ((TextView)findViewById(R.id.tvBalance)).setText(String.format("余额：%s元", UserDataCache.getSingle().getBusinessLoginInfo().balance));
    	// girdUrl must be filled before the grid can be clicked, because onItemClick indexes it
    	// directly by position.
    	getJumpUrl(type); 
        myGirdView =  findViewById(R.id.sails_manager_gird);
        
        sailsAdapter = new SailsAdapter(this);
        myGirdView.setAdapter(sailsAdapter);
        
        airPay = findViewById(R.id.img_first_top);
        airPay.setOnClickListener(this); 
        imgUpload = findViewById(R.id.sails_img_upload);
        imgUpload.setOnClickListener(this);
        
        myGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The page title is copied from the text of the clicked cell, so it follows
				// whatever the adapter renders there.
				intent.putExtra("title", ((TextView)view.findViewById(R.id.tv_sails_manager)).getText().toString()) ;
				intent.putExtra("url",girdUrl[position]) ;
				intent.setClass(SailsManagerActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
    }
    
    /**
     * Rebuilds girdUrl with one URL per type, in the same order. For "bill" the URL ends in
     * /username/<account>/password/<password>/type/bill/sign/<s>. Here s is the lowercase MD5 of
     * "<account>,<password>,<key>,bill", so each type gets its own signature over the same
     * credentials and key.
     */
    public void getJumpUrl(String type[]) {
    	String key = AppInfoUtil.getInstance().getMain_manager_key() ;
    	String mzAccount = UserDataCache.getSingle().getMzAccount() ;
    	String mzPwd = UserDataCache.getSingle().getMzPassword() ;
    	
    	String url = SAILS_HOME_URL + "/username/" + mzAccount + 
    			"/password/" + mzPwd + "/type/" ;
    	girdUrl = new String[type.length] ;
    	for(int i = 0 ; i <  type.length ; i++) {
    			String signText = mzAccount + "," + mzPwd + "," + key + "," + type[i] ; 
    			// Lowercased so the digest has one fixed case whatever case md5Encode returns.
    			String sign = EncryptionUtil.md5Encode(signText).toLowerCase() ;
    			girdUrl[i] = url + type[i] + "/sign/" + sign ; 
    	}
    }

	@Override
	public void onClick(View v) {
		// Only the two listed ids are handled. Any other view that uses this listener falls to
		// default and does nothing.
		switch (v.getId()) {
			case R.id.img_first_top:
				// 天空代充
				startActivity(new Intent(context, SkyRecharActivity.class));
				break;
			
			case R.id.sails_img_upload:
				startActivity(new Intent(context, ManagerUploadActivity.class));
				break;
	
			default:
				
				break;
		
		}
	}

	/**
	 * Loads three earnings totals for the merchant id and writes them into the today, month and
	 * total views. On any failure the views keep their layout text and no message is shown.
	 */
	private void requestGetMzBrief() {
		Map<String, Object> params = new HashMap<>();
		params.put("mz_id", UserDataCache.getSingle().getBusinessLoginInfo().id);
		HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getmzbrief", params, this,
				GetMzBriefBean.class, new INetListenner() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResult(IBaseModel model) {
						if (model instanceof HttpResultNew) {
							HttpResultNew result = (HttpResultNew) model;
							// A response counts as success only when both what is 1 and errcode is
							// 200. Otherwise the callback does nothing.
							if (result.what == 1 && result.getErrcode() == 200) {
								GetMzBriefBean bean = (GetMzBriefBean) result.getData();
								if (bean != null) {
									tv_today.setText("￥ " + bean.getToday_ygsr());
									tv_month.setText("￥ " + bean.getMonth_ygsr());
									tv_total.setText("￥ " + bean.getAll_ygsr());
								}
							}
						}
					}
				}, 1, true);
	}
	/**
	 * Sends the id, account name and password, then shows the withdrawable balance and binds the
	 * withdraw and record buttons to the returned bean.
	 */
	private void requestMzInfo() {
		Map<String, Object> params = new HashMap<>();
		params.put("mz_id", UserDataCache.getSingle().getBusinessLoginInfo().id);
		params.put("mz_name", UserDataCache.getSingle().getMzAccount());
		params.put("mz_psw", UserDataCache.getSingle().getMzPassword());
		HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/mzinfo", params, this,
				MzInfoBean.class, new INetListenner() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResult(IBaseModel model) {
						if (model instanceof HttpResultNew) {
							HttpResultNew result = (HttpResultNew) model;
							if (result.what == 1 && result.getErrcode() == 200) {
								final MzInfoBean bean = (MzInfoBean) result.getData();
								if (bean != null) {
									tv_money.setText("可提现佣金：" + "¥" + bean.balance);
									// The listener is attached only inside a successful callback,
									// so tapping before that has no effect from this code. Because
									// bean is captured here, each later successful call replaces
									// the listener with one that passes the newer balance.
									tv_withdraw.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 立即提现
											Intent to = new Intent(context, MerchantWithdrawalActivity.class);
											to.putExtra("balance", bean.getBalance() + "");//余额
											startActivity(to);
										}
									});
									returnRecordBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Opens the uc_url from the same response with an
											// empty title.
											TaoShopHelper.INSTANCE.openWebView(context, "",bean.getUc_url());
										}
									});
								}
							}
						}
					}
				}, 1, true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the info request is repeated here, so the earnings totals from requestGetMzBrief
		// keep their values from onCreate.
		requestMzInfo();
	}
}
