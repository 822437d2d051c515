/*
 * Shows a full-screen launch image, loads the bundled config.json into the Zwtzf singleton, clears
 * stored column data when the app version changes, then opens MainActivity and closes itself.
 * onCreate sets up the views and calls initSplashImg, which posts initAdImg with zero delay. That
 * post runs on the main looper only after onCreate returns, so the 1000 ms hand-off timer starts
 * after the config and version work is done. The stored version is kept under "softversion" in the
 * "xinhuazwtzf" preferences.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {
	
	private ImageView splashImg;
	private ImageView adImg; //幻灯广告图片imageview
	
	private XHPreferences preferences;
	private GetMyUserInfo info;
	List<Map<String, Object>> glist;
	private Thread datathread;
	Zwtzf zwtzf;
	String phoneId = null;
	private int threadflag = 1;
	Handler handler = null;

	/**
	 * 初始化启动页图片延时时间
	 */
	private final int SPLASH_DISPLAY_LENGHT = 0;
	
	/**
	 * 初始化幻灯广告页图片延时时间
	 */
	private final int ADIMG_DISPLAY_LENGHT = 1000;
	
	private ImageLoader imageLoader = ImageLoader.getInstance(); 

	/**
	 * Returns the versionName of the package named by MyApp's PACKETNAME, or an empty string when
	 * that package isn't found.
	 */
	public String getVersionString() {
		String versionCode = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(MyApp.getInstance().PACKETNAME, 0);
			versionCode = packInfo.versionName;
		} catch (NameNotFoundException e) {

		}
		return versionCode;
	}
	/**
	 * Same lookup returning versionCode, or 0 when the package isn't found; 0 counts as below 94
	 * in onCreate, so column data would then be cleared on every launch.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(MyApp.getInstance().PACKETNAME, 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {

		}
		return versionCode;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = XHPreferences.getInstence(this);
		
		//设置全屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// requestWindowFeature above must come before setContentView, because Android throws if a
		// window feature is requested after content is set.
		this.setContentView(R.layout.splashactive);// 初始化页图片的定义
		
		//初始化
		SharedPreferences mSharedPreferences = this.getSharedPreferences("xinhuazwtzf", MODE_PRIVATE);
		splashImg = (ImageView) this.findViewById(R.id.splash_image);
		adImg = (ImageView) this.findViewById(R.id.ad_image);
		info = new GetMyUserInfo(MyApp.singleton);
		
		//初始化启动页图片
		initSplashImg();
	
		zwtzf = Zwtzf.getInstance(); // 初始化配置管理器实例
		
		GetMyUserInfo myinfo = new GetMyUserInfo(this);
		
		AssetManager mAssetManager = this.getAssets();
		// Puts the asset manager in a static MyApp field before the config is read.
		MyApp.mAssetManager = mAssetManager;
		// 加载内置的配置文件
		try {
			InputStream is = mAssetManager.open("config.json");
			// If config.json can't be opened, the error is only printed and startup goes on.
			zwtzf.loadFromJson(is, this);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String softversion = mSharedPreferences.getString("softversion", "");//假如数据库里面有存储版本号，那么取出
		Log.e("SplashActivity","get softversion="+softversion);
		// On first run the current version is recorded and nothing is cleared.
		if(softversion.length() == 0)//如果没有就记录版本号
		{
			softversion = getVersionCode() + "";
			mSharedPreferences.edit().putString("softversion", softversion).commit();
			Log.e("SplashActivity","get softversion="+softversion+"数据2");
		}
		else {
			Log.e("SplashActivity","get softversion="+softversion);
			// Below 94, column data is cleared on every launch; setting softversion to the current
			// code skips the branch below, so the stored value stays as it was.
			if(getVersionCode() < 94)//版本号小于94时删除所有栏目及新闻数据
			{
				myinfo.cleanLanmuList();
				softversion = getVersionCode() + "";
			}
			// For example, stored "93" with current 95 clears the columns and stores "95"; stored
			// "95" with current 95 does nothing.
			if (softversion != null && !softversion.equals(getVersionCode()+"")) {
				Log.e("SplashActivity","get softversion="+softversion);
				myinfo.cleanLanmuList();// 假如版本号不一样的话，那么清空这个数据库
				Log.e("SplashActivity","get softversion="+softversion+"数据");
				Log.e("SplashActivity","cleanSharedPreference"+softversion+" newversion="+String.valueOf(getVersionCode()));
				mSharedPreferences.edit().putString("softversion", getVersionCode()+"").commit();
				mSharedPreferences.edit().commit();
			}
		}
		// Called last, after loadFromJson and the version cleanup.
		Zwtzf.getInstance().valueInjection();// 注入配置管理器的数值
	}
	
	/**
	 * 初始化幻灯广告图片
	 */
	private void initAdImg()
	{
		String adUrl = "";
		
		// adUrl starts empty, so no ad image is loaded and only the delayed switch below runs.
		if(!adUrl.equals("")){
			GetXmlFromLocalOrSvr getxml = new GetXmlFromLocalOrSvr(MyApp.singleton);
			adUrl = getxml.getAdImageUrl("");
			
			DisplayImageOptions mBigImageOptions = 
				new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisk(true)
				.cacheOnDisc()
				.build();
			
			imageLoader.displayImage(adUrl, adImg, mBigImageOptions);
		}	
		
		// After 1000 ms it starts MainActivity and finishes, so the splash leaves the back stack.
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// setFlags replaces the flags added above, so only FLAG_ACTIVITY_CLEAR_TOP is left on
			// the intent.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			SplashActivity.this.startActivity(mainIntent);
			SplashActivity.this.finish();
		}
		}, ADIMG_DISPLAY_LENGHT);
	}
	
	/**
	 * 初始化启动页图片
	 */
	private void initSplashImg()
	{		
		String url = "";
		
		// url starts empty, so the bundled splash drawable becomes the background with no padding.
		if(url.equals("")){
			//设置图片为背景
			splashImg.setPadding(0, 0, 0, 0);
			splashImg.setBackgroundResource(R.drawable.splash_screen_800);
		}else{
			GetXmlFromLocalOrSvr getxml = new GetXmlFromLocalOrSvr(MyApp.singleton);
			url = getxml.getSplachUrl("");
			
			DisplayImageOptions mBigImageOptions = 
				new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.cacheOnDisk(true)
				.showStubImage(R.drawable.splash_screen_800)
				.showImageForEmptyUri(R.drawable.splash_screen_800)
				.showImageOnFail(R.drawable.splash_screen_800)
				.build();
			
			imageLoader.displayImage(url, splashImg, mBigImageOptions);
		}	
		
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			//初始化幻灯片图片
			initAdImg();
		}
		}, SPLASH_DISPLAY_LENGHT);
	}
}
