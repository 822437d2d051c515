/*
 * Shows one news item or help page in a web fragment, with a bottom bar for commenting, keyword
 * search, sharing and collecting. onCreate picks the page URL from the intent extras in a fixed
 * priority order. It fills mDataMap, which share, collect and commenting reuse, and it chooses a
 * local or a remote fragment. initView then wires the buttons; what the send button does depends
 * on the shared fields isWrite and btntype. A comment goes from sendMyCmdToSvr to sendCmdToSvr,
 * which calls the server on a worker thread and reports back through a Handler. A successful
 * leader instruction then opens a dialog to push it to a department or a person.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerel.util.MyDate;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity hosting either a LocalWebFragment or a WebViewFragment in R.id.webview_container, with
 * the comment box and action buttons around it.
 */
public class WebViewActivity extends FragmentActivity {
	private DBManager dbmgr;
	String url;
	String baseurl;
	TextView mNewstitle;
	ImageButton returnBackBtn;
	private LinearLayout layout_2;
	private List<String> title = new ArrayList<String>();
	private ListView listView;
	private ImageButton moreaction;
	private EditText editContent;
	private String isYu;
	/**
	 * Parallel to title by index: showPopupWindow reads titlename[i] for every i in title, so
	 * title must never hold more than four entries.
	 */
	private String[] titlename = { "xiegentie", "fenxiang", "shoucang", "" };
	private static final int requestCode = 20;
	private GestureDetector mGestureDetector;
	/**
	 * Article metadata built in onCreate; it is handed whole to Share.showShare and
	 * DBManager.addWoDeShoguCang, and its "lanmuid" is copied into each comment request.
	 */
	Map<String, Object> mDataMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// No network only produces a warning; the page setup below still runs.
		if (MyApp.getCurrentNetType(MyApp.singleton).equals("null")) {
			toast("你的网络未连接!");
		}
		dbmgr = new DBManager(this);
		int lanmu = this.getIntent().getIntExtra("lanmu", 0);

		mNewstitle = (TextView) findViewById(R.id.news_title);
		String id = getIntent().getStringExtra("id");
		String lanmustr = getIntent().getStringExtra("lanmustr");

		 // Appending "" turns a missing extra into the text "null", so the later isYu.equals calls
		 // never see null; only exactly "1" enables the 领导批示 menu and blocks sharing and
		 // collecting.
		 isYu = getIntent().getStringExtra("isYuqing")
		 + "";
		 
		moreaction = (ImageButton) findViewById(R.id.moreaction);
		editContent = (EditText) findViewById(R.id.et_sendmessage);

		if (isYu.equals("1")) {
			title.add("领导批示");
		} else {
			moreaction.setVisibility(View.GONE);
		}

		// A column name string wins over a numeric column id; with neither, baseurl stays null and
		// is passed to the fragment as such.
		if (lanmustr != null && !lanmustr.equals("")) {
			baseurl = new GetXmlFromLocalOrSvr(this).getBaseUrl(lanmustr);
		} else if (lanmu != 0) {
			baseurl = new GetXmlFromLocalOrSvr(this).getBaseUrl(lanmu);
		}
		this.mNewsID = id;
		String instructurl = getIntent().getStringExtra("instructurl");
		String haorenurl = getIntent().getStringExtra("haorenurl");
		String newsurl = getIntent().getStringExtra("newsurl");
		// URL priority is newsurl, then instructurl, then haorenurl, then a URL built from the
		// column and news id; only that last branch records click-stream data.
		if (newsurl != null && !newsurl.trim().equals("")) {
			this.url = newsurl;
		} else if (instructurl != null && !instructurl.equals("")) {
			this.url = instructurl;
			mNewstitle.setText("使用说明");
			moreaction.setVisibility(View.GONE);
		} else if (haorenurl != null && !haorenurl.equals("")) {
			this.url = haorenurl;
			// Concatenating with "" would show "null" for a missing title, so the next check
			// resets the text to empty.
			mNewstitle.setText("" + getIntent().getStringExtra("title"));
			if (getIntent().getStringExtra("title") == null) {
				mNewstitle.setText("");
			}
			moreaction.setVisibility(View.GONE);
		} else {
			if (lanmustr != null && !lanmustr.equals("")) {
				this.url = new GetXmlFromLocalOrSvr(this).getNewsCtnUrlByStr(
						lanmustr, id);
				OperateServer.setSpecialName(lanmustr);
				// 向服务器存储点击流数据(分类 : 专题栏目)
				OperateServer.insertData(OperateValue.TYPE_COLUMN,
						OperateValue.SUBTYPE_COLUMN_ZHUANTI, mNewsID, 0, 1);
			} else {
				this.url = new GetXmlFromLocalOrSvr(this).getNewsCtnUrl(lanmu,
						id);
				// 向服务器存储点击流数据(分类 : 栏目)
				int columnid = OperateServer.convertColumn(lanmu);
				OperateServer.insertData(OperateValue.TYPE_COLUMN, columnid,
						mNewsID, 0, 1);
			}
		}

