/*
 * Builds the account tab: a user header with balance and points, a grid of shortcut actions, a
 * server-fed banner list and rows that open web pages, feedback, coupons, updates and logout.
 * onCreate first loads the banner list, then wires views in initView, and only then uses the order
 * row that initView looked up. Balance and points come from UserDataCache and are redrawn on
 * resume and 1.5 seconds after a pull-to-refresh, through myHandler. Most actions open
 * WebViewActivity with a title and a URL built from the cached account and app identifiers.
 * Network calls go through HttpRequest, and callbacks treat errcode 0 as success.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.myview.MyDialog;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.PersonalBannerBean;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.UpdateManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SettingsTabActivity extends BaseActivity implements View.OnClickListener {

	private Button logoutButton;
	private String username = "";
	/**
	 * Set each time the caller verification dialog is built in grid case 4, so its confirm button
	 * can dismiss it.
	 */
	private MyDialog myDialog;
	private MoreSettingGridViewAdapter moreSettingGridViewAdapter;
	private ImageView circleImageView;
	private TextView more_user_name;
	private TextView more_user_money;
	private TextView more_user_gold;
	/**
	 * Whole profile header row; its clicks reach onClick but no case there matches its id.
	 */
	private LinearLayout rl_Setting;
	private MyGridView gridView;

	private RelativeLayout rlMyOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_tab);
		// Runs before initView; it looks up its own list view and starts the banner request
		// independently.
		getBanner();
		username = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
		initView();
		// Must come after initView, which is where rlMyOrder is looked up. Empty or "0" hides the
		// row and "1" shows it; any other value keeps the layout's own visibility.
		String myorderisshow = UserDataCache.getSingle().getUserInfo().myorderisshow;
		if (TextUtils.isEmpty(myorderisshow)) {
			rlMyOrder.setVisibility(View.GONE);
		} else if ("0".equals(myorderisshow)) {
			rlMyOrder.setVisibility(View.GONE);
		} else if ("1".equals(myorderisshow)) {
			rlMyOrder.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.rl_my_fx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Help page URL is the API domain plus "sm/index/u/", the account, "/aid/" and the
				// app id.
				String url = HttpRequest.getSingle().getApiDomain()
						+ "sm/index/u/" + UserDataCache.getSingle().getAccount()
						+ "/aid/" + AppInfoUtil.getInstance().getAppId();
				intent.putExtra("title", "帮助说明");
				intent.putExtra("url", url);
				intent.setClass(context, WebViewActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Static, so any screen with a Context can show the dialog. The field starts with the cached
	 * area code when one exists, and confirm saves the text as typed, even an empty string.
	 */
	public static void showUpdateAreaCode(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_set_areacode, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		Button btnConfir = view.findViewById(R.id.btn_confir);
		Button btnCancel = view.findViewById(R.id.btn_cancel);
		TextView textv_title = view.findViewById(R.id.textv_title);
		final EditText etMsg = view.findViewById(R.id.etAreaCode);
		textv_title.setText("设置区号");
		String areaCode = AppCache.getSingle().getAreaCode();
		if (!TextUtils.isEmpty(areaCode)) {
			etMsg.setText(areaCode);
		}
		btnConfir.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String areaCode = etMsg.getText().toString();
				AppCache.getSingle().setAreaCode(areaCode);
				alertDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setView(view);
		alertDialog.show();
	}

	/**
	 * Entry order sets the grid positions that the click switch uses: 0 manager login, 1 recharge,
	 * 2 recommend, 3 shop orders, 4 caller verification. Item 4 is added only when the dial module
	 * is not the empty placeholder, so with that module absent, case 4 cannot be reached.
	 */
	private List<Map> initList() {
		List<Map> list = new ArrayList<Map>();
		Map map = new HashMap();
		map.put("name", "管理员登陆");
		map.put("icon", R.drawable.more_manager_logi);
		list.add(map);

		map = new HashMap();
		map.put("name", "充值中心");
		map.put("icon", R.drawable.more_card_pa);
		list.add(map);

		map = new HashMap();
		map.put("name", "推荐好友");
		map.put("icon", R.drawable.more_to_frien);
		list.add(map);

		map = new HashMap();
		map.put("name", "淘宝订单");
		map.put("icon", R.drawable.tao_bao_order);
		list.add(map);
		
		if(!(ModuleManager.getInstance().getDialCall() instanceof ModuleManager.EmptyDialCall)){
			map = new HashMap();
			map.put("name", "主叫认证");
			map.put("icon", R.drawable.verify_call);
			list.add(map);
		}
		return list;
	}

	private void initView() {
		refresh_layout = findViewById(R.id.refresh_layout);
		refresh_layout.autoRefresh();
		refresh_layout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Asks the cache to reload user data, then redraws balance and points after a
				// fixed 1500 ms through myHandler, the same delay after which the refresh
				// indicator is closed.
				UserDataCache.getSingle().refreshData(SettingsTabActivity.this);
				myHandler.sendEmptyMessageDelayed(1, 1500);
				refresh_layout.finishRefresh(1500);
			}
		});
		// 检查新版本
		VersionInfo versionInfo = AppCache.getSingle().getVersionInfo();
		// Shows the new-version badge when the cached server version code is above the installed
		// one, with no network request.
		if (GlobalData.getInstance().appInfoUtil.getVersionCode() < versionInfo.version) {
			findViewById(R.id.img_new_version).setVisibility(View.VISIBLE);
		}
		rl_Setting = findViewById(R.id.setting_person);
		circleImageView = findViewById(R.id.more_settings_avator);
		more_user_name = findViewById(R.id.more_user_name);
		more_user_money = findViewById(R.id.more_user_money);
		more_user_gold = findViewById(R.id.more_user_gold);
		logoutButton = findViewById(com.ntsshop.huigouwanjia.R.id.bt_loginout);
		gridView = findViewById(R.id.setting_gv);

		moreSettingGridViewAdapter = new MoreSettingGridViewAdapter(this,
				initList());
		gridView.setAdapter(moreSettingGridViewAdapter);
		logoutButton.setOnClickListener(this);
		rl_Setting.setOnClickListener(this);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order of entries built by initList.
				switch (position) {
				case 0:
					startActivity(new Intent(context,
							ManagerStoreLoginActivity.class));
					break;
				case 1:
					// The recharge page URL comes from the cached user info's app settings.
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", "现金充值");
					intent.putExtra(
							"url",
							UserDataCache.getSingle().getUserInfo().app.client_pay_url);
					startActivity(intent);
					break;
				case 2:
					// Plain-text share through the system chooser, using the recommendation
					// message from the cached user info.
					Intent intent2 = new Intent(Intent.ACTION_SEND);
					intent2.setType("text/plain");
					intent2.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
					intent2.putExtra(Intent.EXTRA_TEXT,
							UserDataCache.getSingle().getUserInfo().app.recommend_msg);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent2, "推荐好友"));
					break;
				case 3:
					String appPackage1 = "com.taobao.taobao";
					// If the shopping app is installed, its own URI scheme opens the order list in
					// that app; otherwise the same page opens over https in the in-app web view.
					if (checkPackage(context, appPackage1)) {
						Intent intent3 = new Intent();
						intent3.setAction(Intent.ACTION_VIEW);
						Uri uri1 = Uri.parse("taobao://h5.m.taobao.com/mlapp/olist.html");
						intent3.setData(uri1);
						startActivity(intent3);
					} else {
						Intent intent4 = new Intent(context,
								WebViewActivity.class);
						intent4.putExtra("title", "淘宝订单");
						intent4.putExtra("url",
								"https://h5.m.taobao.com/mlapp/olist.html");
						startActivity(intent4);
					}
					break;
				case 4:
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("username", UserDataCache.getSingle().getAccount());
					paramsMap.put("password", UserDataCache.getSingle().getPassword());
					paramsMap.put("mode", "0");
					// Two-step check: this request (mode "0") must succeed before the code-entry
					// dialog appears; an error shows its message and no dialog.
					HttpRequest.getSingle().post("apisc/authmobile", paramsMap, String.class, new HttpCallBackListener<String>() {
						@Override
						public void onBack(HttpResult<String> data) {
							if (data.errcode == 0) {
								View view = LayoutInflater.from(context).inflate(R.layout.edittext, null);
								final EditText etMsg = view.findViewById(R.id.edit_content);
								etMsg.setHint("请输入验证号");
								myDialog = new MyDialog(context, "主叫验证", view, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Empty input only shows a toast and keeps the dialog
										// open.
										if (TextUtils.isEmpty(etMsg.getText().toString())) {
											ToastUtil.show("请先输入验证号");
										} else {
											Map<String, String> paramsMap = new HashMap<String, String>();
											paramsMap.put("username", UserDataCache.getSingle().getAccount());
											paramsMap.put("password", UserDataCache.getSingle().getPassword());
											paramsMap.put("captcha", etMsg.getText().toString());
											HttpRequest.getSingle().post("apisc/callervoiceverify", paramsMap, String.class, new HttpCallBackListener<String>() {
												@Override
												public void onBack(HttpResult<String> data) {
													if (data.errcode == 0) {
														// Marks the cached user as verified locally so the
														// rest of the app sees the new state without
														// reloading.
														UserDataCache.getSingle().getUserInfo().authMobile = "1";
														ToastUtil.show("验证成功");
													} else {
														ToastUtil.show(data.errmsg);
													}
												}
											});
											// Dismisses right after sending, so the result shows
											// up only as a later toast.
											myDialog.dismiss();
										}
									}
								});
								myDialog.show();
							} else {
								ToastUtil.show(data.errmsg);
							}
						}
					});
					break;
				default:
					break;
				}
			}
		});
		more_user_name.setText(UserDataCache.getSingle().getAccount());
		findViewById(R.id.rl_dialing_smart).setOnClickListener(this);
		findViewById(R.id.rl_idea_back).setOnClickListener(this);
		findViewById(R.id.rl_soft_update).setOnClickListener(this);
		findViewById(R.id.rl_my_coupon).setOnClickListener(this);
		// rlMyOrder is assigned here, the last step of initView, which is why onCreate reads its
		// visibility rule only after this method returns.
		rlMyOrder = findViewById(R.id.rl_my_order);
		rlMyOrder.setOnClickListener(this);
	}

	private MyListView listView;
	private CommonAdapter<PersonalBannerBean> listAdapter;
	/**
	 * Backing list of the banner adapter; the request callback fills it in place, so the adapter
	 * keeps the same reference.
	 */
	private List<PersonalBannerBean> listData = new ArrayList<PersonalBannerBean>();
	private SmartRefreshLayout refresh_layout;
	/**
	 * Created with the activity on the main thread, so messages run on the UI thread. Only what ==
	 * 1 is handled: it redraws balance and points from the cache.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				more_user_money.setText("余额："
						+ UserDataCache.getSingle().getUserInfo().balance);
				more_user_gold.setText("金币："
						+ UserDataCache.getSingle().getUserInfo().point);
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	private List<String> mImageUrlList = new ArrayList<>();

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to the foreground, so values changed on other screens show up
		// without a pull-to-refresh.
		more_user_money.setText("余额："
				+ UserDataCache.getSingle().getUserInfo().balance);
		more_user_gold
				.setText("金币：" + UserDataCache.getSingle().getUserInfo().point);
	}

	private void getBanner() {
		listView = findViewById(com.ntsshop.huigouwanjia.R.id.tao_shop_list);
		listView.setFocusable(false);
		listAdapter = new CommonAdapter<PersonalBannerBean>(context, listData, R.layout.item_list, true) {
			@Override
			public void convert(ViewHolder holder, PersonalBannerBean bean,
								int position) {
				// The three-argument overload does the binding: it sets the row image from the
				// bean's pic; the two-argument overload is left empty.
				super.convert(holder, bean, position);
				holder.setImageResource(R.id.item_list_image, bean.pic);
			}

			@Override
			public void convert(ViewHolder holder, PersonalBannerBean bean) {
			}
		};
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SettingsTabActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", listData.get(position).url);
				// A null title is passed as an empty string so the web view gets a value for the
				// title extra.
				if (listData.get(position).title == null) {
					intent.putExtra("title", "");
				} else {
					intent.putExtra("title", listData.get(position).title);
				}

				startActivity(intent);
			}
		});
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("username", UserDataCache.getSingle().getAccount());
		paramsMap.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need4/ucenterad", paramsMap, PersonalBannerBean.class, new HttpCallBackListener<PersonalBannerBean>() {
			@Override
			public void onBack(HttpResult<PersonalBannerBean> data) {
				if (data.errcode == 0) {
					// The payload is cast to a list of beans. On success the old rows are cleared
					// even if the list is null, which leaves the list empty; a failed request
					// leaves the current rows in place.
					List<PersonalBannerBean> beans = (List<PersonalBannerBean>) data.data;
					listData.clear();
					if (beans != null) {
						listData.addAll(beans);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 重写物理键响应
	 */
	@Override
	public void onBackPressed() {
		// Back sends the task to the home screen instead of closing this tab; if no home activity
		// resolves, the default back handling runs.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		if (home.resolveActivity(getPackageManager()) != null) {
			startActivity(home);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case com.ntsshop.huigouwanjia.R.id.bt_loginout:
				logout();
				break;
			case R.id.rl_dialing_smart:
				// Store URL is host URL + "userwap/shop/index/u/" + account + "/p/" + password +
				// "/mac/" + device sign + "/aid/" + app id.
				String url = AppInfoUtil.getInstance().getHostUrl() + "userwap/shop/index/u/"
						+ UserDataCache.getSingle().getAccount() + "/p/" + UserDataCache.getSingle().getPassword()
						+ "/mac/" + GlobalData.getInstance().deviceData.getUniqueSign()
						+ "/aid/" + AppInfoUtil.getInstance().getAppId();
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "兑换商城");
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			case R.id.rl_idea_back:
				startActivity(new Intent(context, FeedBackActivity.class));
				break;
			case R.id.rl_my_coupon:
				startActivity(new Intent(context, MyCouponActivity.class));
				break;
			case R.id.rl_my_order:
				// Sign is the MD5 of package id, account and manager key joined by commas; for
				// example package "12", account "u1" and key "k" give md5("12,u1,k"), which goes
				// last in the URL.
				String sign = AppInfoUtil.getInstance().getPackageId() + ","
						+ UserDataCache.getSingle().getAccount() + "," + AppInfoUtil.getInstance().getMain_manager_key();
				sign = EncryptionUtil.md5Encode(sign);
				String daurl = GlobalData.getInstance().appInfoUtil.getHostUrl() +
						"/sync/personInfo/aid/" + AppInfoUtil.getInstance().getPackageId() +
						"/username/" + UserDataCache.getSingle().getAccount() + "/sign/" + sign;
				Intent intent2 = new Intent(context, WebViewActivity.class);
				intent2.putExtra("title", "我的订单");
				intent2.putExtra("url", daurl);
				startActivity(intent2);
				break;
			case R.id.rl_soft_update:
				VersionInfo versionInfo = AppCache.getSingle().getVersionInfo();
				// If the cache already holds a newer version, the update prompt uses the cached
				// message and URL; otherwise the server is asked.
				if (GlobalData.getInstance().appInfoUtil.getVersionCode() < versionInfo.version) {
					UpdateManager updateManager = new UpdateManager(context, versionInfo.msg, versionInfo.url);
					updateManager.updatePrompt(false);
				} else {
					updateCheck();
				}
				break;
		}
	}

	private void updateCheck() {
		// The progress dialog is closed first thing in the callback, before errcode is checked, so
		// it closes on failure too.
		showProgressDialog("请求数据中...");
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("username", UserDataCache.getSingle().getAccount());
		paramsMap.put("os", "android");
		HttpRequest.getSingle().post("apisc/clientVersion",
				paramsMap, VersionInfo.class,new HttpCallBackListener<VersionInfo>() {
					@Override
					public void onBack(HttpResult<VersionInfo> data) {
						cancelProgressDialog();
						if (data.errcode == 0) {
							VersionInfo version = data.data;
							// Stores the raw response text together with the parsed object, so
							// initView's badge check on later launches sees this result.
							AppCache.getSingle().setVersionInfo(data.text, version);
							if (version.version > AppInfoUtil.getInstance().getVersionCode()) {
								findViewById(R.id.img_new_version).setVisibility(View.VISIBLE);
								UpdateManager updateManager = new UpdateManager(context, version.msg, version.url);
								updateManager.updatePrompt(false);
							} else {
								ToastUtil.show("此版本已为最新版本");
							}
						}
					}
				});
	}

	private void logout() {
		// 清空所有的相关信息
		UserDataCache.getSingle().clearAll();
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
		// return to this tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		// 清除WebView缓存
		WebViewActivity.clearWebViewCache();
	}

	/**
	 * Null or empty names return false without a lookup. getApplicationInfo throws
	 * NameNotFoundException when the package is unknown, and the GET_UNINSTALLED_PACKAGES flag
	 * also matches packages removed while keeping their data.
	 */
	public static boolean checkPackage(Context context, String appPackageName) {
		if (appPackageName == null || "".equals(appPackageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(appPackageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
