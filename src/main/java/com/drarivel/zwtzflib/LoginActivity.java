/*
 * Runs a phone-number login screen. The login button logs the user out, or checks the number and
 * calls sendMyCmdToSvr, which records a login event, stores the number and calls the base class's
 * sendCmdToSvr. The base class then uses the two callbacks overridden below: one loads the config
 * list into glist; the other either finishes at once or asks verification_code.php for a reply.
 * codeHandler parses that reply on the UI thread and then sends an SMS code, shows the code field,
 * or completes the login. The "config" SharedPreferences hold the expected code, the sendCodeFirst
 * marker and the last number used, and these steps share them.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends BaseActivity {
	/**
	 * Set by sendGetUserInfoCmd to the worker thread it starts.
	 */
	Thread mThread = null;
	
	Handler handler = null;
	/**
	 * Filled by getLocation and read by the worker in sendUserRegInfoCmd; both stay 0 when no fix
	 * is available.
	 */
	double latitude = 0;
	double longitude = 0;
    String touXiangFilePath = null;
    String urlPath = null;
    int count = 0;
    int flag = 0;
    boolean firstFlag = false;
    /**
     * Config list loaded by sendMyCmdToSvrCallBack and passed to GetMyUserInfo when a login
     * completes; it may still be null at that point.
     */
    List<Map<String, Object>> glist;
    Context ctx;
	String stat;
	String code;
	Dialog dialog;
	String mPhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ctx = this;
	    // Absolute path of touxiang.jpg inside the app's private files directory.
	    touXiangFilePath = getFilesDir().getAbsolutePath() + File.separator + "touxiang.jpg";
	    setContentView(R.layout.zhanghaoguanli);	
	    veri_layout = (LinearLayout) findViewById(R.id.usercode_layout);
	    vericode = (EditText) findViewById(R.id.vericode);
	    Config config = new Config(ctx);
	    final Button login;
	    final GetMyUserInfo userinfo = new GetMyUserInfo(this);
	    String mycount = userinfo.getAcount();
	    EditText name = (EditText) findViewById(R.id.phoneid);
	    // The all-zeros account is treated as "no account", so only a real stored number is
	    // prefilled; mycount must not be null because equals is called on it first.
	    if(!mycount.equals("00000000000") && mycount.length() != 0){
	    	name.setText(mycount);
	    }
	   
	    ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
    	returnback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// When this is the only open activity, it opens MainActivity with CLEAR_TOP before
				// finishing, rather than just finishing and leaving no screen behind.
				if(MyApp.getInstance().getOpenActvityCount() <=1){
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();	
			    }
			    else
			    {
			    	finish();
			    }
			   
				
			}
    	});
	    if(true){
	    	login = (Button) findViewById(R.id.login);
	    	// The label reflects the state when the screen is created; the click handler checks
	    	// the login state again each time it runs.
	    	if(userinfo.isLogined()){
		    	login.setText("退出登录");
		    }
		    else{
		    	login.setText("登录");
		    }
	    	login.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					GetMyUserInfo userInfo = new GetMyUserInfo(LoginActivity.this);
					final String myCount = userInfo.getAcount();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(login.getWindowToken(),0);
					
					// Logout path: report a leave event, mark the user logged out, and record it
					// with flag 0 (a completed login records flag 1).
					if(userinfo.isLogined()){
						
						OperateServer.insertData(OperateValue.TYPE_STATE, OperateValue.SUBTYPE_STATE_LEAVE,  userInfo.getAcount(), 0, 0);
						userinfo.setLogouted();
						flag = 0;
						addLoginCount(ctx, myCount,flag);
						finish();
					}
					else{
						EditText phoneid = (EditText) findViewById(R.id.phoneid);
						String phone = phoneid.getText().toString();
						
						// The number must be exactly 11 characters and not the all-zeros
						// placeholder; sendMyCmdToSvr checks the length again, along with the
						// network.
						if(phone.length()==11 && !phone.equals("00000000000")){
							if(!phone.equals(myCount) && userInfo.logined()){
								List<String> numbers=getStrings(Zwtzf.getInstance().mAppInfo.getTestNumber());
								
								setType(1);
								sendMyCmdToSvr();
								
							}else{								
								setType(1);
								sendMyCmdToSvr();
							}
						}
						else{
							toast("您输入的电话号码有误，请重新输入");
						}
						
					}
				}
	    	});
	    }
	}
	
	/**
	 * Fire-and-forget GET to loginCount.php on a new thread, e.g.
	 * "...loginCount.php?flag=1&uid=<number>&devuuid=<id>". The device id comes from
	 * MainActivity's "phoneid" preference, the response is ignored, and errors are only printed.
	 */
	public static void addLoginCount(final Context ctx, final String acount, final int flag){
		new Thread(){
			public void run(){
				String devuuid = MainActivity.getsp().getString("phoneid", "");
				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(ctx);
				String url = svr.getChatUrl() + "loginCount.php" + "?flag=" +flag + "&uid=" + acount +"&devuuid="+devuuid;
				HttpGet get = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					@SuppressWarnings("unused")
					HttpResponse resp = httpClient.execute(get);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * The worker posts what 9 first, which makes the handler finish the activity, and then loads
	 * the config list; the later what 1 message matches neither branch of the handler.
	 */
	public 	void sendGetUserInfoCmd(){	
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<Map<String, Object>> maplist = (List<Map<String, Object>>)msg.obj;
				
				if (msg.what == 0) {
					// the user list is not processed further here
				}else if(msg.what == 9){
					finish();
				}
			}
		};
	
		mThread = new Thread(new Runnable() {		
			public void run() {
				handler.sendMessage(handler.obtainMessage(9));
				String name = mPhoneNumber;
				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(LoginActivity.this);

				glist = svr.getXmlListMap(svr.getConfigUrl());
				if(glist != null && glist.size() != 0){	
					@SuppressWarnings("unused")
					GetMyUserInfo user = new GetMyUserInfo(LoginActivity.this, glist);
					handler.sendMessage(handler.obtainMessage(1, glist));
				}
			}
		});
		mThread.start();
	
	}

	protected void sendMyCmdToSvr(){
			EditText name = (EditText) findViewById(R.id.phoneid);
			// The network type is compared with the literal string "null" to detect no connection.
			if(MyApp.getCurrentNetType(ctx).equals("null")){
				toast("你的网络未连接!");
			} else if(name.getText().toString().length() != 11){
				toast("请输入正确的电话号码!");
			}
			else {
				Map<String,Object> map = new HashMap<String,Object>();
				GetMyUserInfo userinfo = new GetMyUserInfo(LoginActivity.this);
				Log.e("main","get phoneid="+name.getText().toString());
				// The login event is reported before any server round trip, and the typed number
				// is saved as the account right away.
				OperateServer.insertData(OperateValue.TYPE_STATE, OperateValue.SUBTYPE_STATE_LOGIN,  name.getText().toString(), 0, 0);	
				userinfo.updatePhoneNum(name.getText().toString());
				String myCount = userinfo.getAcount();
				
				String url = SettingFragment.getIconName(myCount);
			
				setType(1);
				// Sends an empty map; the base class then calls the two overridden callbacks
				// below.
				sendCmdToSvr(map);
			}
		
	}
	
	public SharedPreferences getSp() {
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sp;
	}
	
	/**
	 * Created as a field, so it is bound to the UI thread's looper and can touch views. what 1
	 * checks a code the user typed; what 0 parses a reply from getVeriCode(type 1).
	 */
	Handler codeHandler = new Handler() {
		String code,flag,vecode,term;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EditText namectl = (EditText) findViewById(R.id.phoneid);		
			String name = namectl.getText().toString();			
			if (msg.what == 1) {
				Log.d("vercode",getSp().getString("code", "1"));
				// Compares the stored code with the typed one, ignoring case; if no code was ever
				// stored, the default "1" is used.
				if (getSp().getString("code", "1").equalsIgnoreCase(
						vericode.getText().toString()) 
					) {
					// Type 2 only notifies the server; getVeriCode forwards replies to this
					// handler only for type 1.
					getVeriCode(name, 2);
					toast("登陆成功!");
					addLoginCount(ctx, name,1);
					MainActivity.resume();
					new GetMyUserInfo(LoginActivity.this,glist);
					finish();
				} else {
					toast("你输入的验证码错误!");
				}
			}
			// The reply is split by fixed positions: character 0 is the flag, characters 2–7 are
			// the six-character code, and everything from index 9 is the status. For example,
			// "0,123456,0" gives flag "0", code "123456" and status "0". A reply shorter than 9
			// characters makes substring throw.
			if (msg.what == 0) {
				code = (String) msg.obj;
				term = code;
				flag = term.substring(0, 1);
				vecode = term.substring(2, 8);
				stat = term.substring(9);
				// The expected code is saved before branching so a later what 1 message can check
				// against it.
				Editor editor = getSp().edit();
				editor.putString("code",vecode);
				editor.commit();
				if (stat.equals("1")) {
					Toast.makeText(ctx, "你的手机号码已在别的设备上被登录!", Toast.LENGTH_LONG).show();
				} else {
					// sendCodeFirst "1" means a code was already sent for this number, so only the
					// input field is shown. With flag "0" and no code sent yet, the code is sent
					// and the marker is set. Any other flag completes the login without a code.
					if (getSp().getString("sendCodeFirst", "0").equals("1") && flag.equals("0")) {
						Toast.makeText(ctx, "首次登陆需要验证码,验证码已经发送到你的手机!", Toast.LENGTH_LONG).show();
						veri_layout.setVisibility(View.VISIBLE);
					} else if (flag.equals("0")) {
						Toast.makeText(ctx, "首次登陆需要验证码,验证码稍后会发送到你的手机!", Toast.LENGTH_LONG).show();
						sendVeriCode(name,vecode);
						editor.putString("sendCodeFirst", "1");
						editor.commit();
						veri_layout.setVisibility(View.VISIBLE);
					} else {
						if(veri_layout != null)
						veri_layout.setVisibility(View.GONE);
						
						new GetMyUserInfo(LoginActivity.this,glist);							
						finish();
						toast("登陆成功!");
						addLoginCount(ctx, name,1);
						MainActivity.resume();
					}
				}
			}
		}
	};
		EditText vericode;
	/**
	 * Sends the code by GET to sendcode.php on a new thread. The yyyyMMddHHmmss timestamp is used
	 * as verifyuuid and is also stored in the preferences.
	 */
	public void sendVeriCode(final String phonenum,final String code) {
		
		new Thread() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				
				GetXmlFromLocalOrSvr svr =  new GetXmlFromLocalOrSvr(LoginActivity.this);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");	
				String time = sdf.format(new java.util.Date()); 
				String devuuid = getSp().getString("phoneid", "");
				String localLanmu =   getSp().getString("localLanmu", "");
				String url = svr.getChatUrl() + "sendcode.php?number="+ phonenum+
						"&verifyuuid="+time+"&devuuid="+devuuid+"&region="+localLanmu+"&code="+code;
				Log.e("loginurl",url);
				
				Editor editor = getSp().edit();
				editor.putString("verifyuuid",time);
				editor.commit();			
				HttpGet get = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					@SuppressWarnings("unused")
					HttpResponse resp = httpClient.execute(get);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Clearing sendCodeFirst after a failed request lets the next login attempt
					// send the code again.
					getSp().edit().putString("sendCodeFirst", "0").commit();
				} catch (IOException e) {
					e.printStackTrace();
					getSp().edit().putString("sendCodeFirst", "0").commit();
				}
			}
		}.start();
	}
	
	/**
	 * Downloads the whole response body into the activity's code field using the platform default
	 * charset; only type 1 passes it to codeHandler as what 0.
	 */
	public void getVeriCode(final String uid,final int type) {

		new Thread() {
			public void run() {
				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(LoginActivity.this);
				String url = svr.getChatUrl() + "verification_code.php?uid="+uid+"&type="+type;
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse resp = httpClient.execute(httpGet);
					InputStream is = resp.getEntity().getContent();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] data = new byte[2048];
					try {
						int len = -1;
						while ((len = is.read(data)) != -1) {
							outputStream.write(data, 0, len);
						}
						code = new String(outputStream.toByteArray());
						if (type == 1) {
							codeHandler.sendMessage(codeHandler.obtainMessage(0, code));
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	LinearLayout veri_layout;
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {	
		// When the chat URL contains this fixed host, verification is skipped and the login
		// finishes at once.
		if(new GetUrl(ctx).getChatUrl().contains("203.0.113.10")){
			finish();
			toast("登陆成功!");
			new GetMyUserInfo(LoginActivity.this,glist);
			MainActivity.resume();
		}else{
			EditText namectl = (EditText) findViewById(R.id.phoneid);		
			String name = namectl.getText().toString();
			Config config = new Config(this);
			SharedPreferences sp = getSharedPreferences("config",
					Context.MODE_PRIVATE);
			String preNum = sp.getString("preNumber", "");
			// A new number resets sendCodeFirst, so that number gets its own code instead of
			// reusing the previous number's state.
			if (!preNum.equals(name)) {
				Editor editor = sp.edit();
				editor.putString("preNumber",name);
				editor.putString("sendCodeFirst","0");
				editor.commit();
			}
			veri_layout = (LinearLayout) findViewById(R.id.usercode_layout);
			vericode = (EditText) findViewById(R.id.vericode);
			// A hidden code field means this is the first step, so a code is requested. A visible
			// field means the user has typed a code, so what 1 checks it.
			if (veri_layout.getVisibility() == View.GONE) {	
				
					getVeriCode(name, 1);
				} else {
					codeHandler.sendMessage(codeHandler.obtainMessage(1, 0));
				}
			}
		}
	
	@Override	
	protected int sendMyCmdToSvrCallBack(Object submitobj){	
		int ret = 0;
		//get glist
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(LoginActivity.this);
		
		String url = svr.getConfigUrl();
		glist = svr.getXmlListMapForce(url);
		if (glist == null)
			glist = svr.getXmlListMapForce(svr.getConfigUrl());

		if(glist != null && glist.size() != 0){
			ret = 1;
			Log.e("ZhanghaoActivity", "get glist.size()=" + glist.size());
		}else{
			Log.e("ZhanghaoActivity", "get glist=" + glist);
		}
		
		return ret;
	}
	
	/**
	 * Does nothing unless an enabled provider meets the coarse-accuracy criteria. It uses GPS's
	 * last known fix if GPS is enabled; otherwise it registers a network listener (1000 ms, 0 m)
	 * that only logs, and reads the network provider's last known fix.
	 */
	public void getLocation() {
        // Get the location manager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Select a provider with coarse accuracy
		Location location = null;
		if(locationManager != null){
	        Criteria criterio = new Criteria();
	        criterio.setAccuracy(Criteria.ACCURACY_COARSE);
	        String mejorProvider = locationManager.getBestProvider(criterio, true);
	        if(mejorProvider != null){
				boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
				// Use GPS when enabled, otherwise the network provider
				if (enabled) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if(location != null){
						latitude = location.getLatitude();
						longitude = location.getLongitude();
					}
				
				} else {
					LocationListener locationListener = new LocationListener() {
				        public void onStatusChanged(String provider, int status, Bundle extras) {}
			
				        public void onProviderEnabled(String provider) {}
			
				        public void onProviderDisabled(String provider) {}

						@Override
						public void onLocationChanged(Location location) {
							if (location != null) {
								 Log.e("Map", "Location changed : Lat: " 
						                + location.getLatitude() + " Lng: "
						                + location.getLongitude());
							}
						}
					};
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,0.00f,locationListener);
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(location!=null)
					{
						latitude = location.getLatitude();
						longitude = location.getLongitude();
					}							
				}
	        }
		}
	}
	
	public void sendUserRegInfoCmd(){
		// Runs on the calling thread before the worker starts, so the worker reads the updated
		// coordinates.
		getLocation();
		Thread th = new Thread(new Runnable(){
			public void run() {
				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(LoginActivity.this);
				DeviceInfo devinfo = new DeviceInfo(LoginActivity.this);
				devinfo.setLatitudeAndLongitude(latitude, longitude);
				Map<String, Object> map = devinfo.getDevInfoMap();
				svr.SendUseRegInfoCmdToSvr(map);
			}
		});
		th.start();
	}

	/**
	 * Splits on commas; String.split drops trailing empty entries, so "a,b," gives [a, b], and a
	 * null argument throws.
	 */
	private List<String> getStrings(String str) {  
        String[] array=str.split(",");  
        List<String> strs=new ArrayList<String>();  
        for(int i=0;i<array.length;i++){  
            strs.add(array[i]);  
        }  
        return strs;  
    }  
}
