/*
 * Polls a chat server over HTTP for pushed messages, stores them through ORMLite DAOs and
 * announces them by broadcast. startGetPushThread starts two loops that both check flag:
 * GetPushThread sleeps, bumps livevalue and calls getPushInfo, which reads the JSON body and hands
 * it to changeJsonToPoJos. SendbroadThread rereads unread rows from pushDao and broadcasts each id
 * once, remembered in listPushId. Chat messages go to the chat tables, with an audio download and
 * a status reply queued on the single-thread pool. Status messages upsert status_stat_t, and every
 * parsed push is also written to the push table.
 */
package com.drarivel.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pwp.constant.AppConstants;
import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;
import com.drarivel.util.HttpRequestUtil;
import com.drarivel.zwtzflib.DeviceInfo;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.MyApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//个推后台类
public class PushServer {
	private Context ctx;
	/**
	 * pre is overwritten with the unread-push count on every SendbroadThread pass.
	 */
	public int pre=0;
	public int cur=0;
	/**
	 * Both loops test this only at the top of an iteration, so setting it false stops them after
	 * their current sleep and work.
	 */
	public boolean flag=true;
	private long preCount=0;
	private long currentCount=0;
	private int requestId;
	/**
	 * Incremented before each poll by GetPushThread and sent as "livevalue" to push.php and as
	 * "value" to iprouter.php, giving the server a rising counter for this instance.
	 */
	private int livevalue=0;
	/**
	 * Ids already broadcast; it only grows, so a push that stays unread is still broadcast once
	 * for this object's lifetime.
	 */
	private List<Integer> listPushId=new ArrayList<Integer>();
	/**
	 * Filled lazily by getRightIp.
	 */
	private SharedPreferences sp;
	
	/**
	 * sendStatus hands Thread objects to this executor as plain Runnables, so status replies run
	 * one after another on its single worker.
	 */
	ExecutorService pool;//线程池
	
