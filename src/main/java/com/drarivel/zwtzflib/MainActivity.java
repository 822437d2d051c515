/*
 * Runs the main screen: a swipeable row of pages, one per configured column id (栏目), with each
 * page stored as a single-entry map from the id's decimal string to its Fragment. InitViewPageView
 * and updateViewPageView build that list from the GetMyUserInfo configuration and hand it to
 * TabPageIndicatorAdapter, which detaches the old fragments before taking the new list. When a
 * page is selected, its id is saved to preferences and mCurrentLanmu, a usage event is logged, and
 * the 舆情 (yuqing) and 交流 (jiaoliu) sub-tab bars are toggled. A refresh request is then posted to
 * that page's fragment, after a login check for some ids. onCreate also starts background threads
 * for the weather, a per-second counter and device registration, while onResume rebuilds the pages
 * only when the stored column configuration string has changed.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.jallalor.voicecore.VoiceCore;
import com.weather.util.WeatherForm;
import com.weather.util.WeatherQueryManage;
import com.weather.util.WeatherQueryManageImpl;
import com.drarivel.fragment.jiaoliu.DepartmentFragment;
import com.drarivel.fragment.jiaoliu.RenWuFragment;
import com.drarivel.fragment.jiaoliu.XiaoXiFragment;
import com.drarivel.fragment.jiaoliu.ZuqunFragment;
import com.drarivel.fragment.onsite.OnSiteFragment;
import com.drarivel.fragment.yuqing.YuqingFragment;
import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;
import com.drarivel.ngnchat.msgservice.MsgServiceManager;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** 主页面 */
public class MainActivity extends BaseSliderMenuActivity {
	/**
	 * Created in sendGetUserInfoCmd on the calling thread, so its worker thread can post results
	 * back to that thread's looper.
	 */
	private Handler handler = null;
	private Context context = null;
	/**
	 * Page titles from the user configuration; getCount returns TITLE.length, so TITLE must be
	 * replaced together with listViewsViewPager, as InitViewPageView and updateViewPageView both
	 * do.
	 */
	private String[] TITLE = null;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private Thread mThread = null;
	/**
	 * The current counter thread; onResume starts a new one whenever this is null or no longer
	 * alive.
	 */
	private AppThread mAppThread = null;
	/**
	 * Counts back presses; a posted Runnable resets it to 0 five seconds after the first press.
	 */
	private int mExitCount = 0;

	private List<Map<String, Object>> glist;

	/** 当前栏目 */
	public static int mCurrentLanmu;

	/**
	 * Holds the most recently created instance (set in onCreate); the static resume() casts it
	 * back to MainActivity.
	 */
	static Context ctx;
	/**
	 * Message code the weather thread sends to thandler once the query finishes.
	 */
	private final static int VIEW_UPDATE = 1;
	/**
	 * Filled on the weather thread and read on the main thread by thandler, which only ever shows
	 * entry 0.
	 */
	private ArrayList<HashMap<String, String>> tmessage_list;
	private HashMap<String, String> tmessage_map;
	private Handler thandler;
	private Thread tthread;
	/**
	 * Read once in the constructor, so later changes to MyApp's TODAYTIANQIID are not seen by this
	 * instance.
	 */
	private String CityId;

	/**
	 * Static coordinates passed to DeviceInfo in sendUserRegInfoCmd; they start at 0.0.
	 */
	private static double latitude = 0.0;
	private static double longitude = 0.0;

	private TabPageIndicator indicator;
	private GetMyUserInfo mUserinfo;
	private ImageView myinfo;
	private List<LanmuInfo> lanmuInfos;

	/** 获取ViewPager控件 */
	private ViewPager mFrameViewPager;

	private TabPageIndicatorAdapter mFragmentAdapter;
	/**
	 * One map per page with exactly one entry (key = column id as a decimal string), indexed like
	 * the ViewPager position and TITLE; every lookup reads only the first entry.
	 */
	private List<Map<String, Fragment>> listViewsViewPager;

	/**
	 * Cached in the "xinhuazwtzf" preferences after the first launch, so TelephonyManager is only
	 * asked when nothing is stored.
	 */
	private String mPhoneNumber;
	/**
	 * Sub-tab bars that only setVisible shows or hides; at most one of the two is visible at a
	 * time.
	 */
	private FrameLayout mJiaoLiuLayout;
	private RadioGroup mJiaoLiuRadioGroup;
	private RadioGroup mYuqingRadioGroup;

	/**
	 * The base class receives R.string.viewpager; CityId is read here, before onCreate, from the
	 * application singleton.
	 */
	public MainActivity() {
		super(R.string.viewpager);
		CityId = MyApp.getInstance().TODAYTIANQIID;
	}

	/**
	 * Shared loader singleton: stopped in onPause, onDestroy, onBackPressed and on exit, and
	 * resumed in onResume.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Maps a numeric weather code string to an icon by exact match; any string not listed returns
	 * 0, and a null argument throws NullPointerException from equals.
	 */
	protected int getImageResource(String weathery) {
		if (weathery.equals("1")) {
			return R.drawable.iclockweather_w1;
		} else if (weathery.equals("2")) {
			return R.drawable.iclockweather_w2;
		} else if (weathery.equals("3")) {
			return R.drawable.iclockweather_w3;
		} else if (weathery.equals("4")) {
			return R.drawable.iclockweather_w4;
		} else if (weathery.equals("5")) {
			return R.drawable.iclockweather_w5;
		} else if (weathery.equals("6")) {
			return R.drawable.iclockweather_w6;
		} else if (weathery.equals("7")) {
			return R.drawable.iclockweather_w11;
		} else if (weathery.equals("7")) {
			return R.drawable.iclockweather_w12;
		} else if (weathery.equals("7")) {
			return R.drawable.iclockweather_w13;
		}
		return 0;
	}

	/**
	 * Matches Chinese weather text by substring, in order, so the first hit wins: "晴转多云" contains
	 * both 晴 and 云 and gives w2, and "小雨转中雨" hits 小雨 first and gives w4. null gives w1, and text
	 * matching nothing gives w2.
	 */
	protected static int getImageResourceFrom(String weathery) {
		if (weathery == null)
			return R.drawable.iclockweather_w1;
		else if (weathery.contains("晴") && !weathery.contains("云"))
			return R.drawable.iclockweather_w1;
		else if (weathery.contains("晴") && weathery.contains("云"))
			return R.drawable.iclockweather_w2;
		else if (weathery.contains("阴"))
			return R.drawable.iclockweather_w3;
		else if (weathery.contains("小雨"))
			return R.drawable.iclockweather_w4;
		else if (weathery.contains("中雨"))
			return R.drawable.iclockweather_w5;
		else if (weathery.contains("大雨"))
			return R.drawable.iclockweather_w6;
		else if (weathery.contains("小雪"))
			return R.drawable.iclockweather_w11;
		else if (weathery.contains("中雪"))
			return R.drawable.iclockweather_w12;
		else if (weathery.contains("大雪"))
			return R.drawable.iclockweather_w13;
		else
			return R.drawable.iclockweather_w2;
	}

