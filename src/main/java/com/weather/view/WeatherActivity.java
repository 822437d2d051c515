/*
 * Shows today's conditions, a PM2.5 reading and a five-day forecast for a city. onCreate first
 * fills the screen from values saved in the GetMyUserInfo config, using built-in defaults for
 * today's fields. It then starts three background threads that query today's weather, the PM2.5
 * reading and the weekly forecast through WeatherQueryManageImpl. Each thread rebuilds its own
 * list of string maps and posts VIEW_UPDATE to its own Handler on the main thread. That Handler
 * updates the views and writes non-empty values back to the config, so the next launch starts from
 * them. Condition text is turned into drawables by substring matching.
 */
package com.weather.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmerel.util.MyDate;
import com.weather.util.WeatherForm;
import com.weather.util.WeatherQueryManage;
import com.weather.util.WeatherQueryManageImpl;
import com.drarivel.zwtzflib.BaseActivity;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.MyApp;
import com.drarivel.zwtzflib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeatherActivity extends BaseActivity {
	private final String TAG = "message";
	/**
	 * Weekly forecast rows, one map per day with keys riqi, fengli, wendu and xiayu; cleared and
	 * refilled on the forecast thread, then read by handler.
	 */
	private ArrayList<HashMap<String, String>> message_list;
	private HashMap<String, String> message_map;
	
	/**
	 * Today's rows with keys wendu and xiayu; thandler only ever reads the first entry.
	 */
	private ArrayList<HashMap<String, String>> tmessage_list;
	private HashMap<String, String> tmessage_map;
	
	/**
	 * PM2.5 rows with keys pm and name; pmhandler only reads the first entry.
	 */
	private ArrayList<HashMap<String, String>> pmmessage_list;
	private HashMap<String, String> pmmessage_map;
	
	/**
	 * The only message code the three handlers react to; any other what value falls through their
	 * switch and is ignored.
	 */
	private static final int VIEW_UPDATE = 0x1;
	private final int EXIT = 0;
	private final int BACK = 1;
	
	
	private ListView listview;
	private SimpleAdapter SA;
	private Handler handler,thandler,pmhandler;
	private Thread thread,tthread,pmthread;
	private Spinner spinner_city;
	private ArrayAdapter adapter_city;
	private Button button_queryweather;
	/**
	 * Both are read from the MyApp singleton when the activity object is constructed, before
	 * onCreate; CityId is what the today query uses.
	 */
	private String CityName = MyApp.getInstance().CUR_LANMUNAME;
	private String CityId = MyApp.getInstance().TODAYTIANQIID;
	GetMyUserInfo mUserinfo;
	
	
	/**
	 * Checks substrings in a fixed order and returns on the first match, so order matters: "晴转多云"
	 * contains 晴 and 云 and gets the qingjianduoyun background. All three snow levels share one
	 * drawable; null or text matching nothing keeps the initial default.
	 */
	protected int getBigImageResourceFrom(String xiayu) {
		int ImageResource = R.drawable.wether_duoyunzhuanqing;
		if(xiayu == null)
			ImageResource = R.drawable.wether_duoyunzhuanqing;
		else if(xiayu.contains("晴") && (!xiayu.contains("云")))
			ImageResource = R.drawable.wether_qing;
		else if(xiayu.contains("晴") && xiayu.contains("云"))
			ImageResource = R.drawable.wether_qingjianduoyun;
		else if(xiayu.contains("阴"))
			ImageResource = R.drawable.wether_yin;
		else if(xiayu.contains("小雨"))
			ImageResource = R.drawable.wether_xiaoyu;
		else if(xiayu.contains("中雨"))
			ImageResource = R.drawable.wether_zhongyu;
		else if(xiayu.contains("大雨"))
			ImageResource = R.drawable.wether_dayu;
		else if(xiayu.contains("小雪"))
			ImageResource = R.drawable.wether_xue;
		else if(xiayu.contains("中雪"))
			ImageResource = R.drawable.wether_xue;
		else if(xiayu.contains("大雪"))
			ImageResource = R.drawable.wether_xue;
		else if(xiayu.contains("雾"))
			ImageResource = R.drawable.wether_wu;
		
		return ImageResource;
	}
	/**
	 * Same matching order as the background version but for the small forecast icon: null maps to
	 * w1, text matching nothing keeps w2. There is no branch for 雾, so such text gets w2.
	 */
	protected int getImageResourceFrom(String xiayu) {
		int ImageResource = R.drawable.iclockweather_w2;
		if(xiayu == null)
			ImageResource = R.drawable.iclockweather_w1;
		else if(xiayu.contains("晴") && (!xiayu.contains("云")))
			ImageResource = R.drawable.iclockweather_w1;
		else if(xiayu.contains("晴") && xiayu.contains("云"))
			ImageResource = R.drawable.iclockweather_w2;
		else if(xiayu.contains("阴"))
			ImageResource = R.drawable.iclockweather_w3;
		else if(xiayu.contains("小雨"))
			ImageResource = R.drawable.iclockweather_w4;
		else if(xiayu.contains("中雨"))
			ImageResource = R.drawable.iclockweather_w5;
		else if(xiayu.contains("大雨"))
			ImageResource = R.drawable.iclockweather_w6;
		else if(xiayu.contains("小雪"))
			ImageResource = R.drawable.iclockweather_w11;
		else if(xiayu.contains("中雪"))
			ImageResource = R.drawable.iclockweather_w12;
		else if(xiayu.contains("大雪"))
			ImageResource = R.drawable.iclockweather_w13;
		return ImageResource;
	}
	/**
	 * Maps a numeric ID string to an icon; "1" to "6" give w1 to w6 and "7" gives w11. Any other
	 * value returns 0. A null ID throws because equals is called on it.
	 */
	protected int getImageResource(String ID) {
		int ImageResource = 0;
		if(ID.equals("1"))
			ImageResource = R.drawable.iclockweather_w1;
		else if(ID.equals("2"))
			ImageResource = R.drawable.iclockweather_w2;
		else if(ID.equals("3"))
			ImageResource = R.drawable.iclockweather_w3;
		else if(ID.equals("4"))
			ImageResource = R.drawable.iclockweather_w4;
		else if(ID.equals("5"))
			ImageResource = R.drawable.iclockweather_w5;
		else if(ID.equals("6"))
			ImageResource = R.drawable.iclockweather_w6;
		else if(ID.equals("7"))
			ImageResource = R.drawable.iclockweather_w11;
		else if(ID.equals("7"))
			ImageResource = R.drawable.iclockweather_w12;
		else if(ID.equals("7"))
			ImageResource = R.drawable.iclockweather_w13;
		return ImageResource;
	}
	/**
	 * IDs "1" to "6" all yield the same spinner_small drawable; every other value returns 0, and
	 * null throws.
	 */
	protected int getSouYeImageResource(String xiayu) {
		int ImageResource = 0;
		if(xiayu.equals("1"))
			ImageResource = R.drawable.spinner_small;
		else if(xiayu.equals("2"))
			ImageResource = R.drawable.spinner_small;
		else if(xiayu.equals("3"))
			ImageResource = R.drawable.spinner_small;
		else if(xiayu.equals("4"))
			ImageResource = R.drawable.spinner_small;
		else if(xiayu.equals("5"))
			ImageResource = R.drawable.spinner_small;
		else if(xiayu.equals("6"))
			ImageResource = R.drawable.spinner_small;

		return ImageResource;
	}

	/**
	 * Fills the whole screen from saved config before any network data arrives. It calls length()
	 * on every getConfig result, so it relies on getConfig returning a non-null string, empty when
	 * unset.
	 */
	public void initConfigTianQi() {
		TextView todayid = (TextView) findViewById(R.id.todayid);
		// Shows the date from MyDate.getDate().
		todayid.setText(MyDate.getDate());
		String xiayu1 = mUserinfo.getConfig("today_xiayu");
		String wendutxt = mUserinfo.getConfig("today_wendu");
		String pm25 = mUserinfo.getConfig("today_pm25");
		String pm25dis = mUserinfo.getConfig("today_pm25dis");
		
		// The four values are written into riqi2 to riqi5 before those keys are read below. Slots
		// 2 to 5 therefore show the computed weekdays rather than any label from the last fetch,
		// while riqi1 is left as saved. The array must hold at least four elements.
		String[] qingqi = MyDate.getNextFourDate();
		mUserinfo.setConfig("tianqi_riqi2", "星期"+qingqi[0]);
		mUserinfo.setConfig("tianqi_riqi3", "星期"+qingqi[1]);
		mUserinfo.setConfig("tianqi_riqi4", "星期"+qingqi[2]);
		mUserinfo.setConfig("tianqi_riqi5", "星期"+qingqi[3]);
		
		// Empty saved values are replaced with fixed defaults so the background always has
		// condition text to match. The default "晴转多云" resolves to the qingjianduoyun drawable.
		if(xiayu1.length() == 0)
			xiayu1="晴转多云";
		if(wendutxt.length() == 0)
			wendutxt="20℃";
		
		RelativeLayout bodybgid = (RelativeLayout) findViewById(R.id.bodybgid);
		bodybgid.setBackgroundResource(getBigImageResourceFrom(xiayu1));
		
		
		TextView wendu = (TextView) findViewById(R.id.wendu);
		TextView xiayu = (TextView) findViewById(R.id.xiayu);
		TextView pmvalue = (TextView) findViewById(R.id.pmvalue);

		wendu.setText(wendutxt);
		xiayu.setText(xiayu1);
		// Same defaulting for the PM2.5 line, which reads as quality text, the PM2.5 label, then
		// the value.
		if(pm25.length() == 0)
			pm25 = "128";
		if(pm25dis.length() == 0)
			pm25dis ="中度污染";
		pmvalue.setText(pm25dis + " " + "PM2.5" + " " + pm25);

		TextView tianqi11 = (TextView) findViewById(R.id.tianqi11);
		ImageView tianqi12 = (ImageView) findViewById(R.id.tianqi12);
		TextView tianqi13 = (TextView) findViewById(R.id.tianqi13);
		TextView tianqi14 = (TextView) findViewById(R.id.tianqi14);
		TextView tianqi15 = (TextView) findViewById(R.id.tianqi15);
		// In each of the five slots, a view is only changed when its saved value is non-empty;
		// otherwise it keeps whatever the layout set. The xiayu key drives both the icon and the
		// text.
		if(mUserinfo.getConfig("tianqi_riqi1").length() != 0)
			tianqi11.setText(mUserinfo.getConfig("tianqi_riqi1"));
		if(mUserinfo.getConfig("tianqi_xiayu1").length() != 0)
			tianqi12.setBackgroundResource(getImageResourceFrom(mUserinfo.getConfig("tianqi_xiayu1")));
		if(mUserinfo.getConfig("tianqi_xiayu1").length() != 0)
			tianqi13.setText(mUserinfo.getConfig("tianqi_xiayu1"));
		if(mUserinfo.getConfig("tianqi_wendu1").length() != 0)
			tianqi14.setText(mUserinfo.getConfig("tianqi_wendu1"));

		TextView tianqi21 = (TextView) findViewById(R.id.tianqi21);
		ImageView tianqi22 = (ImageView) findViewById(R.id.tianqi22);
		TextView tianqi23 = (TextView) findViewById(R.id.tianqi23);
		TextView tianqi24 = (TextView) findViewById(R.id.tianqi24);
		TextView tianqi25 = (TextView) findViewById(R.id.tianqi25);
		// For slots 2 to 5 the date test always passes here, because riqi2 to riqi5 were just
		// written from getNextFourDate.
		if(mUserinfo.getConfig("tianqi_riqi2").length() != 0)
			tianqi21.setText(mUserinfo.getConfig("tianqi_riqi2"));
		if(mUserinfo.getConfig("tianqi_xiayu2").length() != 0)
			tianqi22.setBackgroundResource(getImageResourceFrom(mUserinfo.getConfig("tianqi_xiayu2")));
		if(mUserinfo.getConfig("tianqi_xiayu2").length() != 0)
			tianqi23.setText(mUserinfo.getConfig("tianqi_xiayu2"));
		if(mUserinfo.getConfig("tianqi_wendu2").length() != 0)
			tianqi24.setText(mUserinfo.getConfig("tianqi_wendu2"));
		
		
		TextView tianqi31 = (TextView) findViewById(R.id.tianqi31);
		ImageView tianqi32 = (ImageView) findViewById(R.id.tianqi32);
		TextView tianqi33 = (TextView) findViewById(R.id.tianqi33);
		TextView tianqi34 = (TextView) findViewById(R.id.tianqi34);
		TextView tianqi35 = (TextView) findViewById(R.id.tianqi35);
		if(mUserinfo.getConfig("tianqi_riqi3").length() != 0)
			tianqi31.setText(mUserinfo.getConfig("tianqi_riqi3"));
		if(mUserinfo.getConfig("tianqi_xiayu3").length() != 0)
			tianqi32.setBackgroundResource(getImageResourceFrom(mUserinfo.getConfig("tianqi_xiayu3")));
		if(mUserinfo.getConfig("tianqi_xiayu3").length() != 0)
			tianqi33.setText(mUserinfo.getConfig("tianqi_xiayu3"));
		if(mUserinfo.getConfig("tianqi_wendu3").length() != 0)
			tianqi34.setText(mUserinfo.getConfig("tianqi_wendu3"));
		
		
		TextView tianqi41 = (TextView) findViewById(R.id.tianqi41);
		ImageView tianqi42 = (ImageView) findViewById(R.id.tianqi42);
		TextView tianqi43 = (TextView) findViewById(R.id.tianqi43);
		TextView tianqi44 = (TextView) findViewById(R.id.tianqi44);
		TextView tianqi45 = (TextView) findViewById(R.id.tianqi45);
		if(mUserinfo.getConfig("tianqi_riqi4").length() != 0)
			tianqi41.setText(mUserinfo.getConfig("tianqi_riqi4"));
		if(mUserinfo.getConfig("tianqi_xiayu4").length() != 0)
			tianqi42.setBackgroundResource(getImageResourceFrom(mUserinfo.getConfig("tianqi_xiayu4")));
		if(mUserinfo.getConfig("tianqi_xiayu4").length() != 0)
			tianqi43.setText(mUserinfo.getConfig("tianqi_xiayu4"));
		if(mUserinfo.getConfig("tianqi_wendu4").length() != 0)
			tianqi44.setText(mUserinfo.getConfig("tianqi_wendu4"));
		
		
		TextView tianqi51 = (TextView) findViewById(R.id.tianqi51);
		ImageView tianqi52 = (ImageView) findViewById(R.id.tianqi52);
		TextView tianqi53 = (TextView) findViewById(R.id.tianqi53);
		TextView tianqi54 = (TextView) findViewById(R.id.tianqi54);
		TextView tianqi55 = (TextView) findViewById(R.id.tianqi55);
		if(mUserinfo.getConfig("tianqi_riqi5").length() != 0)
			tianqi51.setText(mUserinfo.getConfig("tianqi_riqi5"));
		if(mUserinfo.getConfig("tianqi_xiayu5").length() != 0)
			tianqi52.setBackgroundResource(getImageResourceFrom(mUserinfo.getConfig("tianqi_xiayu5")));
		if(mUserinfo.getConfig("tianqi_xiayu5").length() != 0)
			tianqi53.setText(mUserinfo.getConfig("tianqi_xiayu5"));
		if(mUserinfo.getConfig("tianqi_wendu5").length() != 0)
			tianqi54.setText(mUserinfo.getConfig("tianqi_wendu5"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, including the ones in
		// initConfigTianQi.
		setContentView(R.layout.activity_weather);
		
		// Must be created before initConfigTianQi, which reads and writes config through it.
		mUserinfo = new GetMyUserInfo(this);

		initConfigTianQi();
		
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the previous one.
				finish();
			}
		});

		TextView cityname = (TextView) findViewById(R.id.cityname);
		// Shows CUR_LANMUNAME as it is at this moment; later changes to it are not reflected.
		cityname.setText(MyApp.getInstance().CUR_LANMUNAME);
		cityname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The lists must exist before queryWeather runs, since each thread calls clear() on its
		// list first.
		message_list = new ArrayList<HashMap<String, String>>();
		tmessage_list = new ArrayList<HashMap<String, String>>();
		pmmessage_list = new ArrayList<HashMap<String, String>>();
		
		// Handlers created here with no Looper argument bind to the main thread's looper, so
		// handleMessage may touch views; the worker threads only reach the UI through them.
		thandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VIEW_UPDATE:
						if(tmessage_list != null && tmessage_list.size()!=0){
							Map<String, String> map = tmessage_list.get(0);
							if(map != null){
								TextView wendu = (TextView) findViewById(R.id.wendu);
								TextView xiayu = (TextView) findViewById(R.id.xiayu);
								TextView pmvalue = (TextView)findViewById(R.id.pmvalue);
								
								
								// Assumes both keys hold non-null strings; an empty value leaves
								// the current text on screen.
								if(map.get("wendu").length() != 0)
									wendu.setText(map.get("wendu"));
								if(map.get("xiayu").length() != 0)
									xiayu.setText(map.get("xiayu"));
								
								// Persisting today's values lets initConfigTianQi show them on the
								// next launch.
								if(map.get("xiayu").length() != 0)
									mUserinfo.setConfig("today_xiayu", map.get("xiayu"));
								if(map.get("wendu").length() != 0)
								mUserinfo.setConfig("today_wendu", map.get("wendu"));
								
								RelativeLayout bodybgid = (RelativeLayout) findViewById(R.id.bodybgid);
								// The background is recomputed from the stored value, not from the
								// map. If the fetched xiayu was empty, the previously saved
								// condition keeps deciding the background.
								bodybgid.setBackgroundResource(getBigImageResourceFrom(mUserinfo.getConfig("today_xiayu")));
								Log.e("mesg","today wendu="+map.get("wendu")+" xiayu="+map.get("xiayu")+" config="+mUserinfo.getConfig("tianqi_xiayu"));
							}
						}
					break;
				}
			};
		};
		
		pmhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VIEW_UPDATE:
						if(pmmessage_list != null && pmmessage_list.size()!=0){
							Map<String, String> map = pmmessage_list.get(0);
							if(map != null){
								TextView pmvalue = (TextView)findViewById(R.id.pmvalue);
								// Nothing changes unless the quality name is non-empty. The text
								// becomes "name PM2.5 pm"; each config key is saved only when its
								// own value is non-empty.
								if(map.get("name") != null && map.get("name").length() != 0){
									pmvalue.setText(map.get("name")+" PM2.5 "+map.get("pm"));
									if(map.get("pm").length() != 0)
										mUserinfo.setConfig("today_pm25", map.get("pm"));
									if(map.get("name").length() != 0)
										mUserinfo.setConfig("today_pm25dis", map.get("name"));
									
									Log.e("mesg",map.get("name")+" PM2.5 "+map.get("pm"));
								}
							}
						}
					break;
				}
			};
		};
		// Updates the five forecast slots from message_list in order.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VIEW_UPDATE:
						if(message_list != null && message_list.size()!=0){
							Map<String, String> map = message_list.get(0);
							if(map != null){
								TextView tianqi11 = (TextView) findViewById(R.id.tianqi11);
								ImageView tianqi12 = (ImageView) findViewById(R.id.tianqi12);
								TextView tianqi13 = (TextView) findViewById(R.id.tianqi13);
								TextView tianqi14 = (TextView) findViewById(R.id.tianqi14);
								TextView tianqi15 = (TextView) findViewById(R.id.tianqi15);

								// Only slot 1 gets its date label from the fetch; slots 2 to 5
								// keep the weekdays computed in initConfigTianQi.
								tianqi11.setText(map.get("riqi"));
								tianqi12.setBackgroundResource(getImageResourceFrom(map.get("xiayu")));
								tianqi13.setText(map.get("xiayu"));
								tianqi14.setText(map.get("wendu"));

								// With fewer than five entries only slot 1 is updated, and break
								// leaves the switch so the others keep their config values. With
								// five or more, indexes 1 to 4 fill slots 2 to 5 and any later
								// entries are ignored.
								if(message_list.size() < 5) break;
								map = message_list.get(1);

								TextView tianqi21 = (TextView) findViewById(R.id.tianqi21);
								ImageView tianqi22 = (ImageView) findViewById(R.id.tianqi22);
								TextView tianqi23 = (TextView) findViewById(R.id.tianqi23);
								TextView tianqi24 = (TextView) findViewById(R.id.tianqi24);
								TextView tianqi25 = (TextView) findViewById(R.id.tianqi25);

								tianqi22.setBackgroundResource(getImageResourceFrom(map.get("xiayu")));
								tianqi23.setText(map.get("xiayu"));
								tianqi24.setText(map.get("wendu"));

								map = message_list.get(2);
								TextView tianqi31 = (TextView) findViewById(R.id.tianqi31);
								ImageView tianqi32 = (ImageView) findViewById(R.id.tianqi32);
								TextView tianqi33 = (TextView) findViewById(R.id.tianqi33);
								TextView tianqi34 = (TextView) findViewById(R.id.tianqi34);
								TextView tianqi35 = (TextView) findViewById(R.id.tianqi35);

								tianqi32.setBackgroundResource(getImageResourceFrom(map.get("xiayu")));
								tianqi33.setText(map.get("xiayu"));
								tianqi34.setText(map.get("wendu"));

								map = message_list.get(3);
								TextView tianqi41 = (TextView) findViewById(R.id.tianqi41);
								ImageView tianqi42 = (ImageView) findViewById(R.id.tianqi42);
								TextView tianqi43 = (TextView) findViewById(R.id.tianqi43);
								TextView tianqi44 = (TextView) findViewById(R.id.tianqi44);
								TextView tianqi45 = (TextView) findViewById(R.id.tianqi45);

								tianqi42.setBackgroundResource(getImageResourceFrom(map.get("xiayu")));
								tianqi43.setText(map.get("xiayu"));
								tianqi44.setText(map.get("wendu"));

								map = message_list.get(4);
								TextView tianqi51 = (TextView) findViewById(R.id.tianqi51);
								ImageView tianqi52 = (ImageView) findViewById(R.id.tianqi52);
								TextView tianqi53 = (TextView) findViewById(R.id.tianqi53);
								TextView tianqi54 = (TextView) findViewById(R.id.tianqi54);
								TextView tianqi55 = (TextView) findViewById(R.id.tianqi55);

								tianqi52.setBackgroundResource(getImageResourceFrom(map.get("xiayu")));
								tianqi53.setText(map.get("xiayu"));
								tianqi54.setText(map.get("wendu"));

								Log.e("mesg",
										"week=" + map.get("riqi") + "wendu="
												+ map.get("wendu") + " xiayu="
												+ map.get("xiayu"));
							}
						}
					break;
				}
			};
		};
		// Any exception while creating or starting the threads is swallowed so onCreate completes.
		// Exceptions thrown inside a thread's run() happen on that thread and are not caught here.
		try{queryWeather();}catch(Exception e){}
		
	}

	/**
	 * Starts three independent threads with no ordering between them, so their handlers may run in
	 * any order. Each thread sends exactly one VIEW_UPDATE when it finishes.
	 */
	private void queryWeather() {
		tthread = new Thread() {
			public void run() {
				super.run();
				WeatherQueryManage WQM = new WeatherQueryManageImpl();
				WeatherForm WF[];
				// Uses the CityId captured at construction.
				WF = WQM.weathertodayquery(CityId);
				// The list is cleared and rebuilt in place; it is the same object thandler reads
				// on the main thread.
				tmessage_list.clear();
				// An empty result leaves the list empty. The message is still sent, and the
				// handler's size check then makes it a no-op.
				if (WF.length >= 1) {
					for (int i = 0; i < WF.length; i++) {
						tmessage_map = new HashMap<String, String>();
						tmessage_map.put("wendu", WF[i].getTemp());
						tmessage_map.put("xiayu", WF[i].getWeather());
						Log.e("mesg",
								"i=" + i + " wendu="
										+ tmessage_map.get("wendu")
										+ " xiayu="
										+ tmessage_map.get("xiayu"));
						tmessage_list.add(tmessage_map);
					}

				}
				Message message = new Message();
				message.what = VIEW_UPDATE;
				thandler.sendMessage(message);
			}
		};
		tthread.start();
		
		pmthread = new Thread() {
			public void run() {
				super.run();
				WeatherQueryManage WQM = new WeatherQueryManageImpl();
				WeatherForm WF[];
				// The PM2.5 query uses PM25ID from MyApp rather than CityId.
				WF = WQM.todaypmquery(MyApp.getInstance().PM25ID);
				pmmessage_list.clear();
				
				if (WF.length >= 1) {
					for (int i = 0; i < WF.length; i++) {
						pmmessage_map = new HashMap<String, String>();
						pmmessage_map.put("pm", WF[i].getPM());
						pmmessage_map.put("name", WF[i].getName());
						pmmessage_list.add(pmmessage_map);
						
						Log.e("msg","PM2.5="+pmmessage_map.get("pm")+" quality="+pmmessage_map.get("name"));
					}

				}
				Message message = new Message();
				message.what = VIEW_UPDATE;
				pmhandler.sendMessage(message);
			}
		};
		pmthread.start();
		// Fetches the weekly forecast by WEEKTIANQIID and also saves each day into config under
		// numbered keys.
		thread = new Thread() {
			public void run() {
				super.run();
				WeatherQueryManage WQM = new WeatherQueryManageImpl();
				WeatherForm WF[];
				WF = WQM.weatherqueryxml(MyApp.getInstance().WEEKTIANQIID);
				message_list.clear();
				if (WF.length >= 1) {
					for (int i = 0; i < WF.length; i++) {
						// Null entries and entries with an empty week are skipped. j follows the
						// array index, not the list position: if WF[0] is skipped, WF[1] is saved
						// under suffix 2 but becomes list index 0 and is drawn in slot 1.
						if(WF[i] != null)if(WF[i].getWeek().length()!=0){
							message_map = new HashMap<String, String>();
							message_map.put("riqi", WF[i].getWeek());
							message_map.put("fengli", WF[i].getWind());
							message_map.put("wendu", WF[i].getTemp());
							message_map.put("xiayu", WF[i].getWeather());
							message_list.add(message_map);
							int j = i+1;
							// Each field is saved only when non-empty, so a blank fetched value
							// leaves the previously saved one in config.
							if(WF[i].getWeek().length()!=0)
							mUserinfo.setConfig("tianqi_riqi"+j, WF[i].getWeek());
							if(WF[i].getWind().length()!=0)
							mUserinfo.setConfig("tianqi_fengli"+j, WF[i].getWind());
							if(WF[i].getTemp().length()!=0)
							mUserinfo.setConfig("tianqi_wendu"+j, WF[i].getTemp());
							if(WF[i].getWeather().length()!=0)
							mUserinfo.setConfig("tianqi_xiayu"+j, WF[i].getWeather());

							Log.e("mesg",
									"week=" + WF[i].getWeek() + "i=" + i
											+ " wendu="
											+ message_map.get("wendu")
											+ " xiayu="
											+ message_map.get("xiayu") + "fengli" + WF[i].getWind());
						}
					}

				}
				Message message = new Message();
				message.what = VIEW_UPDATE;
				// Posted even when no day was added; handler then finds an empty list and changes
				// nothing.
				handler.sendMessage(message);
			}
		};
		thread.start();

	}

}
