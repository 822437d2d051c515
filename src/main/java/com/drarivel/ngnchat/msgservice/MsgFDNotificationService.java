/*
 * Runs as a background Android service that counts usage time, records screen and app state
 * changes through OperateServer, and keeps a network "rule" choice up to date in the "config"
 * preferences. onCreate reads stored settings, registers broadcast receivers and starts the worker
 * threads. ListenOperate ticks every two seconds, adding to the static time counters and deciding
 * from "runcount" whether the app is in use. NetWorkState probes hosts every ten seconds while the
 * app is in use. The threads share the static counters, isExit and the instance flag, which
 * onDestroy clears so the loops can end.
 */
package com.drarivel.ngnchat.msgservice;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.push.PushDao;
import com.drarivel.push.PushServer;
import com.drarivel.util.HttpRequestUtil;
import com.drarivel.zwtzflib.DeviceInfo;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.GetUrl;
import com.drarivel.zwtzflib.MyApp;
import com.drarivel.zwtzflib.Zwtzf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class MsgFDNotificationService extends Service
{
    private final static String LOGTAG = "MsgNotificationService";
    public static String PACKAGENAME;
    public MsgFDNotificationService()
    {
    	Zwtzf.getInstance();
		// SERVICE_NAME is static, so each construction overwrites the default declared further
		// down with Zwtzf.serviceName, and getIntent builds its Intent from that value.
		SERVICE_NAME = Zwtzf.serviceName;
    	videoLimitReceiver = new VideoLimitReceiver();
    	filter = new IntentFilter("android.intent.action.TIME_TICK");
    }
    private VideoLimitReceiver videoLimitReceiver;
    private PushServer pushServer;
    private NetWorkState netWorkState;
	private IntentFilter filter;
	/**
	 * Each broadcast with this action makes VideoLimitReceiver start a new VideoLimitThread.
	 */
	private static final String VIDEO_LIMIT_ACTION = "com.drarivel.zwtzflib.video";
    @Override
    public void onCreate() 
    {
    	Log.d(LOGTAG, "onCreate()...");		
		// Kept in the sharedPrefs field and returned by the no-argument getSharedPreferences.
		sharedPrefs =getSharedPreferences("xinhuazwtzf", MODE_PRIVATE);
		GetMyUserInfo userInfo = new GetMyUserInfo(this);
		// Falls back to eleven zeros when no number has been stored.
		phonenum = sharedPrefs.getString("phonenum", "00000000000");
		Log.d(LOGTAG, "get phonenum="+phonenum);
		//Actually, we need to receive video limit broadcast in this service.
		IntentFilter filter = new IntentFilter();
		filter.addAction(VIDEO_LIMIT_ACTION);
		registerReceiver(videoLimitReceiver, filter);
		new ListenOperate().start();
		pushServer = new PushServer(this);
		pushServer.startGetPushThread();
		// 在Service中获取活动时间
		new InsertTimeThread().start();
		netWorkState = new NetWorkState();
		netWorkState.start();		//获取包名信息后初始化广播常量
		SharedPreferences sp = getSharedPreferences("config", 0);
		// An empty package name leaves the actions below as bare suffixes such as
		// ".SHOW_NOTIFICATION".
		PACKAGENAME=sp.getString("packagename", "");
		
		Log.e("main", "packagename =- "+PACKAGENAME);
		// These action strings must be set before start(), because registerNotificationReceiver
		// builds its filter from them.
		MsgConstants.ACTION_SHOW_NOTIFICATION = PACKAGENAME + ".SHOW_NOTIFICATION";
		MsgConstants.ACTION_NOTIFICATION_CLICKED = PACKAGENAME + ".NOTIFICATION_CLICKED";
        MsgConstants.ACTION_NOTIFICATION_CLEARED = PACKAGENAME + ".NOTIFICATION_CLEARED";

		start();			
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
		Log.d(LOGTAG, "onStart()...");
    }
    
    @Override
    public void onDestroy() 
    {
		Log.d(LOGTAG, "onDestroy()...");
		
		String acTime=activiTime+"";
		String serTime=serviceTime+"";
		Log.i("insertTime", "acTime:"+acTime+"serTime:"+serTime);
		// The counters are joined as text and then parsed, so the result is zero only when both
		// are 0; for example activiTime 0 and serviceTime 4 give "04", which is 4, so the times
		// are still inserted.
		long insertTime=Long.valueOf(acTime+serTime).longValue();
		if (insertTime!=0) {
			OperateServer.insertActiviTime(serTime, acTime);
		}
		serviceTime = 0;
		activiTime = 0;
	    // Unregisters the notification and connectivity receivers and shuts down the executor,
	    // which start and the field initializer set up.
	    stop();
	    // ListenOperate, NetWorkState and the push threads end at their next turn.
	    flag = false;
	    pushServer.flag = false;
    }
    
    @Override
    public IBinder onBind(Intent intent) 
    {
		Log.d(LOGTAG, "onBind()...");
		return null;
    }
    
    @Override
    public void onRebind(Intent intent) 
    {
		Log.d(LOGTAG, "onRebind()...");
    }
    
    @Override
    public boolean onUnbind(Intent intent) 
    {
		Log.d(LOGTAG, "onUnbind()...");
		// Returning true makes the system call onRebind when clients bind again.
		return true;
    }
    public static Intent getIntent() 
    {
        return new Intent(SERVICE_NAME);
    }

	/**
	 * Both counters are in seconds, since ListenOperate adds 2 per two-second tick.
	 * InsertTimeThread, onDestroy and the exit branch of ListenOperate reset them after inserting.
	 */
	public static long activiTime = 0;
	public static long serviceTime = 0;
	//延迟十分钟后上传一次活动时间
	class InsertTimeThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(10*60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String acTime=activiTime+"";
			String serTime=serviceTime+"";
			Log.i("insertTime", "acTime:"+acTime+"serTime:"+serTime);
			long insertTime=Long.valueOf(acTime+serTime).longValue();
			if (insertTime!=0) {
			OperateServer.insertActiviTime(serTime, acTime);
		}
			serviceTime = 0;
			activiTime = 0;
		}	
	}
	/**
	 * pre holds the latest "runcount" from config and now holds the value seen on the previous
	 * tick, so a count that stops changing means the app is treated as exited.
	 */
	class ListenOperate extends Thread {
		int pre = 0;
		int now = 0;
		/**
		 * Field initializers run when onCreate constructs the thread, not on the thread itself.
		 */
		SharedPreferences sp = getSharedPreferences("config", 0);
		SharedPreferences.Editor edit = sp.edit();
		@Override
		public void run() {
			boolean lockFirst = true;
			boolean unLockFirst = true;
			boolean activeFirst = true;
			boolean exitFirst = true;
			// Picks a new random upload hour each time this thread starts.
			generate_upload_time();
			OperateServer.upLoadActiviTime();
			// 首次加载上传手机信息。
			if (sp.getInt("isFirst", 0) == 0) {
				OperateServer.upLoadPhoneInfo();
				edit.putInt("isFirst", 1);
				edit.commit();
			}
			while (flag) {

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				serviceTime =serviceTime+2;
				KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				// The keyguard is not restricting input, so the screen counts as in use. lockFirst
				// and unLockFirst swap so that each transition is recorded once and not on every
				// tick.
				if (!kgm.inKeyguardRestrictedInputMode()) {
					if (lockFirst) {
						// insert the state of a app is new active
						OperateServer
								.insertData(
										OperateValue.TYPE_STATE,
										OperateValue.SUBTYPE_STATE_SURFACEACTIVITY,
										"", 0, 0);
						lockFirst = false;
						unLockFirst = true;

					}
				} else {
					//已经锁屏处理
					if (unLockFirst) {
						// insert the state of a app is new off
						OperateServer.insertData(OperateValue.TYPE_STATE,
								OperateValue.SUBTYPE_STATE_LEAVE, "", 0, 0);
						unLockFirst = false;
						lockFirst = true;
					}

				}
				// isSendData can stay true for a whole hour, or always, so uploading may run on
				// many ticks.
				if (isSendData()) {
					Log.e("beginSendData", "true");
					OperateServer.uploading(MsgFDNotificationService.this);
				}
				Log.i("isExit", isExit + "");
				pre = sp.getInt("runcount", 0);
				Log.i("pre", pre + "");
				// Example: if runcount stays 5 and now is 5, this tick counts as exited. If
				// runcount becomes 6, now becomes 6 and 2 seconds go to activiTime. Since now
				// starts at 0, a runcount of 0 counts as exited from the first tick.
				if (pre == now) {
					isExit = true;
					String acTime=activiTime+"";
					String serTime=serviceTime+"";
					activeFirst = true;
					// exitFirst makes the exit event and the time flush happen once per exit.
					// activeFirst, set above, lets the next return record a new service-active
					// state.
					if (exitFirst) {
						OperateServer.insertData(OperateValue.TYPE_FUNCTION,
								OperateValue.SUBTYPE_FUNCTION_EXITAPP, "", 0, 0);
						exitFirst = false;
						Log.i("insertTime", "acTime:"+acTime+"serTime:"+serTime);
						long insertTime=Long.valueOf(acTime+serTime).longValue();
						if (insertTime!=0) {
							OperateServer.insertActiviTime(serTime, acTime);
							serviceTime = 0;
							activiTime = 0;			
						}
					}
					
				} else {
					now = pre;
					isExit = false;
					// The probe thread ends while the app is out, so it starts again once the app is back.
					if (!netWorkState.isAlive()) {
						netWorkState = new NetWorkState();
						netWorkState.start();
					}
					activiTime=activiTime+2;
					// 重置flag,当被再次启动后，就知道可以继续记录启动的活动数和服务时间了。
					// 用来记录服务第一次被启动，因为也属于活动
					exitFirst = true;
					if (activeFirst) {
						// insert the state of a service is new active
						OperateServer.insertData(OperateValue.TYPE_STATE,
								OperateValue.SUBTYPE_STATE_SERVICE, "", 0, 0);
						activeFirst = false;
					}
				}
			}
		}
	}
	/**
	 * Keeps the "rule" and "prerule" entries in config in line with which configured hosts answer.
	 */
	class NetWorkState extends Thread{
			boolean wifiAble = true;
			boolean netAble = true;
			SharedPreferences sp = MyApp.singleton.getSharedPreferences(
					"config", 0);

			@Override
			public void run() {
				super.run();
				// Probing repeats every 10 seconds until ListenOperate sets isExit when the app is
				// no longer running, or the service stops.
				while (!isExit && flag) {

					// getResponseCode tries up to twice. Only the assignment on the next line is
					// governed by the else, so every step from the commanresult probe on runs on
					// each pass.
					if (getResponseCode("http://" + sp.getString("netcheckurl", "www.baidu.com")) == 200) {
						netAble = true;
					} else
						netAble = false;
						int commanresult = 0;
						// 公共云的判断需要加配置中心
						commanresult = getResponseCode("http://"
								+ sp.getString("m_commonurl", "")
								+ (sp.getString("m_commonurl", "").contains(":") ? "" : ":80") + directUrl);
						SharedPreferences.Editor edit = sp.edit();
						// When the common host answers, only "rule" is written and "prerule" is
						// left as it was.
						if (commanresult == 200) {
							edit.putString("rule", "5");
						}
						// With the network up but the common host failing, the candidates are
						// tried in this order: common host gives 5, url2 gives 2, the judge
						// service gives 4 and url3 gives 3. If none of them answers, 5 is used.
						if (netAble == true && commanresult != 200) {
							String ur1 = "http://"
									+ sp.getString("m_commonurl", "")
									+ (sp.getString("m_commonurl", "").contains(":") ? "" : ":80") + directUrl;
							String ur2 = "http://"
									+ sp.getString("url2", "")
									+ directUrl;
							String ur3 = "http://"
									+ sp.getString("url3", "")
									+ directUrl;
							String rule = "";
							if (getResponseCode(ur1) == 200) {
								rule = "5";

							} else if (getResponseCode(ur2) == 200) {
								rule = "2";

							} else if (judge()) {
								rule = "4";

							} else if (getResponseCode(ur3) == 200) {
								rule = "3";

							} else {
								// 没有网络时默认为公共云
								rule = "5";
							}
							Log.e("newRule", rule);
							edit.putString("prerule", rule);
							edit.putString("rule", rule);
						}

						// Commits on every pass, even when nothing was put.
						edit.commit();
					
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * 
			 * 判断是否用局域网
			 * 
			 */
			public boolean judge() {
				// This local flag hides the service's flag field of the same name.
				boolean flag = false;
				DeviceInfo dInfo = new DeviceInfo(MsgFDNotificationService.this);
				String devUUid = dInfo.getDeviceUuid();
				String judgeCloudUrl = "http://" + sp.getString("judgeurl", "203.0.113.20") + basejudgeCloudUrl + "devuuid="
						+ devUUid + "?phoneType=android";
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(judgeCloudUrl);
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
				HttpResponse response = null;
				try {
					response = client.execute(get);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					int len = 0;
					byte[] data = new byte[1024];
					InputStream inputStream = response.getEntity().getContent();

					if (inputStream != null) {
						while ((len = inputStream.read(data)) != -1) {
							outputStream.write(data, 0, len);
						}
					}
					String result = new String(outputStream.toByteArray());
					result = result.replace("\r\n", "");
					// True when the body, with CRLF pairs removed, contains a '1' anywhere. An
					// IOException leaves the result false.
					if (result.contains("1")) {
						flag = true;
					} else
						flag = false;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return flag;
			}

			/**
			 * 返回对应url的响应码
			 * 
			 * @param urlpath
			 * @return 响应码
			 */
			private int getResponseCode(String urlpath) {

				// Returns 200 as soon as an attempt gets it, and otherwise makes a second attempt.
				// If both attempts throw, the result stays 0. If the second throws after the first
				// returned, for example, 404, the 404 is kept.
				int result = 0;
				int count = 0;
				do {
					try {
						HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil
								.sendGetRequest(urlpath, null, null);
						conn.setConnectTimeout(3000);
						result = conn.getResponseCode();

					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 200) {
						return result;
					} else
						count++;

				} while (count < 2);
				return result;
			}
		}
	public void generate_upload_time()
	{
		// nextInt(12) gives an hour from 0 to 11, stored as text under "sendDataTime".
		Random r=new Random();
		String TodayUploadTime=r.nextInt(12)+"";
		setConfig("sendDataTime", TodayUploadTime);
	}
	
	public void setConfig(String key,String value)
	{
		SharedPreferences sp=this.getSharedPreferences("config", 0);
		SharedPreferences.Editor edit=sp.edit();
		edit.putString(key, value);
		// commit writes to storage before returning, so a later getConfig on another thread sees
		// the value.
		edit.commit();
		 
	}
	
	public String getConfig(String key)
	{
		 SharedPreferences sp=this.getSharedPreferences("config", 0);
		// Returns an empty string for a missing key.
		return sp.getString(key, "");
		
	} 
	public boolean isSendData()
	{ 
		boolean isSendData =false;
		 SharedPreferences sp = MyApp.singleton.getSharedPreferences("config", 0);
		 
		// When "isSendData" is "1", this returns true on every call, whatever the hour.
		boolean issendData=sp.getString("isSendData", "0").equals("1")?true:false;
		if (!issendData) 
		{
			Date today=new Date();
		    // The "HH" pattern is a 24-hour clock, so characters 8 to 10 give 00 to 23, and an
		    // hour from generate_upload_time's 0 to 11 range is matched once a day.
		    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss"); 
			// Characters 8 to 10 of the "yyyyMMddHHmmss" output are the hour. A time at 09 gives
			// "09", which matches a stored "9".
			String newtime=f.format(today).substring(8, 10);
			String sendtime=getConfig("sendDataTime");
			Log.e("sendtime", newtime+":"+sendtime);
			// generate_upload_time must have stored a number first, because Integer.valueOf of an
			// empty string throws. Both values lie from 0 to 23, inside the range of cached
			// Integer objects, so == compares them by value here.
			isSendData=(Integer.valueOf(newtime)==Integer.valueOf(sendtime))?true:false;
		}
		else
		{
			isSendData=true;
		}
		return isSendData;
	}
    
    /**
     * Written by ListenOperate and read by the NetWorkState loop, which ends once this is true.
     */
    public static boolean isExit = false;
    public static  int phone_state = 0;
    public static int phone_Type = 0;
	/**
	 * Ends in "?" so that judge can append its query straight after it.
	 */
	public static String basejudgeCloudUrl = "/release3/anhui/hefei/globals/config.php?";
	public static String SERVICE_NAME = "com.drarivel.ngnchat.msgservice.MsgFDNotificationService";
    public static String directUrl = "/release3/anhui/hefei/globals/judge.txt";
    /**
     * This executor is shut down by stop, so work submitted after onDestroy is rejected.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }
    
    public SharedPreferences getSharedPreferences() {
        return sharedPrefs;
    }

    public String getDeviceId_2() {
        return deviceId;
    }

    public String getPhoneNum() {
        return phonenum;
    }
    
    /**
     * connect and disconnect only log.
     */
    public void connect() {
        Log.d(LOGTAG, "connect()...");
    }
    
    public void disconnect() {
        Log.d(LOGTAG, "disconnect()...");
    }

    /**
     * The first three actions come from PACKAGENAME, set in onCreate; the other six are read from
     * MsgConstants as they stand.
     */
    private void registerNotificationReceiver() {
        Log.d(LOGTAG, "registerNotificationReceiver()...");
        IntentFilter filter = new IntentFilter();
        filter.addAction(MsgConstants.ACTION_SHOW_NOTIFICATION);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_CLICKED);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_CLEARED);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_PUSHCHAT);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_PUSHCOMMSG);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_PUSHCONSULT);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_PUSHMATAINMANA);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_PUSHTRAIN);
        filter.addAction(MsgConstants.ACTION_NOTIFICATION_PUSHUSERCONFIG);
        registerReceiver(notificationReceiver, filter);
    }
    
    private void unregisterNotificationReceiver() {
        unregisterReceiver(notificationReceiver);
    }
    
    private void registerConnectivityReceiver() {
		Log.d(LOGTAG, "registerConnectivityReceiver()...");    
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}
    
    private void unregisterConnectivityReceiver() {
        Log.d(LOGTAG, "unregisterConnectivityReceiver()...");
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Called at the end of onCreate, after the MsgConstants actions are set.
     */
    private void start() {
    	Log.d(LOGTAG, "start()...");
    	registerNotificationReceiver();
    	registerConnectivityReceiver();
    	Log.d(LOGTAG, "xmppManager.getMsgInfo() start phonenum=" + getPhoneNum());
    }
    
    /**
     * Unregistering a receiver that was never registered throws, so this relies on start having
     * run first.
     */
    private void stop() {
    	Log.d(LOGTAG, "stop()...");
        unregisterNotificationReceiver();
        unregisterConnectivityReceiver();
        executorService.shutdown();
    }

    private SharedPreferences sharedPrefs;
    private String deviceId, phonenum;
    private long preCount = 0, currentCount = 0;
    public int pre=0;
    public int cur=0;
    /**
     * Loop condition for ListenOperate and NetWorkState, cleared by onDestroy.
     */
    public boolean flag=true;
    
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private BroadcastReceiver notificationReceiver = new NotificationReceiver();
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);
    private TelephonyManager telephonyManager;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    List<Map<String, Object>> glist;

    public PushDao pushDao;
    
    Thread mThread;
	private static final int CHECK_PERIOD = 5;
	
	private static final String BASE_URL = "video_limit.php";
	private static final int CONNECT_TIMEOUT = 5000 ;
	private class StartOrOverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", 0);
           
        }
        
    };

	/**
	 * onReceive runs on the main thread, so the network request is handed to a new thread for each
	 * broadcast.
	 */
	private class VideoLimitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("main", "the receive has receive the broadcast");
            new Thread(new VideoLimitThread()).start();
        }
        
    }

	/**
	 * 
	 * 视频信息推送线程
	 */
	private class VideoLimitThread implements Runnable {

		private HttpGet request;
		@Override
		public void run() {
			final String uuid = new DeviceInfo(MsgFDNotificationService.this).getDeviceUuid();
			GetUrl getUrl=new GetUrl(MsgFDNotificationService.this);
			String urlStr=getUrl.getChatUrl()+BASE_URL;

            //以Get方式发送请求
            String urlString = urlStr + "?flag="+1+"&uuid="+uuid;
            request = new HttpGet(urlString);
           
			try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Sets only the connection timeout, at 5000 ms.
                httpClient.getParams().setParameter(
                        HttpConnectionParams.CONNECTION_TIMEOUT,
                        CONNECT_TIMEOUT);
                HttpResponse httpResponse = httpClient.execute(request);
               
                 int statusCode = httpResponse.getStatusLine().getStatusCode();
               
            } catch (ClientProtocolException e) {
               
                e.printStackTrace();
            } catch (IOException e) {
               
                e.printStackTrace();
            }
		}
	}
}