	/**
	 * The cached today_xiayu/today_wendu values are only logged here; the visible text is set
	 * later by thandler. Needs mUserinfo to be assigned first.
	 */
	public void initConfigTianQi() {
		String xiayu = mUserinfo.getConfig("today_xiayu");
		String wendutxt = mUserinfo.getConfig("today_wendu");
		Log.e("mesg", "init today xiayu=" + xiayu + " wendutxt=" + wendutxt);
		TextView wendu = (TextView) findViewById(R.id.tianqi_value);
		wendu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With the empty default, a user who has no stored localLanmuName always goes to
				// DownApkActivity; only names containing 安徽 open MapActivity.
				String localcity = MainActivity.getsp().getString("localLanmuName", "");
				if (localcity.contains("安徽")) {
					Intent in = new Intent(ctx, MapActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(ctx, DownApkActivity.class);
					startActivity(in);
				}
			}
		});
	}

	/**
	 * Must run on the main thread after mUserinfo is set: thandler binds to the calling thread's
	 * looper, and the worker thread posts VIEW_UPDATE to it after querying CityId.
	 */
	public void getCurentDay() {
		initConfigTianQi();
		tmessage_list = new ArrayList<HashMap<String, String>>();
		thandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VIEW_UPDATE:
					// The message is also sent when the query returned nothing, so an empty list
					// must leave the view unchanged.
					if (tmessage_list == null) {
						return;
					}
					if (tmessage_list.size() == 0) {
						return;
					}
					Map<String, String> map = tmessage_list.get(0);
					if (map != null) {
						TextView wendu = (TextView) findViewById(R.id.tianqi_value);
						// Empty strings keep the previous text and cached config, so a blank reply
						// does not wipe the last known temperature.
						if (map.get("wendu").length() != 0) {
							wendu.setText(map.get("wendu"));
						}
						if (map.get("xiayu").length() != 0) {
							mUserinfo.setConfig("today_xiayu", map.get("xiayu"));
						}
						if (map.get("wendu").length() != 0) {
							mUserinfo.setConfig("today_wendu", map.get("wendu"));
						}
						Log.e("mesg", "today wendu=" + map.get("wendu") + " xiayu=" + map.get("xiayu"));
					}
					break;
				}
			}
		};
		tthread = new Thread() {

			public void run() {
				super.run();
				// The weather query runs on this worker thread so the network call stays off the
				// main thread.
				WeatherQueryManage WQM = new WeatherQueryManageImpl();
				WeatherForm[] WF = WQM.weathertodayquery(CityId);
				// Drops any results from a previous run before refilling.
				tmessage_list.clear();
				if (WF.length >= 1) {
					for (int i = 0; i < WF.length; i++) {
						tmessage_map = new HashMap<String, String>();
						// Null forecasts are skipped, so list positions need not match WF indexes;
						// for example, [null, a] gives a list whose entry 0 is a.
						if (WF[i] != null) {
							tmessage_map.put("wendu", WF[i].getTemp());
							tmessage_map.put("xiayu", WF[i].getWeather());
							Log.e("mesg", "i=" + i + " wendu=" + tmessage_map.get("wendu") + " xiayu="
									+ tmessage_map.get("xiayu"));
							tmessage_list.add(tmessage_map);
						}
					}
				}
				// Sent whether or not anything was added; the handler returns early on an empty
				// list.
				Message message = new Message();
				message.what = VIEW_UPDATE;
				thandler.sendMessage(message);
			}
		};
		try {
			tthread.start();
		} catch (Exception e) {
		}
	}

	public void notifyFinish() {

	}

	/**
	 * Normalises the SIM line number to 11 characters. A null or shorter value becomes
	 * "00000000000", and a longer one loses its first three characters: 14 characters leave 11,
	 * but 13 would leave 10.
	 */
	public String getPhoneNumber() {
		Context context = this.getBaseContext();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneId = tm.getLine1Number();
		if (null == phoneId) {
			phoneId = "00000000000";
		} else {
			if (phoneId.length() != 11) {
				if (phoneId.length() < 11)
					phoneId = "00000000000";
				else {
					String prefix = phoneId.substring(3, phoneId.length());
					phoneId = prefix;

				}
			}
		}
		return phoneId;
	}

	/**
	 * 1 while paused and 0 while resumed; set in onPause and onResume.
	 */
	private int mStatus = 0;

	/**
	 * Re-runs this class's onResume work (bar visibility, config check, counter thread) on the
	 * instance held in ctx; before any onCreate, ctx is null and this throws.
	 */
	public static void resume() {
		MainActivity html5activity = (MainActivity) ctx;
		html5activity.onResume();
	}

	/**
	 * Order matters here: initView must bind the bars before any setVisible call, mUserinfo must
	 * exist before getCurentDay, and mFragmentAdapter must exist before InitViewPageView calls
	 * setListView on it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.ctx = this;
		TestinAgent.init(this);
		TestinAgent.setUserInfo("user@mail.example");// 设置用户信息
		getSlidingMenu().setMode(1);
		// Started before setContentView; its fields read the "config" preferences when it is
		// constructed.
		final AppThread apptime = new AppThread();
		apptime.start();
		mAppThread = apptime;
		setContentView(R.layout.activity_main);
		initView();
		ShareSDK.initSDK(this);// 示例分享，初始化ShareSDK
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		MsgServiceManager serviceManager = new MsgServiceManager(this);
		// 设置发送通知栏的图标[可选]
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		// 启动消息通道服务
		serviceManager.startService();
		Log.e("xinhuafd", "MsgServiceManager startService()...");
		// Set only once per process; later instances keep the first AssetManager.
		if (MyApp.mAssetManager == null)
			MyApp.mAssetManager = this.getAssets();
		WindowManager wm = this.getWindowManager();

		mUserinfo = new GetMyUserInfo(this);
		getCurentDay();
		// A stored value of 1 pauses image loading for the session; any other value lets it run.
		if (mUserinfo.getNotDownImg() == 1) {
			mImageLoader.stop();
		} else {
			mImageLoader.resume();
		}

		if (MyApp.getInstance().isCommonVersion()) {
			TextView title_name = (TextView) findViewById(R.id.title_name);
			title_name.setText(sp.getString("appName", ""));
		} else {
			TextView title_name = (TextView) findViewById(R.id.title_name);
			title_name.setText(sp.getString("appName", ""));
		}

		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		// A separate preferences file holds the phone number and screen size as strings; for
		// example, a width of 1080 is stored as "1080".
		SharedPreferences mSharedPreferences = getSharedPreferences("xinhuazwtzf", Context.MODE_PRIVATE);

		mPhoneNumber = mSharedPreferences.getString("phonenum", "");

		// Runs only when nothing is cached, so later launches reuse the stored number.
		if (mPhoneNumber.length() == 0) {
			mPhoneNumber = getPhoneNumber();
			mSharedPreferences.edit().putString("phonenum", mPhoneNumber).commit();
		}
		mUserinfo.updatePhoneNum(mPhoneNumber);

		Log.e("MainActivity", "xinhuazwtzf setting phonenum=" + mPhoneNumber);

		mSharedPreferences.edit().putString("mScreenWidth", mScreenWidth + "").commit();
		mSharedPreferences.edit().putString("mScreenHeight", mScreenHeight + "").commit();
		Log.e("MainActivity", "xinhuazwtzf setting mScreenWidth=" + mScreenWidth + " mScreenHeight=" + mScreenHeight);

		// Created before InitViewPageView, which passes the page list to it.
		mFragmentAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

		InitViewPageView();

		// Initial column id until onPageSelected records a real one.
		mCurrentLanmu = 101;

		// 创建一个adapter实例并绑定给ViewPager，再把TabPageIndicator对象与ViewPager绑定
		mFrameViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFrameViewPager.setAdapter(mFragmentAdapter);
		// The support ViewPager raises limits below 1 to 1; updateViewPageView later sets 1
		// explicitly.
		mFrameViewPager.setOffscreenPageLimit(0);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator is assigned only here, after the first InitViewPageView, which is why that
		// method checks it for null.
		indicator.setViewPager(mFrameViewPager);
		setVisible(ALLINVISIBLE);

		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			// Runs on each page change: it records the column, gates login-only ids, logs usage,
			// sets the bars, and posts a delayed refresh to the page's fragment.
			public void onPageSelected(final int arg0) {
				// getCurrentNetType reports no connection as the string "null", not a null
				// reference.
				if (MyApp.getCurrentNetType(MyApp.singleton).equals("null")) {
					toast("你的网络未连接!");
				}
				GetMyUserInfo user = new GetMyUserInfo(context);
				// Each page map holds one entry, so the first entry gives the column id and
				// fragment.
				Map<String, Fragment> map = listViewsViewPager.get(arg0);
				Iterator<Entry<String, Fragment>> iter = map.entrySet().iterator();
				String lanmuidstr = "";
				Fragment fragment = null;
				while (iter.hasNext()) {
					Entry<String, Fragment> entry = iter.next();
					lanmuidstr = entry.getKey();
					fragment = entry.getValue();
					break;
				}
				// Keys are always built from int ids with + "", so parseInt gets a plain decimal
				// string.
				final int lanmuid = Integer.parseInt(lanmuidstr);

				final Fragment fragment1 = fragment;
				// Opens the login screen but does not stop this method; the gated ids return early
				// below when the user is still logged out.
				if ((lanmuid == 400 || lanmuid == 111 || YuqingFragment.list.contains(lanmuid))
						&& mUserinfo.isLogined() == false) {
					Intent i = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(i);
				}

				// The id is saved before any early return, so even a gated page is recorded as
				// current.
				SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putInt("mCurLanmuID", lanmuid);
				edit.commit();
				mCurrentLanmu = lanmuid;
				MyApp.mCurLanmu = mCurrentLanmu;

				// For a logged-out user on 400 or a yuqing id, this return skips usage logging,
				// the data request and the touch-mode update.
				if (lanmuid == 400 || YuqingFragment.list.contains(lanmuid)) {
					if (user.isLogined() == false) {
						setVisible(ALLINVISIBLE);
						return;
					}
				} else {
					setVisible(ALLINVISIBLE);
				}

				Log.e("Main", "position=" + arg0 + " lanmuid=" + lanmuid);

				int columnId = OperateServer.convertColumn(lanmuid);
				OperateServer.insertData(OperateValue.TYPE_COLUMN, columnId, "", 0, 0);

				int delaytime = 0;

				// The refresh runs 100 ms later, and the fragment type is chosen from
				// mJiaoLiuChecked: 1 XiaoXi, 2 Zuqun, 3 RenWu, 4 address book (no refresh), any
				// other value XiaoXi. In the common version the page is a BlankViewFragment, which
				// is skipped.
				if (lanmuid == 400) {// 交流
					setVisible(JIAOLIUVISIBLE);
					Handler handler = new Handler();

					handler.postDelayed(new Runnable() {
						public void run() {
							if (fragment1 instanceof BlankViewFragment) {
								return;
							}
							if (mJiaoLiuChecked == 1) {
								((XiaoXiFragment) fragment1).sendDataRequestXiaoXi(100);
							} else if (mJiaoLiuChecked == 2) {
								((ZuqunFragment) fragment1).sendDataRequestZuQun(100);
							} else if (mJiaoLiuChecked == 3) {
								((RenWuFragment) fragment1).sendDataRequestRenWu(100);
							} else if (mJiaoLiuChecked != 4) {// 通讯录不进行数据刷新
								((XiaoXiFragment) fragment1).sendDataRequestXiaoXi(100);
							}
						}
					}, 100);
				} else if (lanmuid == 111) {// 学习
					// XUEXIVISIBLE is neither bar value, so setVisible hides both bars here.
					if (user.isLogined()) {
						setVisible(XUEXIVISIBLE);
					}
					// The wait is 1000 ms when the fragment's mContext is still null, and 100 ms
					// otherwise.
					if (!MyApp.getInstance().isCommonVersion()) {
						if (((XueXiTabCustomFragment) fragment).mContext == null) {
							delaytime = 1000;
						} else {
							delaytime = 100;
						}
						Log.e("Main", "position=" + arg0 + " lanmuid=" + lanmuid + " delaytime=" + delaytime);
						Handler handler = new Handler();
						final Fragment fragmenttmp = fragment;
						handler.postDelayed(new Runnable() {
							public void run() {
								((XueXiTabCustomFragment) fragmenttmp).sendDataRequest(100);// 学习
																							// 公共培训
							}
						}, delaytime);
					}
				} else {
					// A column with a URL is loaded as a standalone web page and is not refreshed
					// here; a null LanmuInfo counts as having no URL.
					LanmuInfo lanmuInfo = Zwtzf.getInstance().getLanmuInfoById(lanmuid);
					String lanmuurl = lanmuInfo == null ? null : lanmuInfo.getLanmuurl();
					// 单独网页加载的栏目不在这里刷新
					if (lanmuurl == null) {

						if (lanmuid == 102) {
							if (mUserinfo.isLogined() == true) {
								setVisible(YUQINGVISIBLE);
							}
							// A YuQingTabCustomFragment refreshes at once. Otherwise, in the
							// non-common version, the YuqingFragment is pointed at a sub-column
							// from mYuqingChecked (1 to 121, 2 to 122, 3 to 123, 4 to 124,
							// anything else 121) before it requests.
							if (fragment1 instanceof YuQingTabCustomFragment) {
								((YuQingTabCustomFragment) fragment1).sendDataRequest(100);
							} else if (!MyApp.getInstance().isCommonVersion()) {
								final Fragment fragmenttmp = fragment1;
								if (((YuqingFragment) fragmenttmp).mContext == null) {
									delaytime = 1000;
								} else {
									delaytime = 100;
								}
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										if (mYuqingChecked == 1) {
											((YuqingFragment) fragmenttmp).setLanMuID(121);
											((YuqingFragment) fragmenttmp).sendDataRequest(100);// 舆情
										} else if (mYuqingChecked == 2) {
											((YuqingFragment) fragmenttmp).setLanMuID(122);
											((YuqingFragment) fragmenttmp).sendDataRequest(100);// 舆情
										} else if (mYuqingChecked == 3) {
											((YuqingFragment) fragmenttmp).setLanMuID(123);
											((YuqingFragment) fragmenttmp).sendDataRequest(100);// 舆情
										} else if (mYuqingChecked == 4) {
											((YuqingFragment) fragmenttmp).setLanMuID(124);
											((YuqingFragment) fragmenttmp).sendDataRequest(100);// 舆情
										} else {// 打开默认
											((YuqingFragment) fragmenttmp).setLanMuID(121);
											((YuqingFragment) fragmenttmp).sendDataRequest(100);// 舆情
										}
									}
								}, delaytime);
							}
						} else if (lanmuid == 130) {// 好人好事需要隐藏vtab
							// Hides both bars for page 130.
							setVisible(ALLINVISIBLE);
							final HaorenFragment haorenFragment = (HaorenFragment) fragment;
							if (haorenFragment.mContext == null) {
								delaytime = 1000;
							} else {
								delaytime = 100;
							}
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
								}
							}, delaytime);
						} else {
							// Any other column: the id is set on the fragment right away, and the
							// request follows after the same 1000/100 ms rule.
							BaseFragment baseFragment = null;
							if (baseFragment == null) {
								baseFragment = (BaseFragment) (fragment);
							}
							if (baseFragment.mContext == null) {
								delaytime = 1000;
							} else {
								delaytime = 100;
							}
							baseFragment.setLanMuID(lanmuid);
							Log.e("Main", "position=" + arg0 + " lanmuid=" + lanmuid + " delaytime=" + delaytime);
							final Fragment fragmenttmp = baseFragment;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									((BaseFragment) fragmenttmp).sendDataRequest(100);
								}
							}, delaytime);
						}

					}
				}

				// 最后一页时切换侧滑手势模式
				if (arg0 == TITLE.length - 1) {
					// Reached only on the last page, index TITLE.length - 1, because getCount
					// returns TITLE.length; other pages restore the touch mode set in onCreate.
					Log.e("Main", "position ==getCount()-1");
					getSlidingMenu().setTouchModeAbove(1);
				} else {
					getSlidingMenu().setTouchModeAbove(0);
				}

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ImageView myinfo = (ImageView) findViewById(R.id.myinfo);
		// Opens the sliding menu and logs a menu-open event.
		myinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getSlidingMenu().showMenu();
				OperateServer.insertData(OperateValue.TYPE_FUNCTION, OperateValue.SUBTYPE_FUNCTION_OPENMENU, "", 0, 0);
			}
		});
		LinearLayout tianqiall = (LinearLayout) findViewById(R.id.tianqiall);
		// Same routing as the temperature text in initConfigTianQi.
		tianqiall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String localcity = MainActivity.getsp().getString("localLanmuName", "");
				if (localcity.contains("安徽")) {
					Intent in = new Intent(ctx, MapActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(ctx, DownApkActivity.class);
					startActivity(in);
				}
			}
		});
		ImageView addlanmu = (ImageView) findViewById(R.id.addlanmu);
		addlanmu.setMinimumWidth(addlanmu.getHeight());
		// Request code 1 makes onActivityResult rebuild every page after the column manager
		// closes.
		addlanmu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, LanMuMgrActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				i.putExtras(bundle);
				startActivityForResult(i, 1);
			}
		});
		// 设置手势模式
		getSlidingMenu().setTouchModeAbove(0);
		// Registration runs on its own thread using the static coordinates.
		sendUserRegInfoCmd();

		// When started with isChat, the pager jumps to the configured page with id 400; if 400
		// appears more than once the last one wins, and if it is absent the pager stays on page 0.
		// MyApp.msgcount is reset in that case.
		boolean FD_CHAT = getIntent().getBooleanExtra("isChat", false);
		if (FD_CHAT) {
			int[] lanmuidary = mUserinfo.getLanMuIDConfigArray();
			int index = 0;
			for (int i = 0; i < lanmuidary.length; i++) {
				if (lanmuidary[i] == 400) {
					index = i;
				}
			}
			mFrameViewPager.setCurrentItem(index);
			MyApp.msgcount = 0;
		} else {
			mFrameViewPager.setCurrentItem(0);
		}

		UpdateManager manager = new UpdateManager(this);
		manager.checkUpdate();

		initFork();
	}

	/**
	 * Passes the service process id, as a decimal string, and Zwtzf.serviceName to VoiceCore.
	 */
	private void initFork() {
		// 语音收发初始化
		int pid = MyApp.getServicePid();
		VoiceCore.getInstance().InitFork("" + pid, Zwtzf.serviceName);

	}

	private FrameLayout mYuqingLayout;

	/**
	 * Binds the two sub-tab bars; their listeners set mYuqingChecked/mJiaoLiuChecked, which
	 * onPageSelected reads when the page is shown again.
	 */
	private void initView() {
		mYuqingLayout = (FrameLayout) findViewById(R.id.yuqing_framlayout);
		mJiaoLiuLayout = (FrameLayout) findViewById(R.id.jiaoliu_framlayout);
		mYuqingRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		mJiaoLiuRadioGroup = (RadioGroup) findViewById(R.id.main_jiaoliu_radiogroup);
		mYuqingRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Expects a page with id 102, since this bar is only shown for that page; the
				// listener works on that page's fragment.
				Map<String, Fragment> map = getFragmentFromCreatedList(102);
				Iterator<Entry<String, Fragment>> iter = map.entrySet().iterator();
				String lanmuidstr = null;
				Fragment fragment = null;
				while (iter.hasNext()) {
					Entry<String, Fragment> entry = iter.next();
					lanmuidstr = entry.getKey();
					fragment = entry.getValue();
					break;
				}

				Log.e("XUEXI", "checkedId=" + checkedId);
				// Each button logs its sub-column, points the YuqingFragment at sub-column 121 to
				// 124 and its first XML URL, and requests with 200; mYuqingChecked records the
				// choice for later page selections.
				if (checkedId == R.id.tabbtn1) {
					mYuqingChecked = 1;
					int columnId = OperateServer.convertColumn(121);
					OperateServer.insertData(OperateValue.TYPE_COLUMN, columnId, "", 0, 0);

					((YuqingFragment) fragment).setLanMuID(121);
					((YuqingFragment) fragment).setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(121));
					((YuqingFragment) fragment).sendDataRequest(200);// 舆情
				} else if (checkedId == R.id.tabbtn2) {
					int columnId = OperateServer.convertColumn(122);
					OperateServer.insertData(OperateValue.TYPE_COLUMN, columnId, "", 0, 0);

					((YuqingFragment) fragment).setLanMuID(122);
					((YuqingFragment) fragment).setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(122));
					((YuqingFragment) fragment).sendDataRequest(200);// 舆情
					mYuqingChecked = 2;
				} else if (checkedId == R.id.tabbtn3) {
					int columnId = OperateServer.convertColumn(123);
					OperateServer.insertData(OperateValue.TYPE_COLUMN, columnId, "", 0, 0);

					((YuqingFragment) fragment).setLanMuID(123);
					((YuqingFragment) fragment).setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(123));
					((YuqingFragment) fragment).sendDataRequest(200);// 舆情
					mYuqingChecked = 3;
				} else if (checkedId == R.id.tabbtn4) {
					int columnId = OperateServer.convertColumn(124);
					OperateServer.insertData(OperateValue.TYPE_COLUMN, columnId, "", 0, 0);

					((YuqingFragment) fragment).setLanMuID(124);
					((YuqingFragment) fragment).setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(124));
					((YuqingFragment) fragment).sendDataRequest(200);// 舆情
					mYuqingChecked = 4;
				}
			}
		});
		mJiaoLiuRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// setFragmentFromCreatedList rebuilds every page through InitViewPageView, which
				// picks the 400 fragment from mJiaoLiuChecked, so the flag is set before the call;
				// frachs itself is not read there.
				Map<String, Fragment> frachs = new HashMap<String, Fragment>();
				Map<String, Fragment> map = new HashMap<String, Fragment>();
				Log.e("XUEXI", "checkedId=" + checkedId);
				if (checkedId == R.id.jiaoliu_tabbtn1) {
					OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_CHAT_CLASS_MSG, "", 0, 0);
					frachs.put(400 + "", new XiaoXiFragment());
					mJiaoLiuChecked = 1;
					setFragmentFromCreatedList(frachs);
				} else if (checkedId == R.id.jiaoliu_tabbtn2) {
					OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_CHAT_CLASS_GROUP, "", 0, 0);
					frachs.put(400 + "", new ZuqunFragment());
					mJiaoLiuChecked = 2;
					setFragmentFromCreatedList(frachs);
				} else if (checkedId == R.id.jiaoliu_tabbtn3) {
					OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_CHAT_CLASS_TASK, "", 0, 0);
					frachs.put(400 + "", new RenWuFragment());
					mJiaoLiuChecked = 3;
					setFragmentFromCreatedList(frachs);
				} else if (checkedId == R.id.jiaoliu_tabbtn4) {
					OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_CHAT_CLASS_BOOK, "", 0, 0);
					frachs.put(400 + "", new DepartmentFragment());
					mJiaoLiuChecked = 4;
					setFragmentFromCreatedList(frachs);
				}
				// Fetches the newly built 400 fragment and requests at once; choice 4
				// (DepartmentFragment) gets no request.
				Map<String, Fragment> newMap = getFragmentFromCreatedList(400);
				Iterator<Entry<String, Fragment>> iter = newMap.entrySet().iterator();
				String lanmuidstr = null;
				Fragment fragment = null;
				while (iter.hasNext()) {
					Entry<String, Fragment> entry = iter.next();
					lanmuidstr = entry.getKey();
					fragment = entry.getValue();
					break;
				}
				if (mJiaoLiuChecked == 1) {
					((XiaoXiFragment) fragment).sendDataRequestXiaoXi(100);
				} else if (mJiaoLiuChecked == 2) {
					((ZuqunFragment) fragment).sendDataRequestZuQun(100);
				} else if (mJiaoLiuChecked == 3) {
					((RenWuFragment) fragment).sendDataRequestRenWu(100);
				}
			}

		});
	}

	private GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;

	/**
	 * Creates one GetXmlFromLocalOrSvr on first use and returns that same instance afterwards.
	 */
	public GetXmlFromLocalOrSvr getXmlSvr() {
		if (mBaseGetXmlFromSvr == null) {
			mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		}
		return mBaseGetXmlFromSvr;
	}

	/**
	 * 1 to 4 stand for yuqing sub-columns 121 to 124; the default 1 matches the 121 that
	 * InitViewPageView sets.
	 */
	private int mYuqingChecked = 1;
	/**
	 * 1 to 4 select XiaoXiFragment, ZuqunFragment, RenWuFragment and DepartmentFragment for page
	 * 400.
	 */
	private int mJiaoLiuChecked = 1;

	/**
	 * Only YUQINGVISIBLE and JIAOLIUVISIBLE show a bar; any other value, including XUEXIVISIBLE,
	 * hides both.
	 */
	private void setVisible(int lanmu) {
		// a YuQingTabCustomFragment on page 102 has its own sub-column bar
		if (lanmu == YUQINGVISIBLE && getFragmentFromCreatedList(102) != null
				&& getFragmentFromCreatedList(102).get("102") instanceof YuQingTabCustomFragment) {
			// A YuQingTabCustomFragment on page 102 falls back to hiding both bars.
			lanmu = ALLINVISIBLE;
		}
		if (lanmu == YUQINGVISIBLE) {
			mYuqingLayout.setVisibility(View.VISIBLE);
			mJiaoLiuLayout.setVisibility(View.GONE);
		} else if (lanmu == JIAOLIUVISIBLE) {
			mYuqingLayout.setVisibility(View.GONE);
			mJiaoLiuLayout.setVisibility(View.VISIBLE);
		} else {
			mYuqingLayout.setVisibility(View.GONE);
			mJiaoLiuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Plain int codes compared only inside setVisible.
	 */
	private int YUQINGVISIBLE = 1;
	private int XUEXIVISIBLE = 2;
	private int JIAOLIUVISIBLE = 3;
	private int ALLINVISIBLE = 4;

	/**
	 * The first back press shows a toast and returns without calling super. A second press within
	 * five seconds stops ShareSDK and the image loader, calls AppExit, and then passes the key to
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mExitCount++;
			if (mExitCount == 1) {
				Handler handler = new Handler();
				// Clears the count after 5000 ms, so the two presses must fall within that window.
				handler.postDelayed(new Runnable() {
					public void run() {
						mExitCount = 0;
					}
				}, 5000);
				toast("请再按一次退出" + MyApp.getInstance().APP_NAME + "!");
				return false;
			} else if (mExitCount >= 2) {
				ShareSDK.stopSDK(this);// 示例分享，停止ShareSDK
				mImageLoader.stop();
				MyApp.getInstance().AppExit();

			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			ShareSDK.stopSDK(this);// 示例分享，停止ShareSDK
			mImageLoader.stop();
			MyApp.getInstance().AppExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses the application context, so the toast does not hold this activity.
	 */
	private void toast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据栏目ID，获取当前已经生成的Fragment
	 */
	public Map<String, Fragment> getFragmentFromCreatedList(int lanmuid) {
		// Scans the pages in order and compares each first key with the decimal id; for example,
		// 102 matches key "102". It returns that page's map, or null when no page matches or the
		// list is empty.
		Map<String, Fragment> map = null;
		for (int i = 0; i < listViewsViewPager.size(); i++) {
			map = listViewsViewPager.get(i);
			Iterator<Entry<String, Fragment>> iter = map.entrySet().iterator();
			String lanmuidstr = null;
			while (iter.hasNext()) {
				Entry<String, Fragment> entry = iter.next();
				lanmuidstr = entry.getKey();
				break;
			}
			if (lanmuidstr != null && lanmuidstr.equals(lanmuid + "")) {
				break;
			}
			// Cleared on a mismatch so that a scan with no match ends with null.
			map = null;
		}
		return map;
	}

	/**
	 * Does nothing unless some page is keyed "400"; if one is, it calls InitViewPageView once to
	 * rebuild every page and then stops.
	 */
	public void setFragmentFromCreatedList(Map<String, Fragment> map1) {
		Map<String, Fragment> map = null;
		boolean flag = false;
		for (int i = 0; i < listViewsViewPager.size(); i++) {
			map = listViewsViewPager.get(i);
			Iterator<Entry<String, Fragment>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, Fragment> entry = iter.next();
				String lanmuidstr = entry.getKey();
				if (lanmuidstr.equals("400")) {
					InitViewPageView();
					flag = true;
					break;
				}
			}
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Builds one page per configured column id, in configuration order. A column with a URL gets a
	 * web fragment only for ids 110 and 302; without a URL it gets a T1Activity. The id-specific
	 * checks below then replace that choice for 103, 102, 104, 250, 130, 600, 400 and 111.
	 */
	public void InitViewPageView() {
		// TITLE, the page list and the config snapshot are all refreshed from the same
		// GetMyUserInfo here, so getCount stays equal to the list size.
		TITLE = mUserinfo.getLanMuNameConfigArray();
		Log.e("main", "curname = " + MyApp.CUR_LANMUDIR);
		// A fresh list; setListView below detaches the fragments of the previous list first.
		listViewsViewPager = new ArrayList<Map<String, Fragment>>();
		int[] lanmuidary = mUserinfo.getLanMuIDConfigArray();

		// Snapshot of the raw configuration string that updateViewPageView compares against on
		// every resume.
		mInitLanMuCongfigList = mUserinfo.getLanMuConfigList();
		for (int i = 0; i < lanmuidary.length; i++) {
			Map<String, Fragment> map = new HashMap<String, Fragment>();
			int lanmuid = lanmuidary[i];
			LanmuInfo lanmuInfo = Zwtzf.getInstance().getLanmuInfoById(lanmuid);
			// With no LanmuInfo the URL stays "" rather than null, so such an id takes the URL
			// branch; unless it is 110, 302 or one of the ids checked below, its map stays empty.
			String lanmuurl = "";
			if (lanmuInfo != null) {
				lanmuurl = lanmuInfo.getLanmuurl();
			}

			if (lanmuurl != null) {
				Log.d("lanmuurl", lanmuurl);
				Log.i("main", "lnmuid = " + lanmuid);
				if (lanmuid == 110) {
					LocalWebFragment t3 = new LocalWebFragment();
					map.put(lanmuidary[i] + "", t3);
				} else if (lanmuid == 302) {
					ChinaNetThingFragment t3 = new ChinaNetThingFragment();
					map.put(lanmuidary[i] + "", t3);
				}
			} else {
				T1Activity t1 = new T1Activity();
				t1.setLanMuID(lanmuid);
				map.put(lanmuidary[i] + "", t1);
			}
			// 图片直播的添加方法
			if (lanmuidary[i] == 103) {
				// The puts below use the same key, so they replace whatever the URL branch stored
				// for these ids.
				T3Activity t3 = null;
				if (t3 == null)
					t3 = new T3Activity();
				map.put(lanmuidary[i] + "", t3);
			} else if (lanmuidary[i] == 102) {
				YuqingFragment t1 = null;
				if (t1 == null)
					t1 = new YuqingFragment();
				// The yuqing page starts on sub-column 121, matching the default mYuqingChecked of
				// 1.
				t1.setLanMuID(121);
				map.put(lanmuidary[i] + "", t1);
			} else if (lanmuidary[i] == 104) {
				T4Activity t4 = null;
				if (t4 == null)
					t4 = new T4Activity();
				map.put(lanmuidary[i] + "", t4);
			} else if (lanmuidary[i] == 250) {
				OnSiteFragment t = new OnSiteFragment();
				map.put(lanmuidary[i] + "", t);
			} else if (lanmuidary[i] == 130) {
				HaorenFragment t = new HaorenFragment();
				map.put(lanmuidary[i] + "", t);
			} else if (lanmuidary[i] == GetXmlFromLocalOrSvr.LANMU_BIANMING) {
				map.put(lanmuidary[i] + "", new BianMingTabCustomFragment());
			} else if (lanmuidary[i] == 400) {// 交流单独处理
				// The common version gets a BlankViewFragment for 400 and 111, which
				// onPageSelected skips or never refreshes.
				if (MyApp.getInstance().isCommonVersion()) {
					BlankViewFragment t3 = null;
					if (t3 == null)
						t3 = new BlankViewFragment();
					t3.setLanMuID(lanmuidary[i]);
					map.put(lanmuidary[i] + "", t3);
				} else {

					// A value outside 1 to 4 adds nothing here, leaving whatever the earlier
					// branch stored.
					if (mJiaoLiuChecked == 1) {
						XiaoXiFragment t3 = new XiaoXiFragment();
						map.put(lanmuidary[i] + "", t3);
					} else if (mJiaoLiuChecked == 2) {
						ZuqunFragment t3 = new ZuqunFragment();
						map.put(lanmuidary[i] + "", t3);
					} else if (mJiaoLiuChecked == 3) {
						RenWuFragment t3 = new RenWuFragment();
						map.put(lanmuidary[i] + "", t3);
					} else if (mJiaoLiuChecked == 4) {
						DepartmentFragment t3 = new DepartmentFragment();
						map.put(lanmuidary[i] + "", t3);
					}
				}
			} else if (lanmuidary[i] == 111) {// 学习单独处理
				if (MyApp.getInstance().isCommonVersion()) {
					BlankViewFragment t4 = null;
					if (t4 == null)
						t4 = new BlankViewFragment();
					t4.setLanMuID(lanmuidary[i]);
					map.put(lanmuidary[i] + "", t4);
				} else {
					XueXiTabCustomFragment t4 = null;
					if (t4 == null)
						t4 = new XueXiTabCustomFragment();
					map.put(lanmuidary[i] + "", t4);
				}
			}

			// Every configured id adds a page, even when its map is empty.
			listViewsViewPager.add(map);
		}
		mFragmentAdapter.setListView(listViewsViewPager);
		// Null during the first call from onCreate, because the indicator is found only
		// afterwards.
		if (indicator != null) {
			indicator.notifyDataSetChanged();
		}
		mFragmentAdapter.notifyDataSetChanged();

	}

	/**
	 * Returns true at the first configured page whose fragment is of the type checked for its id
	 * and still has a null mContext; otherwise it returns false.
	 */
	public boolean isNeedInitFragment() {
		int[] lanmuidary = mUserinfo.getLanMuIDConfigArray();
		for (int i = 0; i < lanmuidary.length; i++) {
			Map<String, Fragment> maptmp = getFragmentFromCreatedList(lanmuidary[i]);
			Fragment fragment = maptmp == null ? null : maptmp.get(lanmuidary[i] + "");
			if (lanmuidary[i] == 103) {
				if (fragment instanceof T3Activity) {
					T3Activity t3 = (T3Activity) fragment;
					if (t3.mContext == null) {
						return true;
					}
				}
			} else if (lanmuidary[i] == 102) {
				if (fragment instanceof T1Activity) {
					T1Activity t3 = (T1Activity) fragment;
					if (t3.mContext == null) {
						return true;
					}
				}
			} else if (lanmuidary[i] == 104) {
				if (fragment instanceof T4Activity) {
					T4Activity t3 = (T4Activity) fragment;
					if (t3.mContext == null) {
						return true;
					}
				}
			} else if (lanmuidary[i] == 400) {// 交流单独处理
				if (MyApp.getInstance().isCommonVersion() == false) {
					if (fragment instanceof JiaoLiuTabCustomFragment) {
						JiaoLiuTabCustomFragment t3 = (JiaoLiuTabCustomFragment) fragment;
						if (t3.mContext == null) {
							return true;
						}
					}
				}
			} else if (lanmuidary[i] == 111) {// 学习单独处理
				if (MyApp.getInstance().isCommonVersion() == false) {
					if (fragment instanceof XueXiTabCustomFragment) {
						XueXiTabCustomFragment t3 = (XueXiTabCustomFragment) fragment;
						if (t3.mContext == null) {
							return true;
						}
					}
				}
			} else {
				if (fragment instanceof T1Activity) {
					T1Activity t3 = (T1Activity) fragment;
					if (t3.mContext == null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Null until InitViewPageView runs; updateViewPageView depends on that having happened in
	 * onCreate.
	 */
	private String mInitLanMuCongfigList = null;

	/**
	 * Rebuilds only when the configuration string differs from the snapshot or forceFlag is
	 * non-zero; for example, forceFlag 0 with an unchanged string just logs. It keeps existing
	 * page maps by id and creates fragments only for ids that have no page yet.
	 */
	public void updateViewPageView(int forceFlag) {
		if (!mInitLanMuCongfigList.equals(mUserinfo.getLanMuConfigList()) || forceFlag != 0) {
			TITLE = mUserinfo.getLanMuNameConfigArray();
			mInitLanMuCongfigList = mUserinfo.getLanMuConfigList();
			Log.e("xinhuafd", "new TITLE=" + mUserinfo.getLanMuConfigList());
			int[] lanmuidary = mUserinfo.getLanMuIDConfigArray();

			List<Map<String, Fragment>> listViewsViewPagernew = new ArrayList<Map<String, Fragment>>();
			for (int i = 0; i < lanmuidary.length; i++) {
				// Reused maps keep their fragment instances, though setListView still detaches
				// them before the pager asks getItem again.
				Map<String, Fragment> maptmp = getFragmentFromCreatedList(lanmuidary[i]);
				int lanmuid = lanmuidary[i];
				LanmuInfo lanmuInfo = Zwtzf.getInstance().getLanmuInfoById(lanmuid);
				// Unlike InitViewPageView, a missing LanmuInfo counts as no URL here, so such an
				// id falls through to the T1Activity branch.
				String lanmuurl = lanmuInfo == null ? null : lanmuInfo.getLanmuurl();
				if (lanmuurl != null) {
					if (maptmp == null) {
						maptmp = new HashMap<String, Fragment>();
						if (lanmuid == 110) {
							LocalWebFragment t3 = new LocalWebFragment();
							maptmp.put(lanmuidary[i] + "", t3);
						} else if (lanmuid == 302) {
							ChinaNetThingFragment t3 = new ChinaNetThingFragment();
							maptmp.put(lanmuidary[i] + "", t3);
						}
					}
				}
				if (lanmuidary[i] == 103) {
					if (maptmp == null) {
						maptmp = new HashMap<String, Fragment>();
						T3Activity t3 = new T3Activity();
						t3.setLanMuID(lanmuidary[i]);
						maptmp.put(lanmuidary[i] + "", t3);
						Log.e("xinhuafd", "new LANMU_TUPIAN");
					}
				} else if (lanmuidary[i] == 102) {
					// Here the non-common 102 page is a YuQingTabCustomFragment, which setVisible
					// treats as having its own bar.
					if (MyApp.getInstance().isCommonVersion()) {
						if (maptmp == null) {
							maptmp = new HashMap<String, Fragment>();
							BlankViewFragment t3 = new BlankViewFragment();
							t3.setLanMuID(lanmuidary[i]);
							maptmp.put(lanmuidary[i] + "", t3);
							Log.e("xinhuafd", "new LANMU_XUEXI");
						}
					} else {
						if (maptmp == null) {
							maptmp = new HashMap<String, Fragment>();
							YuQingTabCustomFragment t3 = new YuQingTabCustomFragment();
							t3.setSubLanMuID(121);
							maptmp.put(lanmuidary[i] + "", t3);
							Log.e("xinhuafd", "new LANMU_XUEXI");
						}
					}
				} else if (lanmuidary[i] == 130) {
					if (maptmp == null) {
						maptmp = new HashMap<String, Fragment>();
						HaorenFragment t = new HaorenFragment();
						maptmp.put(lanmuidary[i] + "", t);
					}
				} else if (lanmuidary[i] == GetXmlFromLocalOrSvr.LANMU_BIANMING) {
					// its column has a url, so the map above may be there but empty
					if (maptmp == null || maptmp.isEmpty()) {
						maptmp = new HashMap<String, Fragment>();
						maptmp.put(lanmuidary[i] + "", new BianMingTabCustomFragment());
					}
				} else if (lanmuidary[i] == 104) {
					if (maptmp == null) {
						maptmp = new HashMap<String, Fragment>();
						T4Activity t3 = new T4Activity();
						t3.setLanMuID(lanmuidary[i]);
						maptmp.put(lanmuidary[i] + "", t3);
						Log.e("xinhuafd", "new LANMU_SHIPING");
					}
				} else if (lanmuidary[i] == 400) {// 交流单独处理
					if (MyApp.getInstance().isCommonVersion()) {
						if (maptmp == null) {
							maptmp = new HashMap<String, Fragment>();
							BlankViewFragment t3 = new BlankViewFragment();
							t3.setLanMuID(lanmuidary[i]);
							maptmp.put(lanmuidary[i] + "", t3);
							Log.e("xinhuafd", "new LANMU_JIAOLIU");
						}
					} else {
						if (maptmp == null) {
							maptmp = new HashMap<String, Fragment>();
							JiaoLiuTabCustomFragment t3 = new JiaoLiuTabCustomFragment();
							t3.setLanMuID(lanmuidary[i]);
							maptmp.put(lanmuidary[i] + "", t3);
							Log.e("xinhuafd", "new LANMU_JIAOLIU");
						}
					}
				} else if (lanmuidary[i] == 111) {// 学习单独处理

					if (MyApp.getInstance().isCommonVersion()) {
						if (maptmp == null) {
							maptmp = new HashMap<String, Fragment>();
							BlankViewFragment t3 = new BlankViewFragment();
							t3.setLanMuID(lanmuidary[i]);
							maptmp.put(lanmuidary[i] + "", t3);
							Log.e("xinhuafd", "new LANMU_XUEXI");
						}
					} else {
						if (maptmp == null) {
							maptmp = new HashMap<String, Fragment>();
							XueXiTabCustomFragment t3 = new XueXiTabCustomFragment();
							t3.setLanMuID(lanmuidary[i]);
							maptmp.put(lanmuidary[i] + "", t3);
							Log.e("xinhuafd", "new LANMU_XUEXI");
						}
					}
				} else {
					if (maptmp == null) {
						maptmp = new HashMap<String, Fragment>();
						T1Activity t1 = new T1Activity();
						t1.setLanMuID(lanmuid);
						maptmp.put(lanmuidary[i] + "", t1);
					}
				}
				// For a URL column that is not 110, 302 or a special id, the map added here is
				// empty.
				listViewsViewPagernew.add(maptmp);
			}
			// setListView must see the old list first to detach its fragments, so the field is
			// swapped only afterwards.
			mFragmentAdapter.setListView(listViewsViewPagernew);
			listViewsViewPager = listViewsViewPagernew;
			mFragmentAdapter.notifyDataSetChanged();
			// The rebuilt pager always returns to the first page.
			indicator.setCurrentItem(0);
			indicator.notifyDataSetChanged();
			mFrameViewPager.setOffscreenPageLimit(1);
			getSlidingMenu().setTouchModeAbove(0);
		} else {
			Log.e("xinhuafd", "equal return mInitLanMuCongfigList=" + mInitLanMuCongfigList);
		}
	}

	/**
	 * The worker reads the user config first from the cache and then from the network, posting
	 * each non-empty result with code 1; the handler currently ignores the data.
	 */
	public void sendGetUserInfoCmd() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 目前不对取到的数据做显示处理
				List<Map<String, Object>> maplist = (List<Map<String, Object>>) msg.obj;
			}
		};
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Code 9 is sent with no payload before any loading starts.
				handler.sendMessage(handler.obtainMessage(9));
				String s = mPhoneNumber;

				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(MainActivity.this);
				glist = svr.getCacheXml(svr.getConfigUrl());// 从本地获取用户信息
				Log.e("Main", "getMyInfoUrl=" + svr.getConfigUrl());
				if (glist != null) {
					if (glist.size() != 0) {
						GetMyUserInfo userinfo = new GetMyUserInfo(MainActivity.this, glist);
						handler.sendMessage(handler.obtainMessage(1, glist));
					}
				}
				glist = svr.getXmlListMap(svr.getConfigUrl());// 从网络获取用户信息
				if (glist != null) {
					if (glist.size() != 0) {
						GetMyUserInfo userinfo = new GetMyUserInfo(MainActivity.this, glist);
						SharedPreferences sp = MainActivity.this.getSharedPreferences("config", Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						// Both keys get the same current number after a successful network read.
						edit.putString("preNumber", mPhoneNumber);
						edit.putString("nowNumber", mPhoneNumber);
						edit.commit();
						handler.sendMessage(handler.obtainMessage(1, glist));
					}
				}
			}

		});
		mThread.start();
	}

	/**
	 * Static access to the shared "config" file through MyApp.singleton, usable without an
	 * activity instance.
	 */
	public static SharedPreferences getsp() {
		SharedPreferences sp = MyApp.singleton.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * Sends the DeviceInfo map, including the static coordinates, to the server on a new thread
	 * for each call.
	 */
	public void sendUserRegInfoCmd() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(MainActivity.this);
				DeviceInfo devinfo = new DeviceInfo(MainActivity.this);
				devinfo.setLatitudeAndLongitude(latitude, longitude);
				Map<String, Object> map = devinfo.getDevInfoMap();
				svr.SendUseRegInfoCmdToSvr(map);// 设置用户信息
			}
		});
		th.start();
	}

	/**
	 * Request code 1 comes from the add-column button; the pages are rebuilt and the pager returns
	 * to page 0 whatever the result code is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			Log.e("Main", "onActivityResult=");
			InitViewPageView();
			mFrameViewPager.setCurrentItem(0);
		}
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Stops image loading while the screen is not visible.
	 */
	@Override
	public void onPause() {
		mImageLoader.stop();
		mStatus = 1;
		super.onPause();
	}

	/**
	 * Re-applies the sub-tab bars for mCurrentLanmu and the login state, resumes image loading,
	 * rebuilds the pages only if the column configuration changed, and restarts the counter thread
	 * if it has died.
	 */
	@Override
	public void onResume() {
		super.onResume();
		TestinAgent.onResume(this);
		// Logged-out users on login-only pages see no sub-tab bar.
		if (mCurrentLanmu == 400 || YuqingFragment.list.contains(mCurrentLanmu)) {
			GetMyUserInfo user = new GetMyUserInfo(context);
			if (user.isLogined() == false) {
				setVisible(ALLINVISIBLE);
			} else {
				if (mCurrentLanmu == 400) {
					setVisible(JIAOLIUVISIBLE);
				}
				if (YuqingFragment.list.contains(mCurrentLanmu)) {
					setVisible(YUQINGVISIBLE);
				}
			}
		} else {
			setVisible(ALLINVISIBLE);
		}
		mImageLoader.resume();
		mStatus = 0;
		// Passing 0 means no rebuild unless the configuration string changed, for example after
		// the column manager saved a new order.
		updateViewPageView(0);
		Log.e("Main", "onResume");
		// A counter thread is started only when none is running.
		if (mAppThread == null || !mAppThread.isAlive()) {
			mAppThread = new AppThread();
			mAppThread.start();
		}
	}

	/**
	 * Stops ShareSDK and the image loader before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(this);// 示例分享，停止ShareSDK
		mImageLoader.stop();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v("outState", "outState");
		super.onSaveInstanceState(outState);
	}

	public void onBackPressed() {
		// Image loading stops before the default back handling runs.
		mImageLoader.stop();
		super.onBackPressed();
	}

	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	/**
	 * Loops forever, once a second writing runCount to "runcount" in the "config" preferences and
	 * adding 1 to MsgFDNotificationService.activiTime; the count starts at 1 for each new thread,
	 * so after 3 s the stored value is 4.
	 */
	class AppThread extends Thread {
		/**
		 * Read when the thread object is constructed, on the creating thread; the same Editor is
		 * reused for every commit.
		 */
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		int runCount = 1;

		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					sleep(1000);
					runCount++;
					edit.putInt("runcount", runCount);
					edit.commit();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs even when sleep was interrupted, so activiTime can rise faster than once a
				// second.
				MsgFDNotificationService.activiTime += 1;
			}
		}
	}

	/**
	 * Serves the first fragment of each page map. Because getItemPosition returns POSITION_NONE,
	 * every notifyDataSetChanged makes the pager rebuild all of its pages.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		List<Map<String, Fragment>> listViews = null;
		FragmentManager fragmentManager = null;
		private ArrayList<Fragment> fragments = null;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		/**
		 * On later calls, removes every fragment of the previous list in one transaction and runs
		 * it at once, so the pager starts from the new list; the first call has no old list and
		 * skips this.
		 */
		public void setListView(List<Map<String, Fragment>> list) {
			if (listViews != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (int i = 0; i < listViews.size(); i++) {
					Map<String, Fragment> map = listViews.get(i);
					Iterator<Entry<String, Fragment>> iter = map.entrySet().iterator();
					Fragment fragment = null;
					while (iter.hasNext()) {
						Entry<String, Fragment> entry = iter.next();
						String key = entry.getKey();
						fragment = entry.getValue();
						break;
					}
					if (fragment != null)
						ft.remove(fragment);
				}
				ft.commit();
				// Runs the removals synchronously, so they are finished before
				// notifyDataSetChanged.
				fragmentManager.executePendingTransactions();
			}
			listViews = list;
			notifyDataSetChanged();
		}

		/**
		 * 获取当前显示的是第几个， 就返回那个Fragment
		 */
		@Override
		public Fragment getItem(int position) {
			// Returns null when there is no list; otherwise it returns the page's first fragment
			// and gives it the title as "arg", e.g. position 2 gets TITLE[2].
			Fragment fragment = null;
			if (listViews == null) {
				return fragment;
			}
			if (listViews.size() == 0) {
				return fragment;
			} else {
				Map<String, Fragment> map = listViews.get(position);
				Iterator<Entry<String, Fragment>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, Fragment> entry = iter.next();
					String key = entry.getKey();
					fragment = entry.getValue();
					break;
				}

				Bundle args = new Bundle();
				args.putString("arg", TITLE[position]);
				// Only a fragment without arguments gets them, so a reused instance keeps the
				// title it was first given.
				if (fragment.getArguments() == null) {
					fragment.setArguments(args);
				}
				Log.e("Main", "getItem position=" + position + " getCount()=" + getCount());
			}

			return fragment;
		}

		/**
		 * 创建Fragment 返回Fragment实例化
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter first looks for a fragment already in the FragmentManager for
			// this position and calls getItem only when none is found.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			return f;
		}

		/**
		 * Marks every page as changed so that a new list replaces all displayed fragments.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * 标题
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE; with 5 titles, position 7 reads TITLE[2].
			if (listViews == null)
				return "";
			if (listViews.size() == 0)
				return "";
			else
				return TITLE[position % TITLE.length];
		}

		/**
		 * 获取有多少Fragment， 页数 getCount返回Fragment总数
		 */
		@Override
		public int getCount() {
			// The count comes from TITLE, not from listViews, so both must be built from the same
			// configuration.
			if (listViews == null)
				return 0;
			if (listViews.size() == 0)
				return 0;
			else
				return TITLE.length;
		}
	}
}
