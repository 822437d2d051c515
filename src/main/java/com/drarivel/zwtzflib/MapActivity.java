/*
 * Shows a province map whose regions are recognised by the exact colour of the touched pixel in an
 * unscaled copy of the map image. init builds the colour-to-key and key-to-Chinese-name tables,
 * and initData loads the city release list, from a cached file or from the server. A first touch
 * on a region highlights it and stores it in mCurCityName. A second touch on the same region opens
 * SpecialActivity or DownApkActivity, depending on the type extra. The shared res field carries
 * raw city JSON from the loader thread to the main-thread handler.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapActivity extends BaseActivity  {

	/**
	 * Pixel source for hit testing. It is decoded without density scaling, so its pixel colours
	 * match the exact values in map.
	 */
	Bitmap bitmap;
	private List<Map<String, ColorValue>> mListValue = new ArrayList<Map<String, ColorValue>>();
	private AssetManager mAssetManager;
	
	private Handler cityHandler;
	
	
	
	
	 /**
	  * Values for the "type" intent extra. TYPE_LOCALNEWA retitles the screen and sends a
	  * confirmed region to SpecialActivity, while any other value, or a missing extra, uses
	  * DownApkActivity.
	  */
	 public static String TYPE_DOWNAPK = "1";
	  public static String  TYPE_LOCALNEWA = "2";
	
	String type = TYPE_DOWNAPK;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		 // inScaled is false because density scaling would resample the image and blend region
		 // colours, so getPixel would stop matching the entries in map.
		 BitmapFactory.Options bfoOptions = new BitmapFactory.Options();   
		 bfoOptions.inScaled = false;   
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.all,bfoOptions);
		 
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// getStringExtra gives null when the extra is absent, so type may be null here, and every
		// later check tests for null first.
		type = getIntent().getStringExtra("type");
		if(type!=null && type.equals(TYPE_LOCALNEWA)){
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("选择地市");
		}

		// init has to run before touches are handled, because getCityNameStr and getCityName read
		// the tables it fills.
		init();
		initData();
	}


	

	private AnalysisJson AnalysisJson;
	/**
	 * Message codes for cityHandler. ANLYSISJSON chooses where the city data comes from, and Done
	 * parses res into listshi.
	 */
	private final int ANLYSISJSON = 0x14;
	private final int Done = 0x15;
	private void initData() {
		AnalysisJson = new AnalysisJson();
		mAssetManager = getAssets();
		SharedPreferences settings = MyApp.singleton.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// 位置区域名称
		String regionName = settings.getString("regionName", "");
		final String lanmuname = settings.getString("localLanmu", "");

		// The handler is created in onCreate, so it runs on the main thread, and the loader thread
		// reports back through it with Done.
		cityHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case ANLYSISJSON:
					res = FileUtil.getContentByFileName("cityinfo.txt");
					// A cached file that is missing or shorter than 100 characters is treated as
					// unusable, and the data is fetched from the server for the localLanmu
					// preference instead.
					if(res==null || res.length()<100){
						res = null;
						getAroundCityInfo(lanmuname);
						Log.e("internetCity", "");
					}else{
						cityHandler.sendEmptyMessage(Done);
						Log.e("cityinfo", res);
					}
					break;
				case Done:
					 // res starts as null before the fetch, so string concatenation begins it with
					 // the text null; the replace removes every occurrence of that text before
					 // parsing.
					 if(res!=null)
					 listshi =AnalysisJson.getJsondata(res.replace("null", ""));
						
					break;
				}
				
			}
		};
		
		cityHandler.sendEmptyMessage(ANLYSISJSON);
	
		
	}
	

	  /**
	   * 判断 该地市 是否 是上线状态
	   */
	  public boolean isRelase(String cityName){
		  // Scans every Cityinfo in listshi and stops at the first entry whose lanmuname equals
		  // cityName and whose release is "1". Callers pass the Chinese name, which is the value
		  // side of cityNameMap.
		  boolean isRelease = false;
			  for (ShijiCity city : listshi) {
				  for(Cityinfo info : city.oneCity){
					  if(info.getLanmuname().equals(cityName)){
						  if(info.getRelease().equals("1")){
							  isRelease = true;
							  break;
						  }
					  }
				  }
				  if(isRelease){
					  break;
				  }
			  }
		  return isRelease;
	  }

	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {

		String cityName = null;
		ImageView image = (ImageView) findViewById(R.id.image);
		// Only ACTION_DOWN hit-tests the map, and ACTION_UP restores the full-map background.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			DisplayMetrics metric = getResources().getDisplayMetrics();
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();   
			 bfoOptions.inScaled = false;   
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.all,bfoOptions);
			
			}
			float density = metric.density;
			int sWidth = metric.widthPixels;
			int sHeight = metric.heightPixels;
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			// Maps screen coordinates onto bitmap pixels. For example, a 720-pixel-wide bitmap on
			// a 1080-pixel screen gives a ratio of about 0.667, so a raw x of 540 becomes pixel
			// 360.
			double rWidthPro = bWidth / (double) sWidth;
			double rHeightPro = bHeight / (double) sHeight;
			//解析度适配  宽度   高度
			
			int pX = (int) (event.getRawX() * rWidthPro);
			int pY = (int) (event.getRawY() * rHeightPro)-50;
			
			// Together with the earlier subtraction, pY ends up 100 pixels above the scaled touch
			// row. A scaled row of 130 therefore becomes 30.
			pY -= 50;
			
			// Touches that map above the bitmap's top row are ignored.
			if(pY>=0){
			int value = bitmap.getPixel(pX, pY);
			ColorValue colorValue = new ColorValue();

			colorValue.x = Color.red(value);
			colorValue.y = Color.green(value);
			colorValue.z = Color.blue(value);
		
			

		 	// The key is a lowercase region name that also names the highlight drawable loaded
		 	// below. The result is null when the colour belongs to no region.
		 	cityName = getCityNameStr(colorValue);
			if(cityName!=null){
			int resid = this.getResources().getIdentifier(cityName, "drawable",this.getPackageName()); 
			this.getResources().getDrawable(resid); 
			image.setImageResource(resid);
			// A touch on a region other than the current one only highlights it. A repeat touch on
			// the same region opens the next screen.
			if(!cityName.equals(mCurCityName))
				mCurCityName = cityName;
			else{
				
				
				final String cityNameFianl = cityName;
				// The delayed runnable copies the region into a final local variable because the
				// anonymous class needs it. The delay is 500 ms.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if(type!=null && type.equals(TYPE_LOCALNEWA)){
							
							// Returns without action when listshi is null, as it is after
							// onDestroy.
							if(listshi==null) return;
							if(!isRelase(getCityName(cityNameFianl))){
								toast("该地市未上线！");
							}else{
								
								Intent i = new Intent(MyApp.singleton,
										SpecialActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle b = new Bundle();
								// getCityNameStr gives the same lowercase key as cityNameFianl,
								// and specialname carries its Chinese name from cityNameMap.
								b.putString("specialurl", getCityNameStr(colorValue));
								b.putString("specialname", getCityName(cityNameFianl));
								b.putString("haoren", "0");
								i.putExtras(b);
								MyApp.singleton.startActivity(i);
							}
						}else{
						Intent intent = new Intent(MapActivity.this, DownApkActivity.class);
						intent.putExtra("cityName", cityNameFianl);
						startActivity(intent);
						}
					}
				}, 500);
			 }
		}
		}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int resid = this.getResources().getIdentifier("all", "drawable",this.getPackageName()); 
			image.setBackgroundResource(resid);
		}

		// Returning true consumes every touch event, so ACTION_UP is also delivered after
		// ACTION_DOWN.
		return true;
	}

	/**
	 * Linear search of map by exact RGB match, returning the first key found or null. Example:
	 * (177,177,185) returns hefei.
	 */
	public String getCityNameStr(ColorValue colorValue) {
		  Iterator<Map.Entry<String, ColorValue>> iter = map.entrySet().iterator();  
		  
		  String name = null;
			 while (iter.hasNext()) {  
		            Map.Entry<String, ColorValue> entry = iter.next();  
		            name  = entry.getKey();  
		            ColorValue mapValue = entry.getValue();  
	            if(isEqual(colorValue, mapValue)){
	            	return name;
	            }
			 }  
				return null;
		}
	  /**
	   * Looks up the Chinese name for a lowercase key by scanning cityNameMap, and returns null
	   * when no key equals str.
	   */
	  public String getCityName(String str) {
		  Iterator<Map.Entry<String, String>> iter = cityNameMap.entrySet().iterator();  
		  String name = null;
			 while (iter.hasNext()) {  
		            Map.Entry<String, String> entry = iter.next();  
		            name  = entry.getKey();  
		            String mapValue = entry.getValue();  
	            if(name.equals(str)){
	            	return mapValue;
	            }
			 }  
				return null;
		}
	/**
	 * RGB triple: x is red, y is green, z is blue.
	 */
	class ColorValue{
		int x;
		int y;
		int z;
	}
	
	
	public boolean isEqual(ColorValue colorValue,  ColorValue mapValue) {
		if(colorValue.x == mapValue.x && colorValue.y == mapValue.y && colorValue.z == mapValue.z)
			return true;
		return false;
	}
	
	 /**
	  * Region colours keyed by lowercase name, filled by init. Every entry has red 177.
	  */
	 Map<String ,ColorValue> map;
	 public Map<String,String> cityNameMap = new HashMap<String,String>(); 
	String mCurCityName;
	 
	 public void initCityName() {
			cityNameMap.put("suzhou", "宿州");
		    cityNameMap.put("huaibei", "淮北");
		    cityNameMap.put("bozhou", "亳州");
		    cityNameMap.put("bengbu", "蚌埠");
		    cityNameMap.put("huainan", "淮南");
		    cityNameMap.put("chuzhou", "滁州");
		    cityNameMap.put("fuyang", "阜阳");
		    cityNameMap.put("luan", "六安");
		    cityNameMap.put("hefei", "合肥");
		    cityNameMap.put("maanshan", "马鞍山");
		    cityNameMap.put("wuhu", "芜湖");
		    cityNameMap.put("anqing", "安庆");
		    cityNameMap.put("chizhou", "池州");
		    cityNameMap.put("tongling", "铜陵");
		    cityNameMap.put("xuancheng", "宣城");
		    cityNameMap.put("huangshan", "黄山");
	 }
	 
	/**
	 * Each region gets a new ColorValue instance because map stores references.
	 */
	public void init(){
		initCityName();
		ColorValue mColorValue = new ColorValue();
		map = new HashMap<String, ColorValue>();
		// The first nine regions share red and green 177 and differ only in blue, from 177 to 185.
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=178;   map.put("bozhou",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=181;   map.put("huaibei",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=179;   map.put("suzhou",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=180;   map.put("bengbu",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=184;   map.put("chuzhou",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=183;   map.put("huainan",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=177;   map.put("fuyang",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=182;   map.put("luan",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.y=177; mColorValue.z=185;   map.put("hefei",mColorValue);
		mColorValue = new ColorValue();
		// From here the blue channel is fixed at 177 and green varies from 178 to 184, so these
		// colours cannot collide with the first group.
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=182;   map.put("maanshan",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=181;   map.put("wuhu",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=178;   map.put("anqing",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=179;   map.put("chizhou",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=180;   map.put("tongling",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=183;   map.put("xuancheng",mColorValue);
		mColorValue = new ColorValue();
		mColorValue.x=177; mColorValue.z=177; mColorValue.y=184;   map.put("huangshan",mColorValue);
		
		
	}

	
	
	List<ShijiCity> listshi = new ArrayList<ShijiCity>();
	int flag = -1;
	int position = -1;
	final List<ShijiCity> termAllcity = new ArrayList<ShijiCity>();
	BufferedReader br;
	/**
	 * Fetches the city data on a background thread and appends each response line to res, and only
	 * then posts Done. The server host comes from the mgrurl preference, with a built-in default.
	 * The cityName argument is passed as the quxianname query parameter.
	 */
	public void getAroundCityInfo(final String cityName){
		new Thread(){
			public void run() {
				String url = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("mgrurl", "203.0.113.10") + "/release3/anhui/hefei/globals/getzhoubianquxian.php?quxianname="+cityName;
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				try {
					 HttpResponse hr = client.execute(get); 
					 InputStream is = hr.getEntity().getContent();
					 br = new BufferedReader(new InputStreamReader(is));
					 String line = null;
						while((line = br.readLine())!=null){
							res += line;
						}
						cityHandler.sendEmptyMessage(Done);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	String res = null;
	@Override
	protected void onDestroy() {
		// Drops the references to the bitmap and to listshi, so a delayed tap runnable that runs
		// after this point returns early.
		if(bitmap!=null){;
		bitmap = null;
		}
		if(listshi!=null){
			listshi = null;
		}
		super.onDestroy();
	}
	
}
