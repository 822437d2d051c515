/*
 * Builds the settings tab: it inflates the layout, shows the logged-in user's name, account and
 * round avatar or a login prompt, and wires each row to start another activity. Today's weather is
 * first drawn from cached config values, then refreshed by a background thread that queries CityId
 * and posts VIEW_UPDATE to a Handler, which updates the views and writes the values back to the
 * cache. onResume repeats the user and weather rendering, so onCreateView must have run first to
 * set mContextView, mContext and touXiang. Preferences live in the "config" shared-preferences
 * file, which getSp, the static getsp and getIconName all open.
 */
package com.drarivel.zwtzflib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pwp.constant.AppConstants;
import com.weather.util.WeatherForm;
import com.weather.util.WeatherQueryManage;
import com.weather.util.WeatherQueryManageImpl;
import com.weather.view.WeatherActivity;
import com.drarivel.operate.DataHelper;
import com.drarivel.util.HttpRequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends Fragment {

	private XHPreferences preferences;	
	public Context ctx;
	SharedPreferences sp;
	GetMyUserInfo mUserinfo;
	/**
	 * Reassigned to this instance in onCreateView, so it holds the fragment whose view was created
	 * most recently.
	 */
	public static SettingFragment context;
	Context mContext;
	View mContextView;
	private static final int DIALOG = 1;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptions = null;
	ImageCircleView touXiang;
	String touXiangFilePath = null;
	String urlPath = null;
	private MainActivity.TabPageIndicatorAdapter mFragmentAdapter;
	private RelativeLayout regionSelectLayout;	
	
	/**
	 * CityId is copied once, at construction; later changes to TODAYTIANQIID are not seen by this
	 * instance.
	 */
	public SettingFragment() {
		this.CityId = MyApp.getInstance().TODAYTIANQIID;
	}	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e("SettinFragment","attach");
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("SettinFragment","stop");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SettingFragment.context = this;
		// The ORMLite helper is created once per process and kept on MyApp; later fragments reuse
		// it.
		if (MyApp.mHelper == null) {
			MyApp.mHelper = OpenHelperManager.getHelper(getActivity(),
					DataHelper.class);
		}
		// Shows a stub image while loading and the default header image on an empty URI or a
		// failure, caches in memory and on disk, and draws the bitmap round.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.touxiangupdate_touxiang_imgv_sel)
				.showImageForEmptyUri(R.drawable.qiyekehuduan_header_myinfo)
				.showImageOnFail(R.drawable.qiyekehuduan_header_myinfo)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.cacheInMemory().cacheOnDisc().build();
		View root = inflater.inflate(R.layout.acitivity_setting, container,false);
		// ctx is taken from the container, so this needs a non-null container.
		ctx=container.getContext();
		mContext = ctx;
		mContextView = root;		
		// Declared final because the click listeners below capture them.
		final TextView phonenum=(TextView)root.findViewById(R.id.phonenum);
		final GetMyUserInfo userinfo=new GetMyUserInfo(ctx);
		if(userinfo.isLogined())
		{
			String mycount=userinfo.getAcount();
			String myname=userinfo.getMyName();
			phonenum.setText(myname+":"+mycount);
		}else {
		
			phonenum.setText("立即登录");
		}
		touXiang = (ImageCircleView) root
				.findViewById(R.id.setting_fragment_touxiang_imgv);

		if (userinfo.isLogined()) {
			loadTouXiang();			
		}
		touXiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Login state is checked at click time, so logging in after the view was built
				// still opens the avatar editor.
				if(userinfo.isLogined())
    			{
					String mycount=userinfo.getAcount();
					String myname=userinfo.getMyName();
					Intent intent = new Intent(ctx, TouXiangUpdateActivity.class);
					intent.putExtra("name", myname);
					intent.putExtra("phonenumber", mycount);
					startActivity(intent);
    			}
    			else{
    				showLoginDialog();
    			}
			}
		});
		// Opens LoginActivity whether or not the user is already logged in.
		phonenum.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				GetMyUserInfo userinfo=new GetMyUserInfo(ctx);
				Intent i = new Intent(ctx,LoginActivity.class);				
				startActivity(i);
			}
		});
		LinearLayout weather = (LinearLayout)root.findViewById(R.id.weather);
		weather.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WeatherActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// setFlags replaces every flag, so the intent ends with only
				// FLAG_ACTIVITY_CLEAR_TOP set.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		initWeatherStat(root);
		
		RelativeLayout wodeshoucang=(RelativeLayout)root.findViewById(R.id.layout_collect);
		wodeshoucang.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent in=new Intent(ctx,WoDeShouCang.class);
				startActivity(in);
			}
		});
		RelativeLayout search=(RelativeLayout)root.findViewById(R.id.layout_serach);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ctx, SearchNewsActivity.class);
				in.putExtra("type", AppConstants.SEARCH_NEWS + "");
				startActivity(in);	
			}
		});
		
		RelativeLayout update=(RelativeLayout)root.findViewById(R.id.layout_update);
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chectUpdate(ctx);		
			}
		});
		
		RelativeLayout down=(RelativeLayout)root.findViewById(R.id.layout_download);
		down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing key defaults to "", which does not contain the checked string, so the
				// download screen opens.
				if ((SettingFragment.getsp().getString("localLanmuName", ""))
						.contains("安徽")) {
					Intent in = new Intent(ctx, MapActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(ctx, DownApkActivity.class);
					startActivity(in);
				}
			}
		});
		RelativeLayout set=(RelativeLayout)root.findViewById(R.id.layout_set);
		set.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent in=new Intent(ctx,SetActivity.class);
				startActivity(in);
			}
		});
		
		return root;
	}		
	/**
	 * Uses MyApp.singleton rather than the fragment, so it works even when no fragment is
	 * attached; it opens the same "config" file as getSp.
	 */
	static public SharedPreferences getsp() {
		SharedPreferences sp = MyApp.singleton.getSharedPreferences("config",Activity.MODE_PRIVATE);
		return sp;
	}
	private String CityId;// 天气查询的城市ID
	private void initWeatherStat(View root){
		final ImageView weatherIcon = (ImageView)root.findViewById(R.id.img2);
		final TextView cityName = (TextView)root.findViewById(R.id.wendu);		
		final TextView temperature = (TextView)root.findViewById(R.id.temperature);		
		final TextView T2=(TextView)root.findViewById(R.id.weatherstat);
		final TextView wind=(TextView)root.findViewById(R.id.wind);
		// The city label shows the "appName" config value, or an empty string if it is absent.
		cityName.setText(this.getSp().getString("appName", ""));
		mUserinfo = new GetMyUserInfo(mContext);
		// Cached values from the last successful refresh; length() is called on them, so getConfig
		// is expected to return non-null strings.
		String xiayu = mUserinfo.getConfig("today_xiayu");
		final String wendutxt = mUserinfo.getConfig("today_wendu");
		if(xiayu.length()==0 || wendutxt.length()==0){
			weatherIcon.setBackgroundResource(R.drawable.iclockweather_w3);			 			
		}
		Log.e("mesg","init today xiayu=" +xiayu+" wendutxt="+wendutxt);
		weatherIcon.setBackgroundResource(MainActivity.getImageResourceFrom( xiayu));
		temperature.setText(wendutxt);
		// A new list on each call; the worker thread fills it and the handler reads it.
		tmessage_list = new ArrayList<HashMap<String, String>>();
		// The Handler binds to the calling thread, the main thread in the lifecycle callbacks, so
		// handleMessage may touch views.
		thandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case VIEW_UPDATE:
					if (tmessage_list != null && tmessage_list.size() != 0)
					{
						// Only the first entry is used, even when the query returned several
						// forms.
						Map<String, String> map = tmessage_list.get(0);
						if (map != null)
						{		
							// Each field is applied only when non-empty, so a blank value keeps
							// what is shown; for example wendu "" and xiayu non-empty updates the
							// icon but leaves the temperature.
							if(map.get("xiayu").length()!=0)
							weatherIcon.setBackgroundResource(MainActivity.getImageResourceFrom( map.get("xiayu")));
							if(map.get("wendu").length()!=0)
							temperature.setText(map.get("wendu"));
							if(map.get("fengli").length()!=0)
							wind.setText(map.get("fengli"));
							// Writing back to config lets the next initWeatherStat show these
							// values before its own query finishes.
							if(map.get("xiayu").length()!=0)
							mUserinfo.setConfig("today_xiayu", map.get("xiayu"));
							if(map.get("wendu").length()!=0)
							mUserinfo.setConfig("today_wendu", map.get("wendu"));
							Log.e("mesg","today wendu="+map.get("wendu")+" xiayu="+map.get("xiayu")+"fengli"+map.get("fengli"));
						}
					}
					break;
				}
			}
		};
		
		// The weather query runs off the main thread; results reach the views only through
		// thandler.
		tthread = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				WeatherQueryManage weatherQueryManage = new WeatherQueryManageImpl();
				WeatherForm[] weatherForms = weatherQueryManage.weathertodayquery(CityId);
				tmessage_list.clear();
				// Null forms are skipped, so an array of three with a null middle entry yields two
				// maps.
				if (weatherForms.length >= 1)
				{
					for (int i = 0; i < weatherForms.length; i++)
					{
						tmessage_map = new HashMap<String, String>();
						if (weatherForms[i] != null)
						{
							tmessage_map.put("wendu", weatherForms[i].getTemp());
							tmessage_map.put("xiayu", weatherForms[i].getWeather());
							tmessage_map.put("fengli", weatherForms[i].getWind());
							tmessage_map.put("wendu", weatherForms[i].getTemp());
							Log.e("mesg","i="+i+" wendu="+tmessage_map.get("wendu")+" xiayu="+tmessage_map.get("xiayu")+"fengli"+weatherForms[i].getWind());
							tmessage_list.add(tmessage_map);
						}
					}
				}
				// Sent even when the list is empty; the handler then changes nothing.
				Message message = new Message();
				message.what = VIEW_UPDATE;
				thandler.sendMessage(message);
			}
		};
		try
		{
			tthread.start();
		} catch (Exception e)
		{
			
		}
	}
	/**
	 * All of these are reassigned on each initWeatherStat call; onCreateView and onResume both
	 * call it, so a first display starts two queries.
	 */
	private Handler thandler;
	private static final int VIEW_UPDATE = 1;
	private ArrayList<HashMap<String, String>> tmessage_list;
	private HashMap<String, String> tmessage_map;
	private Thread tthread;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e("SettingFragment","onStart");		
        // ctx is set only in onCreateView, so null here means no view has been created yet.
        if (ctx == null) {
            onCreate(getArguments());
        }
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.e("SettinFragment","resume");		
		GetMyUserInfo ss = new GetMyUserInfo(ctx);
		// Relies on mContextView from onCreateView.
		TextView phonenum = (TextView)mContextView.findViewById(R.id.phonenum);
		GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
		if (userinfo.isLogined()) {			
			loadTouXiang();
			String mycount = userinfo.getAcount();
			String myname = userinfo.getMyName();
			phonenum.setText(myname + ":" + mycount);
		} else {
			phonenum.setText("立即登录");
			// Logged out: the avatar goes back to the default header image.
			touXiang.setImageDrawable(getResources().getDrawable(
					R.drawable.qiyekehuduan_header_myinfo));
		}
		initWeatherStat(mContextView);
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	/**
	 * Lists four font sizes with no item checked and a null choice listener; both buttons only
	 * dismiss the dialog.
	 */
	public void showMultiChoiceDlg() {
		String[] font = new String[] { "特大号字", "大号字", "中号字","小号字" };
		final GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
		new AlertDialog.Builder(mContext).setTitle("正文字体").setMultiChoiceItems(// 以列表显示多选按钮
				font,// 字符串数组作为列表项
				null,// 不设置默认选项
				null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	// 检查更新
	public void chectUpdate(Context ctx) {
		// The check and any prompt are left to UpdateManager.checkUpdateTip.
		UpdateManager manager = new UpdateManager(ctx);
		// 检查软件更新
		manager.checkUpdateTip();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("SettingFragment","onHiddenChanged hidden="+hidden);
	}

	public void setPreference(XHPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * The positive button opens LoginActivity; the negative one only lets the dialog close.
	 */
	public void showLoginDialog() {
		AlertDialog dialog = new AlertDialog.Builder(ctx)
				.setTitle("请登录后使用").setMessage("您还没有登录，请登录后使用")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
						Intent i = new Intent(ctx, LoginActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).create();
		dialog.show();
	}	

	/**
	 * Shared by every getIconName call and written by its worker threads.
	 */
	static String iconName;

	/**
	 * Returns right after starting the request, so the result is whatever iconName held before
	 * this call's response came in: "1" when it is null or empty. The first call in a process
	 * returns "1"; a later one returns a name fetched earlier.
	 */
	public static synchronized String getIconName(final String phoneNum) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String baseUrl = new GetXmlFromLocalOrSvr(MyApp.singleton)
						.getChatUrl();
				// The endpoint is appended to the chat base URL, and phoneNum is sent as a GET
				// parameter.
				String url = baseUrl + "getIconName.php";
				Map<String, String> map = new HashMap<String, String>();
				map.put("phoneNum", phoneNum);
				try {
					HttpURLConnection con = (HttpURLConnection) HttpRequestUtil
							.sendGetRequest(url, map, null);

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();// 创建字节流缓存对象
					byte[] data = new byte[1024];// 缓存大小为1KB,以后的读取全靠它！
					try {
						int length = 0;
						// Reads in 1 KB chunks until read returns -1; an IOException ends the loop
						// and keeps the bytes read so far.
						while (true) {
							// 查询输入流中是否有数据
							length = con.getInputStream().read(data);
							if (length == -1) {
								break;
							}
							outputStream.write(data, 0, length);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					iconName = null;
					// Decoded with the platform default charset.
					iconName = new String(outputStream.toByteArray());
					String contactPhoneNumber = phoneNum;
					// Only for the logged-in account: stores the name and sets isUpload, so the
					// next loadTouXiang builds the icon URL from it.
					if (contactPhoneNumber.equals(new GetMyUserInfo(
							MyApp.singleton).getAcount())) {
						SharedPreferences sp = MyApp.singleton
								.getSharedPreferences("config",
										Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("myIconName", iconName);
						edit.putBoolean("isUpload", true);
						edit.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		String iconRes = "1";
		if (iconName != null && !iconName.equals("")) {
			iconRes = iconName;
			Log.i("ResponseMessag", iconName);
		}
		return iconRes;
	}

	/**
	 * Chooses the avatar URL: when isUpload is set it uses getUserIconUrl with the cached
	 * myIconName (default "1"), otherwise getUserHeadUrl for the account.
	 */
	void loadTouXiang() {
		GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
		if (userinfo.isLogined()) {
			String url;
			// getSp also initializes the sp field, which the next line reads directly.
			if (this.getSp().getBoolean("isUpload", false)) {
				String iconname = sp.getString("myIconName", "1");
				sp.edit().putBoolean("isUpload", false);
				url = (new GetXmlFromLocalOrSvr(mContext)).getUserIconUrl(
						new GetMyUserInfo(mContext).getAcount(), iconname);
			} else {
				url = (new GetXmlFromLocalOrSvr(mContext)).getUserHeadUrl(new GetMyUserInfo(
						mContext).getAcount());
			}
			Log.i("setFragmentLodicon", "start");
			// Re-fetches the ImageLoader singleton if the field was cleared.
			if (mImageLoader == null) {
				mImageLoader = ImageLoader.getInstance();
			}
			mImageLoader.displayImage(url, touXiang, mOptions);
		}
	}
	/**
	 * Caches the preferences on first use; mode 0 is MODE_PRIVATE.
	 */
	public SharedPreferences getSp() {
		if (sp == null)
			sp = MyApp.singleton.getSharedPreferences("config", 0);
		return sp;
	}
}