	public PushDao pushDao;
	public ChatInfoDao chatDao;
	private ChatRecordDao chatRecordDao;
	private StatusStatDao statusStatDao;//聊天状态数据库工具类
	/**
	 * The DAOs are built in order inside one try, so if one constructor throws, it and the ones
	 * after it stay null.
	 */
	public PushServer(Context c){
		ctx=c;
		pool=Executors.newSingleThreadExecutor();
		try {
			pushDao=new PushDao(MyApp.mHelper);
			chatDao=new ChatInfoDao(MyApp.mHelper);
			chatRecordDao=new ChatRecordDao(MyApp.mHelper);
			statusStatDao=new StatusStatDao(MyApp.mHelper);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Starts the polling and broadcasting threads; they run until flag is set to false.
	 */
	public void startGetPushThread(){
		// Each call starts a new pair of loops; calling it twice doubles polling and broadcasting.
		GetPushThread pt=new GetPushThread();
		pt.start();
		SendbroadThread th=new SendbroadThread();
		th.start();
	}
	

	/**
	 * 获取正确IP
	 */
	public void getRightIp() {
		DeviceInfo dInfo=new DeviceInfo(ctx);
		if(null==sp){
			sp=MyApp.singleton.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		String devuuid=dInfo.getDeviceUuid();
		
		String iprouterurl = new GetXmlFromLocalOrSvr(ctx).getIpRouterUrl()
				+ "iprouter.php";
		String address=sp.getString("m_commonurl", "");
		Map<String, String> map=new HashMap<String, String>();
		map.put("ip", address);
		map.put("devuuid", devuuid);
		map.put("value",livevalue+"");
		try {
		HttpURLConnection httpUrlConnection = (HttpURLConnection) HttpRequestUtil
				.sendGetRequest(iprouterurl, map, null);
		
		if (httpUrlConnection.getResponseCode() == 200) {
			ByteArrayOutputStream fis = new ByteArrayOutputStream();

			byte[] jsonBytes = new byte[1024];
			int length = 0;
			try {
				while ((length = httpUrlConnection.getInputStream().read(
						jsonBytes)) != -1) {
					fis.write(jsonBytes, 0, length);
				}
				// A body without "/" makes split return one element, so [1] throws and the outer
				// catch leaves the preference unchanged.
				String res = new String(fis.toByteArray());
				if (!res.equals("0")) {
					res=res.split("/")[1];
					Editor edit=sp.edit();
					if(res.length()<20){
					edit.putString("m_commonurl", res);}
					edit.commit();

				}
			
			} catch (IOException e) {
				e.printStackTrace();
			}

		}} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取推送信息
	 */
	public void getPushInfo(){
		DeviceInfo dInfo=new DeviceInfo(ctx);
		String devuuid=dInfo.getDeviceUuid();
		Log.i("getPushInfo", "start");
		GetMyUserInfo myInfo =new GetMyUserInfo(MyApp.singleton);
		Map<String, String> map=new HashMap<String, String>();
		if(myInfo.isLogined()){
			map.put("phonenum", myInfo.getAcount());
		}
		map.put("livevalue",livevalue+"");
		
		map.put("devid", devuuid);
		String address= new GetXmlFromLocalOrSvr(ctx).getChatUrl();
		String netrurl=address+"push.php";
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) HttpRequestUtil
					.sendGetRequest(netrurl, map, null);
			if (httpUrlConnection.getResponseCode() == 200) {
				getJsonString(httpUrlConnection.getInputStream());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Buffers the whole body in memory; if reading fails midway, the bytes read so far are still
	 * parsed.
	 */
	private void getJsonString(InputStream inputStream) {
		ByteArrayOutputStream fis = new ByteArrayOutputStream();
		byte[] jsonBytes = new byte[1024];
		int length = 0;
		
		try {
			while ((length = inputStream.read(jsonBytes)) != -1) {
			
				fis.write(jsonBytes, 0, length);
			
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		
		}
		
		// Decoded with the platform default charset.
		String result = new String(fis.toByteArray());
		changeJsonToPoJos(result);
	}

	/**
	 * 消息分类
	 * 
	 * @param jsonstr
	 */
	private void changeJsonToPoJos(String jsonstr) {
		Log.e("ChatActivity", "changejsontopojos jsonString = " + jsonstr);
		Gson gson = new Gson();// 创建一个Gson对象
		List<Push> listPush = new ArrayList<Push>();
		listPush = gson.fromJson(jsonstr, new TypeToken<List<Push>>() {
		}.getType());
		for (Push push : listPush) {
			// types arrives as a string, so it is compared with TYPE_CHAT rendered as text, "4".
			if (push.getTypes().equals(PushValue.TYPE_CHAT + "")) {
				ChatInfo chat = new ChatInfo();
				// A non-numeric subtype throws NumberFormatException, which abandons the rest of
				// the list.
				chat.setChatType(Integer.parseInt(push.getSubtype()));
				chat.setContent(push.getContent());
				chat.setDate(push.getDate());
				chat.setFileName(push.getFileName());
				chat.setFilePath(push.getFilePath());
				chat.setMessageType(push.getMessageType());
				chat.setMessageBelong(1);
				chat.setRid(push.getRid());
				chat.setRname(push.getRname());
				chat.setSid(push.getSid());
				chat.setThumbnail(push.getThumbnail());
				chat.setTimeout(push.getTimeout());
				chat.setSessionId(push.getSessionid());
				chat.setChatRoomId(push.getChatRoomId());
				chat.setSname(push.getSname());
				chat.setStatus(push.getStatus());
				// 消息类型为聊天，需要单独生成chat_info表
				if (chat.getChatType() == PushValue.SUBTYPE_GROUPSCHATINFO || chat.getChatType() == PushValue.SUBTYPE_PERSONCHATINFO) {
					chat.setAcount(chat.getSid());
					chatRecordDao.insertOneMessage(chat);
					// A messageType of 1 triggers a blocking download on the polling thread before
					// the message is saved.
					if(chat.getMessageType()==1){
						loadAudioFile(chat);
						Log.e("main", "loadaudiofile"+chat.getFilePath());
						}
					chatDao.insertData(chat);
					sendStatus(chat);
					Intent it = new Intent();
					it.setAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);
					ctx.sendBroadcast(it);
				}else if(chat.getChatType() == PushValue.SUBTYPE_STATUS){
					chat.setAcount(chat.getSid());
					StatusStat statusStat=new StatusStat();
					statusStat.acount=chat.getSid();
					statusStat.date=chat.getDate();
					statusStat.name=chat.getSname();
					statusStat.sessionid=chat.getSessionId();
					statusStat.status=chat.getStatus();
					Log.e("main", "insert status = "+statusStat.toString());
					statusStatDao.insertOneData(statusStat);
					
					Intent it = new Intent();
					it.setAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);
					ctx.sendBroadcast(it);
				}

			}
			// 将所有接收到的消息存入PUSH表
			try {
				pushDao.create(push);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载语音文件并读取其时长
	 */
	private void loadAudioFile(ChatInfo chatInfo) {
		HttpGet request = new HttpGet();
		try {
			String address = new GetXmlFromLocalOrSvr(ctx).getChatUrl();
			request.setURI(new URI(address + chatInfo.getFilePath()));
			HttpClient hc = new DefaultHttpClient();
			HttpResponse hr = hc.execute(request);
			if (hr != null) {
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream is = hr.getEntity().getContent();

					InputStream bis = new BufferedInputStream(is);// 用BufferedInputStream包装一下，提高下载效率
					// audioFile throws IOException for names resolving outside the audio
					// directory; the catch below then leaves no file written.
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(audioFile(chatInfo.getFileName())));
					byte[] b = new byte[1024];
					int count = -1;
					while ((count = bis.read(b, 0, 1024)) != -1) {
						bos.write(b, 0, count);
					}
					bos.close();// 关闭流
					bis.close();
					is.close();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If nothing was downloaded, prepare below fails and the duration stays unset.
		chatInfo.setFilePath(AppConstants.APP_AUDIO_PATH + "/" + chatInfo.getFileName());

		MediaPlayer mp=new MediaPlayer();
		try {
			mp.setDataSource("file://"+chatInfo.getFilePath());
			mp.prepare();
			
			chatInfo.setDuration(mp.getDuration() / 1000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	
	
	/**
	 * 语音文件在音频目录下的位置
	 */
	private static File audioFile(String fileName) throws IOException {
		File base = new File(AppConstants.APP_AUDIO_PATH).getCanonicalFile();
		File target = new File(base, String.valueOf(fileName)).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("invalid file name: " + fileName);
		}
		return target;
	}

	//线程，发送状态消息  私聊
	private void sendStatus(final ChatInfo chatinfo) {
		//sid 和 rid 相对收到的消息是相反的
		Thread thread=new Thread(){
			public void run(){
				Map<String, String> map=new HashMap<String, String>();
				map.put("types", PushValue.TYPE_CHAT +"");
				map.put("subtype", PushValue.SUBTYPE_STATUS+"");
				
				map.put("sid", chatinfo.getRid());
				map.put("rid", chatinfo.getSid());

				map.put("sessionid", chatinfo.getSessionId());
				map.put("status", 3+"");
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				map.put("date", format.format(new Date()));
				map.put("sname", chatinfo.getRname());
				map.put("rname", chatinfo.getSname());

				HttpGet request = new HttpGet();
				HttpPost httppost = new HttpPost();
				String address = new GetXmlFromLocalOrSvr(ctx).getChatUrl();
				String netrurl = address + "receive_status.php";
				
				try {

					MultipartEntity multipartEntity = new MultipartEntity();
					multipartEntity.addPart("pairstrs", new StringBody("hello"));
					httppost.setEntity(multipartEntity);
					
					netrurl+="?pairstrs=";
					netrurl+=HttpRequestUtil.map2String(map);
					Log.e("ChatActivity", "sendstatus url = " + netrurl);
					// Any space left in the query, such as the one in the date pattern, would make
					// new URI throw URISyntaxException, so it is escaped first.
					netrurl = netrurl.replaceAll(" ", "%20");

					request.setURI(new URI(netrurl));
					HttpClient hc = new DefaultHttpClient();
					HttpResponse hr = hc.execute(request);
					if (hr != null) {
						/**如果正确获取服务器返回信息*/
						if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(hr.getEntity());
							
							Log.e("ChatActivity", "sendstatus thread result = " + result);
							
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				}
			}
		};
		// Queued rather than started, so replies are sent in arrival order on the pool's thread.
		pool.execute(thread);
	}
	
	
	
	/**
	 * 线程 每隔5或20秒从服务器端获取推送信息 存入push表
	 *
	 */
	class GetPushThread extends Thread{
		@Override
		public void run(){
			Log.i("GetpushThreadStart", "start");
			while(flag){
				int time = 5000;
				if (MsgFDNotificationService.isExit) {
					time = 20 * 1000;
				}
				
				// Only this thread writes livevalue; getRightIp only reads it.
				livevalue++;
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//一直获取服务器信息
				getPushInfo();


			}
		}

	}
	
	/**
	 * 线程 发送广播
	 *
	 */
	class SendbroadThread extends Thread{
		@Override
		public void run(){
			SharedPreferences sp = MyApp.singleton.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			List<Push> listPush=new ArrayList<Push>();
			while(flag){
				if (MyApp.continuous > 0) {
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {

					}
					// 更新计数值
					MyApp.continuous--;
				}
				else if (!MyApp.isAtchatActivity) {
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {

					}
				}
				else {
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {

				}
				}
				//查询数据库，发送广播
				listPush.clear();
				// The list is replaced by the DAO result, so the clear above has no lasting
				// effect.
				listPush=pushDao.getUnReadPush();
				pre=listPush.size();
				Log.i("pushSize", pre+"");
				for(Push push:listPush){
					// contains compares boxed ids with equals, scanning the whole list each time.
					if(!listPushId.contains(push.getId())){//先判断广播列表里有没有
						listPushId.add(push.getId());//加广播id
						 // appName defaults to "" when the config preference is missing.
						 PushManager.sendbroadcast(push,sp.getString("appName", ""));
					}
					
				}
			}
		}
	}


}
