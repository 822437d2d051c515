/*
 * Displays one topic article with its three vote options. onCreate copies the launch parameters
 * into mDataMap, sizes the image area and wires the buttons, then calls sendDataRequest. That
 * starts a worker thread which runs sendInnerDataRequest. It posts what=9 (loading) and what=0
 * (result list) messages to handler, and handler fills the screen through InitDataContent on the
 * UI thread. The vote buttons, the picture preview and the more-action menu read fields that only
 * InitDataContent sets, so they do nothing until a non-empty list has arrived. The menu's share
 * and favorite actions both work from mDataMap.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarivel.util.HttpRequestUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HaoRenZhuanTiContent extends BaseActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	HaoRenZhuanTiContent context;
	String mBaseGetXmlFromSvrUrl = null;
	List<Map<String, Object>> glist = null;
	Map<String, Object> mDataMap = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	ScrollView mContentGui;
	String mBigImageUrl = null;
	String mNewsID;
	DisplayImageOptions mBigImageOptions = null;

	GestureDetector detector;
	public float pre_y = 0;
	public float cur_y = 0;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private PopupWindow popupWindow;
	private LinearLayout layout_2;
	private ListView listView;
	private TextView command_text1, command_text2, command_text3;
	private DBManager dbmgr;
	private String question, specialUrl;
	private String[] title = { "分享", "收藏" };
	private String[] titlename = { "fenxiang", "shoucang" };

	Handler handler;

	/**
	 * Called only from handler with a non-empty list, so it runs on the UI thread; only the first
	 * map is read. It also sets glist, which the menu and picture-click listeners check before
	 * acting.
	 */
	public void InitDataContent(List<Map<String, Object>> list) {
		glist = list;
		// Built only when an image URL was passed; the same placeholder drawable covers the stub,
		// empty-URI and failure cases, and results are cached in memory and on disk.
		if (mBigImageUrl != null && mBigImageUrl.length() != 0) {
			mBigImageOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.bg_default_bigimg)
					.showImageForEmptyUri(R.drawable.bg_default_bigimg)
					.showImageOnFail(R.drawable.bg_default_bigimg)
					.cacheInMemory().cacheOnDisc().build();
		}
		if (list.size() != 0) {
			Map<String, Object> map = list.get(0);

			TextView biaotiid = (TextView) findViewById(R.id.biaotiid);
			TextView laiyuanid = (TextView) findViewById(R.id.laiyuanid);
			TextView fabutimeid = (TextView) findViewById(R.id.fabutimeid);
			TextView pinglunid = (TextView) findViewById(R.id.pinglunid);
			TextView jianjieid = (TextView) findViewById(R.id.jianjieid);
			TextView tupianjianjieid = (TextView) findViewById(R.id.tupianjianjieid);
			TextView contentid = (TextView) findViewById(R.id.newscontentid);
			ImageView picxianshi = (ImageView) findViewById(R.id.picxianshi);

			biaotiid.setText((String) map.get("title"));
			laiyuanid.setText((String) map.get("source"));
			fabutimeid.setText(MyDate.getTime((String) map.get("time")));
			pinglunid.setText((String) map.get("newsgentie"));
			jianjieid.setText((String) map.get("nrtit"));
			// Overwrites the title taken from the launch parameters, so share and favorite use the
			// title returned by the server.
			mDataMap.put("title", (String) map.get("title"));

			// A missing or empty imgnote hides the caption view instead of showing blank text.
			if (((String) map.get("imgnote")) == null
					|| ((String) map.get("imgnote")).length() == 0) {
				tupianjianjieid.setVisibility(View.GONE);
			} else {
				tupianjianjieid.setVisibility(View.VISIBLE);
				tupianjianjieid.setText((String) map.get("imgnote"));
			}

			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			float ratioWidth = screenWidth / 480f;
			float ratioHeight = screenHeight / 800f;
			// The smaller of the two scale factors against a 480x800 reference keeps text from
			// overflowing the tighter dimension; on a 720x1280 screen the factors are 1.5 and 1.6,
			// so RATIO is 1.5 and a stored size of 16 becomes 24.
			float RATIO = Math.min(ratioWidth, ratioHeight);
			GetMyUserInfo userinfo = new GetMyUserInfo(this);
			int TEXT_SIZE = Math.round(userinfo.getCurFontSize() * RATIO);
			// The scaled size is applied only when the user picked a non-default size; otherwise
			// the size from the layout XML stays.
			if (userinfo.isDefaultFontSize() != true) {
				Log.e("NewsContent", "get TEXT_SIZE size=" + TEXT_SIZE);
				contentid.setTextSize(TEXT_SIZE);
			} else {
				Log.e("NewsContent", "use xml font size=");
			}

			String kongge = "　　";
			// ctntxt must be present, because trim() is called on it directly.
			String newctn = ((String) map.get("ctntxt")).trim();
			// 以#符号分离内容、名字和投票选项
			String[] value = newctn.split("#");
			// The split must yield at least five parts or the index reads throw; "text#name#A#B#C"
			// gives content "text", name "name" and options A, B, C. String.split drops trailing
			// empty strings, so "text#name#A#B#" gives only four parts.
			String content = value[0]; // 提出内容
			String name = value[1]; // 提出名字
			String command_one = value[2]; // 投票选项一
			String command_two = value[3]; // 投票选项二
			String command_three = value[4]; // 投票选项三
			command_text1 = (TextView) findViewById(R.id.command_one);
			command_text2 = (TextView) findViewById(R.id.commond_two);
			command_text3 = (TextView) findViewById(R.id.command_three);

			TextView haoren_name = (TextView) findViewById(R.id.haoren_name);
			command_text1.setText(command_one);
			command_text2.setText(command_two);
			command_text3.setText(command_three);
			haoren_name.setText(name);
			// The two full-width spaces act as a first-line paragraph indent.
			contentid.setText(kongge + content);

			pinglunid.setVisibility(View.GONE);

			Log.e("NewsAdapter", "newimgurl=" + mBigImageUrl);
			if (mBigImageUrl != null && mBigImageUrl.length() != 0) {
				// The big image is fetched only when the app-wide image download setting allows
				// it; otherwise the view keeps whatever it already shows.
				if (MyApp.getInstance().isDownImg()) {
					// 打开获取图片
					mImageLoader.displayImage(mBigImageUrl, picxianshi,
							mBigImageOptions,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									String message = null;
									// A failure type not listed here leaves message null, and null
									// is what gets logged.
									switch (failReason.getType()) {
									case IO_ERROR:
										message = "Input/Output error";
										break;
									case DECODING_ERROR:
										message = "Image can't be decoded";
										break;
									case NETWORK_DENIED:
										message = "Downloads are denied";
										break;
									case OUT_OF_MEMORY:
										message = "Out Of Memory error";
										break;
									case UNKNOWN:
										message = "Unknown error";
										break;
									}
									Log.e("BaseFragment", "message=" + message);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// After the bitmap arrives the image container is resized
									// again through the four-argument setLayoutHeight.
									RelativeLayout guily = (RelativeLayout) findViewById(R.id.pagerlayoutid);
									setLayoutHeight(guily,
											loadedImage.getWidth(),
											loadedImage.getHeight());
								}
							});
				}
			}
		}
	}

	// 设置布局大小
	public void setLayoutHeight(RelativeLayout guily, float imgwidth,
			float imgheight) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		ViewGroup.LayoutParams para;
		para = guily.getLayoutParams();

		Log.e("BASEFrament", "layout width0: " + para.width);
		double newheight = width * 0.55;

		if (imgwidth > imgheight)
			// 找出图片比例缩放
			newheight = width * ((float) imgheight / (float) imgwidth);
		else
			newheight = imgheight;

		// The height applied is always 55% of the screen width, whatever the bitmap's size; a
		// 720-pixel-wide screen gives 396.
		para.height = (int) (width * 0.55);
		guily.setLayoutParams(para);

		Log.e("BASEFrament", "layout height: " + para.height + " imgwidth="
				+ imgwidth + " imgheight=" + imgheight);
		Log.e("BASEFrament", "layout width: " + para.width + " imgwidth="
				+ imgwidth + " imgheight=" + imgheight);
	}

	// 通过新闻源设置显示图片布局
	public void setLayoutHeight(RelativeLayout guily) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ctnhuadong);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		ViewGroup.LayoutParams para;
		para = guily.getLayoutParams();

		Log.e("BASEFrament", "layout width0: " + para.width + " width=" + width);

		double newheight = width * 0.55;

		// Gives the image container its height before any image loads, again 55% of the screen
		// width, so the layout does not jump when the picture arrives.
		para.height = (int) newheight;
		guily.setLayoutParams(para);

		Log.e("BASEFrament", "layout height: " + para.height);
		Log.e("BASEFrament", "layout width: " + para.width);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept so that anonymous listeners and sendTosvr can reach the activity.
		context = this;

		setContentView(R.layout.haorenbang_zhuanti_content_layout);

		dbmgr = new DBManager(this);
		// mDataMap must exist before InitDataContent runs, because that method writes the server
		// title into it.
		mDataMap = new HashMap<String, Object>();
		ImageView picxianshi = (ImageView) findViewById(R.id.picxianshi);
		RelativeLayout guily = (RelativeLayout) findViewById(R.id.pagerlayoutid);
		mNewsID = getInputParamKey("newsid");
		mBigImageUrl = getInputParamKey("imgurl");

		// 我的的帐号
		mDataMap.put("acount", getInputParamKey("acount"));
		mDataMap.put("newsid", getInputParamKey("newsid"));
		mDataMap.put("newstype", getInputParamKey("newstype"));
		mDataMap.put("lanmuid", getInputParamKey("lanmuid"));
		mDataMap.put("title", getInputParamKey("title"));
		mDataMap.put("discribe", getInputParamKey("discribe"));
		mDataMap.put("iconurl", getInputParamKey("iconurl"));
		mDataMap.put("imgurl", getInputParamKey("imgurl"));
		mDataMap.put("videourl", getInputParamKey("videourl"));
		mDataMap.put("ctnxmlurl", getInputParamKey("ctnxmlurl"));
		mDataMap.put("pingluncount", getInputParamKey("pingluncount")); // 评论数量
		mDataMap.put("imgcount", getInputParamKey("imgcount")); // 图片数量
		mDataMap.put("time", getInputParamKey("time")); // 发表时间
		// Fixed marker stored together with the article when it is added to favorites or shared.
		mDataMap.put("type", "1");

		// 获取浩人榜专题专题地址
		specialUrl = getInputParamKey("specialUrl");

		Log.e("HaoRenZhuanTiContent",
				"newsid=" + mDataMap.get("newsid") + "newstype="
						+ mDataMap.get("newstype") + "lanmuid="
						+ mDataMap.get("lanmuid") + "title="
						+ mDataMap.get("title") + "discribe="
						+ mDataMap.get("discribe") + "iconurl="
						+ mDataMap.get("iconurl") + "imgurl="
						+ mDataMap.get("imgurl") + "videourl="
						+ mDataMap.get("videourl") + "ctnxmlurl="
						+ mDataMap.get("ctnxmlurl") + "pingluncount="
						+ mDataMap.get("pingluncount") + "imgcount="
						+ mDataMap.get("imgcount") + "time="
						+ mDataMap.get("time"));

		// 获取文章ID号
		String test = (String) mDataMap.get("ctnxmlurl");
		// ctnxmlurl must be non-null and contain "content", otherwise lastIndexOf gives -1 and
		// substring throws. The 17 characters after that 7-letter word are parsed as a long: for
		// "…/content12345678901234567.xml" the value is 12345678901234567. The number is only
		// logged.
		String idPart = test.substring(test.lastIndexOf("content"));
		long operate = Long.parseLong(idPart.substring(7, 24));
		Log.i("contentID", operate + "");
		// 有图片则显示图片板块，无则不显示。
		if (mBigImageUrl != null && mBigImageUrl.length() != 0) {
			guily.setVisibility(View.VISIBLE);
			setLayoutHeight(guily);
		} else {
			guily.setVisibility(View.GONE);
		}

		// 地址
		mBaseGetXmlFromSvrUrl = getInputParamKey("ctnxmlurl");

		Log.e("HaoRenZhuanTiContent", "mBaseGetXmlFromSvrUrl="
				+ mBaseGetXmlFromSvrUrl);
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		// Read back through getXmlSvr by the worker thread in sendInnerDataRequest.
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		ImageButton returnback = (ImageButton) this
				.findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		ImageButton moreaction = (ImageButton) this
				.findViewById(R.id.moreaction);
		moreaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tp = v.getTop();
				int bp = v.getBottom();
				int y;
				// Vertical offset of the popup is one and a half times the button's bottom edge; a
				// bottom of 80 pixels gives 120.
				y = bp * 3 / 2;
				// glist stays null until content has loaded, so the menu cannot open before then.
				if (glist != null) {
					showPopupWindow(0, y);
				}
			}

		});

		// Every touch reaches this detector through dispatchTouchEvent, and the content layout
		// also passes its touches to it through onTouch.
		detector = new GestureDetector(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ctnhuadong);
		layout.setOnTouchListener(this);
		layout.setLongClickable(true);

		picxianshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preview opens only after content has loaded and passes the image URL under
				// the key "imageurl".
				if (glist != null) {
					Intent i = new Intent(HaoRenZhuanTiContent.this,
							PictureYulan.class);
					Bundle bundle = new Bundle();
					bundle.putString("imageurl", mBigImageUrl); // 传数值
					i.putExtras(bundle);
					startActivity(i);
				}
			}

		});

		// 获取选项
		Button mButtonOne = (Button) findViewById(R.id.button_command_one);
		Button mButtonTwo = (Button) findViewById(R.id.button_command_two);
		Button mButtonThree = (Button) findViewById(R.id.button_command_three);
		mButtonOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// command_text1 to command_text3 are assigned in InitDataContent, so before
				// content loads these buttons send nothing. A vote sends the option's visible
				// text.
				if (command_text1 != null) {
					sendTosvr(command_text1.getText().toString());
				}
			}
		});
		mButtonTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (command_text2 != null) {
					sendTosvr(command_text2.getText().toString());
				}
			}
		});
		mButtonThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (command_text3 != null) {
					sendTosvr(command_text3.getText().toString());
				}
			}
		});

		// Created before the sendDataRequest call below, because the worker thread reads this
		// field when it posts messages.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				// what 0 carries the result list: empty or null shows the network-failure view,
				// anything else fills the screen. what 9 only shows the loading view.
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
					if (list == null || list.size() == 0) {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					} else {
						Log.e("BaseFragment", "glist.size() == " + list.size());
						InitDataContent(list);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					}
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
		// Tapping the failure view retries the whole fetch, with a 100 ms delay instead of the
		// initial 200 ms.
		mNetFailedGui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				sendDataRequest(100);
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});

		sendDataRequest(200);
	}

	private void sendTosvr(String question) {
		// The success toast appears before the request is sent and does not depend on its outcome.
		Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
		SharedPreferences sp = MyApp.singleton.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The value will be default value if there is no current entry.
		String phoneid = sp.getString("phoneid", "");
		String str = new GetXmlFromLocalOrSvr(context).getChatUrl();
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("specialurl", specialUrl);
		parames.put("devuuid", phoneid);
		parames.put("question", question);
		Log.i("question", question);
		// Query values are concatenated into the URL exactly as they are, with no encoding step
		// here.
		final String url = str + "vote_haoren.php?specialurl=" + specialUrl
				+ "&devuuid=" + phoneid + "&question=" + question;
		// The request runs on its own thread; any exception is only printed, and the user gets no
		// further feedback.
		new Thread() {
			@Override
			public void run() {
				super.run();
				HttpURLConnection conn;
				try {
					conn = (HttpURLConnection) HttpRequestUtil.sendGetRequest(
							url, null, null);
					Log.i("response", conn.getResponseCode() + "");
					conn.connect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds a fresh popup on each call. x is not used; the horizontal position is computed from
	 * the screen width instead.
	 */
	public void showPopupWindow(int x, int y) {
		layout_2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.morepopwin, null);
		listView = (ListView) layout_2.findViewById(R.id.lv_dialog);

		List<Map<String, Object>> fenxianglist = new ArrayList<Map<String, Object>>();
		// title and titlename are parallel arrays, so entry i pairs a label with its key.
		for (int i = 0; i < title.length; ++i) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title[i]);
			map.put("name", titlename[i]);
			fenxianglist.add(map);
		}
		popupWindow = new PopupWindow(layout_2,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together with setOutsideTouchable and setFocusable, the background drawable lets the
		// popup take focus and react to touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Places the popup's left edge two thirds across the screen; a 720-pixel width gives 480.
		int i = metric.widthPixels - metric.widthPixels / 3;
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setFocusable(true);
		FenXiangAdapter adp = new FenXiangAdapter(this, fenxianglist);
		listView.setAdapter(adp);
		adp.notifyDataSetChanged();

		popupWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.LEFT
				| Gravity.TOP, i, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row 0 shares and row 1 adds a favorite; the row position is the only thing that
				// decides which action runs.
				if (arg2 == 0) {
					// The share dialog opens 500 ms later on the UI thread, after the popup has
					// already been dismissed at the end of this listener.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Share share = new Share(HaoRenZhuanTiContent.this);
							share.showShare(mDataMap);
						}
					}, 500);
				} else if (arg2 == 1) {
					// Favorites are deduplicated by newsid, so a second attempt only shows a
					// toast.
					if (dbmgr.isExistWoDeShouCang((String) mDataMap
							.get("newsid"))) {
						toast("该新闻已经收藏！");
					} else {
						dbmgr.addWoDeShoguCang(mDataMap);
						toast("收藏成功！");
					}
				}
				popupWindow.dismiss();
				// Cleared so that the next menu press builds a new popup.
				popupWindow = null;
			}

		});
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The horizontal distance is computed but does not affect the result; flings are never
		// consumed.
		float x = e2.getX() - e1.getX();
		Math.abs(x);
		return false;
	}

	public GetXmlFromLocalOrSvr getXmlSvr() {
		return mBaseGetXmlFromSvr;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Runs on a worker thread and reports only through the handler. Message 9 shows the loading
	 * view, and message 0 carries the list, which may be null or empty. With a cache hit, message
	 * 0 is sent with the cached list, then again with the server list if that is non-empty.
	 * InitDataContent can therefore run twice and the second result overwrites the first.
	 */
	void sendInnerDataRequest(final Handler handle, final String url) {
		List<Map<String, Object>> list = null;
		list = getXmlSvr().getCacheXml(url);
		if (list == null || list.size() == 0) {
			// Signals the loading view before the blocking server fetch; the object 0 is not read
			// by handler.
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("HaoRenZhuanTiContent", "start connect url=" + url);
			// Blocking network call, which is why this method must run off the UI thread.
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		} else {
			Log.e("HaoRenZhuanTiContent",
					"get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("HaoRenZhuanTiContent", "get cache data url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			// An empty refresh after a cache hit is not posted, so cached content stays on screen
			// rather than being replaced by the failure view.
			if (list != null && list.size() != 0) {
				handle.sendMessage(handle.obtainMessage(0, list));
			}
		}
	}

	void sendDataRequest(final int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The delay is 200 ms on first load and 100 ms on retry; if the sleep is
					// interrupted the fetch is skipped and only a log line is written.
					Thread.sleep(delay);
					sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
					Log.e("HaoRenZhuanTiContent", "start connect GetOrderList");
				}
			}
		}).start();
	}

	// 当手指按在持续一段时间，并且没有松开
	@Override
	public void onShowPress(MotionEvent e) {

	}

	// 滚动
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict; with onDown returning false, touches on the content
		// layout are left to the layout itself.
		return detector.onTouchEvent(event);
	}

	// 触发触屏事件时间
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees the event first, then normal dispatch always continues, so child views
		// still receive every touch.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbmgr != null) {
			// Closes the database helper opened in onCreate; dbmgr is null only if onCreate
			// stopped before creating it.
			dbmgr.closeDB();
		}
	}

	/**
	 * Validates the comment in two steps: empty input shows a prompt, and a logged-out user is
	 * sent to LoginActivity. Only after both checks pass is the comment map built and handed to
	 * sendCmdToSvr.
	 */
	protected void sendMyCmdToSvr() {
		EditText pinglunwzid = (EditText) findViewById(R.id.et_sendmessage);
		if (pinglunwzid.getText().toString().length() == 0) {
			toast("请输入您的评论!");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			GetMyUserInfo userinfo = new GetMyUserInfo(this);
			String mycount = userinfo.getAcount();
			if (userinfo.isLogined() == false) {
				toast("对不起，您还没有登录，请登录后再发表!");

				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			} else {
				RelativeLayout pinglunbuju = (RelativeLayout) findViewById(R.id.bottompinglunid);
				// Hides the comment bar and the soft keyboard before submission, so the user
				// cannot edit the text while it is being sent.
				pinglunbuju.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pinglunwzid.getWindowToken(), 0);

				map.put("optid", "1"); // 操作字 1表示发表评论
				map.put("lanmuid", mDataMap.get("lanmuid")); // 我的评论新闻栏目id号
				// Uses mNewsID taken from the launch parameters, not the newsid stored in
				// mDataMap, although both come from the same key.
				map.put("newsid", mNewsID); // 我的评论新闻号
				map.put("acount", mycount); // 我的账号
				map.put("name", userinfo.getMyName()); // 我的评论名称
				map.put("content", pinglunwzid.getText().toString()); // 我的评论内容
				map.put("sendtime", MyDate.getFormatTime()); // 我的评论发表时间

				sendCmdToSvr(map);
			}
		}
	}

	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
		EditText pinglunwzid = (EditText) findViewById(R.id.et_sendmessage);
		// 完成发表评论，
		pinglunwzid.setText("");
	}

	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		// Returns the status code produced by SendPingLunCmdToSvr for the submitted comment map
		// unchanged.
		int ret = svr.SendPingLunCmdToSvr(submitobj);
		return ret;
	}
}