		// Applied after every branch, newsurl included; e.g. "a.html" becomes
		// "a.html?type=yuqing".
		if (isYu.equals("1")) {
			url = url + "?type=yuqing";
		}

		mDataMap.put("newsid", "" + id);
		mDataMap.put("lanmuid", "" + lanmu);
		mDataMap.put("title", getIntent().getStringExtra("title"));
		mDataMap.put("discribe", getIntent().getStringExtra("discribe"));
		mDataMap.put("iconurl", getIntent().getStringExtra("iconurl"));
		mDataMap.put("imgurl", getIntent().getStringExtra("imgurl"));
		mDataMap.put("newstype", "6");
		// Built after the yuqing suffix, so the shared link is the loaded URL plus "?flag=1".
		String shareUrl = url + "?flag=1";
		mDataMap.put("m_ctnurl", shareUrl);

		returnBackBtn = (ImageButton) findViewById(R.id.returnback);
		// Local pages get their URL through fragment arguments; remote pages are configured
		// through setters, which run before the fragment attaches because commit only schedules
		// the transaction.
		boolean IsLocal = getIntent().getBooleanExtra("isLocal", false);
		if (IsLocal) {
			localFragment = new LocalWebFragment();
			Bundle b = new Bundle();
			b.putString("localUrl", url);
			b.putString("lanmustr", lanmustr);
			localFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.webview_container, localFragment).commit();
		} else {
			if (fragment == null) {
				fragment = new WebViewFragment();
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.webview_container, fragment).commit();
			fragment.setnewsid(mNewsID);
			fragment.setUrl(url);
			fragment.setBaseUrl(baseurl);
			// Remembers the last remote URL under "cururl" in the "config" preferences; local
			// pages are not recorded.
			if (sp == null) {
				sp = getSharedPreferences("config", MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = sp.edit();
			if (url != null && !url.equals("")) {
				edit.putString("cururl", url);
				edit.commit();
			}

		}
		bottomframlayout = (FrameLayout) findViewById(R.id.bottomframlayout);
		// Comments and collections are keyed by the news id, so the bottom bar is hidden when
		// there is none.
		if (mNewsID == null || mNewsID.equals("")) {
			bottomframlayout.setVisibility(View.GONE);
		}
		// initView relies on editContent, moreaction, dbmgr and mDataMap having been set above.
		initView();
	}

	private void initView() {
		mWriteContent = (Button) findViewById(R.id.btn_write_comments);
		mSwitch = (Button) findViewById(R.id.btn_switch);
		mShare = (Button) findViewById(R.id.btn_share);
		mCollect = (Button) findViewById(R.id.btn_collect);
		// Click handlers set dbmgr to null after adding a collection, so it is rebuilt whenever
		// needed.
		if (dbmgr == null) {
			dbmgr = new DBManager(this);
		}

		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// btntype 0 means the send button submits (comment or search), 1 means it closes the
			// box. Non-empty text gives 搜索 in search mode or 发表 in comment mode; empty text gives
			// 取消. btn is assigned further down, before any text can change.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					if (isWrite) {
						btn.setText("搜索");
						btntype = 0;
					} else {
						btn.setText("发表");
						btntype = 0;
					}
				} else {
					btntype = 1;
					btn.setText("取消");
				}

			}
		});

		mWriteContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 向服务器存储点击流数据(分类 : 互动)
				OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
						OperateValue.SUBTYPE_INTERAC_WRITECOMMAND, "", 0, 0);

				// Opens the comment box as a focused multi-line field.
				RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);
				pinglunid.setVisibility(View.VISIBLE);
				final EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
				et_sendmessage.setFocusable(true);
				et_sendmessage.setFocusableInTouchMode(true);
				et_sendmessage.requestFocus();
				et_sendmessage.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				et_sendmessage.setSingleLine(false);
				et_sendmessage.setHorizontallyScrolling(false);
				// The soft keyboard is shown 100 ms later on a Timer thread, after the box has
				// been made visible and focused.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_sendmessage
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_sendmessage, 0);
					}
				}, 100);

				// Marks an ordinary comment, so sendMyCmdToSvr sends leader "0".
				leaderCommand = false;

			}

		});

		// Toggles isWrite: true means keyword search of extended news, false means commenting. It
		// also swaps the icons, button label and hint; the label can be replaced again by
		// afterTextChanged on the next edit.
		mSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isWrite) {
					isWrite = false;
					mSwitch.setBackgroundResource(R.drawable.furthersearch);
					mWriteContent.setBackgroundResource(R.drawable.writecommand);
					btn.setText("发表");
					editContent.setHint("说两句,转一下");
				} else {
					isWrite = true;
					mSwitch.setBackgroundResource(R.drawable.comment);
					mWriteContent.setBackgroundResource(R.drawable.furtherread);
					btn.setText("搜索");
					editContent.setHint("输入关键字");
				}
			}

		});

		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opinion items ("1") cannot be shared; otherwise the share panel opens 500 ms
				// after the tap.
				if (isYu.equals("1")) {
					Toast.makeText(MyApp.singleton, "该新闻不能被分享！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 向服务器存储点击流数据(分类 : 互动)
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
							OperateValue.SUBTYPE_INTERAC_SHARE, "", 0, 0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Share share = new Share(WebViewActivity.this);
							share.showShare(mDataMap);
						}
					}, 500);
				}
			}

		});

		mCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isYu.equals("1")) {
					Toast.makeText(MyApp.singleton, "该新闻不能被收藏！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 向服务器存储点击流数据(分类 : 互动)
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
							OperateValue.SUBTYPE_INTERAC_COLLECT, "", 0, 0);
					if (dbmgr == null) {
						dbmgr = new DBManager(WebViewActivity.this);
					}
					// Collect acts as a toggle keyed by newsid: an existing entry is removed,
					// otherwise the whole mDataMap is stored.
					if (dbmgr.isExistWoDeShouCang("" + mDataMap.get("newsid"))) {
						dbmgr.deleteWoDeShouCang("" + mDataMap.get("newsid"));
						mCollect.setBackgroundResource(R.drawable.collectnews);
						toast("取消收藏！");
					} else {
						dbmgr.addWoDeShoguCang(mDataMap);
						// The manager is dropped after adding; the null check above recreates it
						// on the next tap.
						dbmgr = null;
						mCollect.setBackgroundResource(R.drawable.cancelcollectnews);
						toast("收藏成功！");
					}
				}
			}

		});

		// The starting icon shows the stored state: cancelcollectnews means the item is already
		// collected.
		if (dbmgr.isExistWoDeShouCang(mDataMap.get("newsid") + "")) {
			mCollect.setBackgroundResource(R.drawable.cancelcollectnews);
		} else {
			mCollect.setBackgroundResource(R.drawable.collectnews);
		}

		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);

		returnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With fewer than one open activity counted, MainActivity is started with
				// CLEAR_TOP before finishing, so the user returns to the main screen instead of
				// the task simply closing.
				if (MyApp.getInstance().getOpenActvityCount() < 1) {
					final Intent intent = new Intent(WebViewActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					WebViewActivity.this.finish();
				} else {
					WebViewActivity.this.finish();
				}

			}
		});

		btn = (Button) findViewById(R.id.btn_send);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) editContent
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);

				// btntype 1 comes from an empty box: hide the box and toggle the keyboard away.
				if (btntype == 1) {

					pinglunid.setVisibility(View.GONE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// Comment mode sends through sendMyCmdToSvr, which checks the text and the
					// login. Search mode loads extended news for the keyword into the remote
					// fragment, then clears and hides the box.
					if (!isWrite) {
						// 直接发表评论
						sendMyCmdToSvr();
					} else {
						if (editContent.getText().toString().equals("")) {
							toast("请输入关键词！");
						} else {
							// 在这里更新新闻列表
							if (fragment != null) fragment.loadExtendNews(editContent.getText()
									.toString());
							inputManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							editContent.setText("");
							pinglunid.setVisibility(View.GONE);
						}
					}
				}

			}
		});

		moreaction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int x = v.getTop();
				// The popup's top edge sits at 1.5 times the button's bottom; e.g. a bottom of 80
				// px gives y = 120. The horizontal position is set in showPopupWindow.
				int y = v.getBottom() * 3 / 2;
				showPopupWindow(0, y);
				// 向服务器存储点击流数据(分类 : 互动)
				OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
						OperateValue.SUBTYPE_INTERAC_OPENCONTENTMENU, "", 0, 0);
			}
		});

		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Flings slower than 100 px/s vertically are consumed. A downward drag
						// over 200 px of raw Y closes the activity, and an upward one over 200 px
						// is consumed with no action.
						if (Math.abs(velocityY) < 100) {
							return true;
						}
						// 由上反向下滑动

						if (e2.getRawY() - e1.getRawY() > 200) {
							// down slip
							WebViewActivity.this.finish();
							return true;
						} else if (e1.getRawY() - e2.getRawY() > 200) {
							// up slip
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}

				});

	}

	PopupWindow popupWindow;

	/**
	 * Builds one menu row per entry in title, pairing it with titlename at the same index. It
	 * shows the menu at the given y and dispatches taps by row position.
	 */
	public void showPopupWindow(int x, int y) {
		layout_2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.morepopwin, null);
		listView = (ListView) layout_2.findViewById(R.id.lv_dialog);
		List<Map<String, Object>> fenxianglist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < title.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title.get(i));
			map.put("name", titlename[i]);
			fenxianglist.add(map);
		}
		popupWindow = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Setting a background drawable is what lets outside touches dismiss a PopupWindow on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Puts the popup two-thirds of the way across the screen; e.g. 1080 px wide gives 1080 -
		// 360 = 720.
		int xOffset = metric.widthPixels - metric.widthPixels / 3;

		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setFocusable(true);
		FenXiangAdapter adp = new FenXiangAdapter(this, fenxianglist);
		listView.setAdapter(adp);
		adp.notifyDataSetChanged();
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.TOP
				| Gravity.LEFT, xOffset, y);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 3 open the same comment box as the write button, but flag it as a
				// leader instruction.
				if (position == 0 || position == 3) {
					// 向服务器存储点击流数据(分类 : 互动)
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
							OperateValue.SUBTYPE_INTERAC_WRITECOMMAND, "", 0,
							0);

					RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);
					pinglunid.setVisibility(View.VISIBLE);
					final EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
					et_sendmessage.setFocusable(true);
					et_sendmessage.setFocusableInTouchMode(true);
					et_sendmessage.requestFocus();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) et_sendmessage
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(et_sendmessage, 0);
						}
					}, 100);
					leaderCommand = true;
				} else if (position == 1) {
					// 向服务器存储点击流数据(分类 : 互动)
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
							OperateValue.SUBTYPE_INTERAC_SHARE, "", 0, 0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Share share = new Share(WebViewActivity.this);
							share.showShare(mDataMap);
						}
					}, 500);
				} else if (position == 2) {
					// 向服务器存储点击流数据(分类 : 互动)
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,
							OperateValue.SUBTYPE_INTERAC_COLLECT, "", 0, 0);
					// Unlike the bottom-bar button, this entry only reports an existing collection
					// and does not remove it.
					if (dbmgr.isExistWoDeShouCang(""
							+ mDataMap.get("newsid"))) {
						toast("该新闻已经收藏！");

					} else {
						dbmgr.addWoDeShoguCang(mDataMap);
						dbmgr = null;
						toast("收藏成功！");

					}
				}
				// Every tapped row closes the popup and drops the reference; the next menu tap
				// inflates a new one.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * Checks the text and the login, then fills commentmap and hands it to sendCmdToSvr. A user
	 * who is not logged in is sent to LoginActivity with the typed text kept.
	 */
	protected void sendMyCmdToSvr() { // 发送评论请求任务
		EditText editText = (EditText) findViewById(R.id.et_sendmessage);
		if (editText.getText().toString().length() == 0) {
			toast("请输入您的评论!");
		} else {
			GetMyUserInfo userinfo = new GetMyUserInfo(this);
			String mycount = userinfo.getAcount();
			if (userinfo.isLogined() == false) {
				toast("对不起，您还没有登录，请登录后再发表!");
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);

			} else {
				if (sp == null) {
					sp = getSharedPreferences("config", MODE_PRIVATE);
				}
				RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);
				pinglunid.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				// 发送请求
				commentmap.put("optid", "1");
				commentmap.put("lanmuid", mDataMap.get("lanmuid"));
				commentmap.put("newsid", mNewsID);
				commentmap.put("acount", mycount);
				commentmap.put("name", userinfo.getMyName());
				commentmap.put("iconname",
						SettingFragment.getIconName(mycount));
				commentmap.put("content", editText.getText().toString());
				commentmap.put("sendtime", MyDate.getFormatTime());
				// The region comes from the "localLanmu" preference and defaults to an empty
				// string.
				commentmap.put("region",
						sp.getString("localLanmu", ""));
				if (leaderCommand) {
					commentmap.put("leader", "1");
				} else {
					commentmap.put("leader", "0");
				}
				sendCmdToSvr(commentmap);
			}
		}

	}

	public void toast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	private String mNewsID; // 当前的新闻id
	private LinearLayout mBottomOperate;
	private Button btn, cancel;
	private int btntype = 0;
	WebViewFragment fragment;
	private FrameLayout bottomframlayout;

	/**
	 * super.onBackPressed already finishes; the routing below matches the return button, reopening
	 * MainActivity when no other activity is counted.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (MyApp.getInstance().getOpenActvityCount() < 1) {
			final Intent intent = new Intent(WebViewActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			WebViewActivity.this.finish();
		} else {
			WebViewActivity.this.finish();
		}
	}

	private Button mCollect;
	private Button mShare;
	private Button mSwitch;
	private boolean leaderCommand = false;// 针对领导批示跟正常评论进行的区分
	private Button mWriteContent;
	LocalWebFragment localFragment;
	Dialog submitprocessdlg;
	Handler handlertosvr;

	/**
	 * false means the bottom box posts comments, true means it searches extended news.
	 */
	private boolean isWrite = false;

	/**
	 * The two choices pass the page title and URL to ContainerActivity (department list) or to
	 * TongXunLuAddToZuQunActivity with type "1" (person list). The dialog cannot be cancelled by
	 * back or an outside touch; only a choice or 取消 closes it.
	 */
	private void showSelectDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String str[] = new String[] { "从部门列表选择", "从人员列表选择" };
		dialog.setItems(str, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent i = new Intent(WebViewActivity.this,
							ContainerActivity.class);
					i.putExtra("title", getIntent().getStringExtra("title"));
					i.putExtra("url", url);
					startActivity(i);
				} else if (which == 1) {
					Intent i = new Intent(WebViewActivity.this,
							TongXunLuAddToZuQunActivity.class);
					i.putExtra("type", "1");
					i.putExtra("title", getIntent().getStringExtra("title"));
					i.putExtra("url", url);
					startActivity(i);

				}

			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setCancelable(false);
		dialog.setTitle("将批示推送到部门或人");
		dialog.create().show();

	}

	Map<String, Object> commentmap = new HashMap<String, Object>();
	SharedPreferences sp;

	protected void sendCmdToSvr(final Object cmd) { // 发送评论请求任务
		final Object submitobj = cmd;
		// A Handler created here binds to the calling thread's Looper, so handleMessage runs on
		// the UI thread, which the worker thread cannot touch directly.
		handlertosvr = new Handler() {
			public void handleMessage(Message msg) {
				final Map<String, Object> map = (Map<String, Object>) msg.obj;
				// Message codes: 9 shows the progress dialog, 1 is success, and any other value is
				// failure. The server's return value becomes the message code directly, so a
				// server result of 9 would be read as the progress signal.
				if (msg.what == 1) {
					if (submitprocessdlg != null && submitprocessdlg.isShowing()) {
						submitprocessdlg.dismiss();
					}
					sendMyCmdToSvrRetCallBack(map);
					String type = "0";
					// Tells the fragment whether to reload the list as leader instructions ("1")
					// or ordinary comments ("0").
					if (leaderCommand) {
						type = "1";
					}

					if (fragment != null) fragment.reloadComments(commentmap, type);
					toast("提交数据成功!");
					// Only a leader instruction goes on to the dialog for pushing it to a
					// department or person.
					if (leaderCommand) {
						showSelectDialog();
					}
				} else if (msg.what == 9) {
					submitprocessdlg = ProgressDialog
							.show(WebViewActivity.this, null, "正在提交数据，请稍侯 …",
									true, false);
				} else {
					if (submitprocessdlg != null && submitprocessdlg.isShowing()) {
						submitprocessdlg.dismiss();
					}
					toast("提交数据失败，请重新提交……");
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handlertosvr
							.sendMessage(handlertosvr.obtainMessage(9, null));
					int ret = sendMyCmdToSvrCallBack(submitobj);
					// Waits 2 seconds after the server call before reporting, so the progress
					// dialog stays up at least that long.
					Thread.sleep(2000);
					handlertosvr.sendMessage(handlertosvr.obtainMessage(ret,
							null));
				} catch (InterruptedException e) {
					Log.e("BaseListViewActivity", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread after a successful send and clears the typed comment.
	 */
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
		EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		et_sendmessage.setText("");
	}

	/**
	 * Runs on the worker thread; its int result becomes the Handler message code.
	 */
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendPingLunCmdToSvr(submitobj);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			WebView myWebView = fragment.myWebView;
		} catch (Exception e) {
		}
	}

}
