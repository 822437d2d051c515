/*
 * Turns a received Push into an action chosen by its numeric type and subtype: a notification
 * broadcast, a dialog activity, or a change to stored settings. sendbroadcast parses both codes,
 * loads the next consult notification id from the config preferences into the shared static
 * notifiyId, then branches. Handled chat, consult and offline pushes are removed from the database
 * through deletePush. Each notification Intent carries the same extras: id, API key, title,
 * message and URI.
 */
package com.drarivel.push;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.MyApp;

public class PushManager {
	public static  String notifiyId = "";
	
	public static void sendbroadcast(Push push,String title){
		// Both codes are held as strings; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException before anything else runs.
		int type = Integer.valueOf(push.getTypes());
		int subtype = Integer.valueOf(push.getSubtype());
		
		MyApp.continuous=12;
		
		SharedPreferences preferences = MyApp.singleton.getSharedPreferences("config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();//获取编辑器
		// Defaults to "111" when nothing is stored. The consult notify branch uses this id and
		// saves it plus one, so "111" is used now and "112" by the next consult push; the stored
		// value must stay numeric for that parse to work.
		notifiyId = preferences.getString("consultNotifiId","111");
		
		Log.i("broadcast", "type:"+ type+"subtype:"+subtype+"notifiyid"+notifiyId);
		  Intent startRefresh;
		      if(type==PushValue.TYPE_MAINTAINMANAGE){
		    	  if(subtype==PushValue.SUBTYPE_CONNECTPORTCONFIG||subtype==PushValue.SUBTYPE_SENDSTATISTICSMSGTIMELEVEL||subtype==PushValue.SUBTYPE_SENDMAGLEVELCONFIG||subtype==PushValue.SUBTYPE_GETPUSHTIMELEVEL){
		    		  
		    	  }else{
		    	  }
		    	  // the intent is built but not broadcast
		    	  startRefresh = new Intent(MsgConstants.ACTION_NOTIFICATION_PUSHMATAINMANA);
		    	  startRefresh.putExtra("NOTIFICATION_ID", PushValue.MATAINMANANOTIFICATIONID);
		    	  startRefresh.putExtra("NOTIFICATION_API_KEY", PushValue.MATAINMANANOTIFICATIONID);
		    	  startRefresh.putExtra("NOTIFICATION_TITLE", title);
		    	  startRefresh.putExtra("NOTIFICATION_MESSAGE", push.getContent());
		    	  startRefresh.putExtra("NOTIFICATION_URI", "");
		      }else if(type==PushValue.TYPE_USERCONFIG){
		    	  if(subtype==PushValue.SUBTYPE_USERCOMMONINFO||subtype==PushValue.SUBTYPE_USERLEVELINFO||subtype==PushValue.SUBTYPE_USERLIMITSINFO){
		    	  }else if(subtype==PushValue.SUBTYPE_USERIP){
		    		  // Writes the push content as m_commonurl_replace in the same config
		    		  // preferences; commit writes synchronously.
		    		  preferences = MyApp.singleton.getSharedPreferences("config", Activity.MODE_PRIVATE);
		    			editor = preferences.edit();//获取编辑器
		    			editor.putString("m_commonurl_replace", push.getContent());
		    			editor.commit();//提交修改
		    	  }
		    	  
		      }else if(type==PushValue.TYPE_CONSULT){
		    	  
		      		// showtype is compared as text against the numeric constants with "" appended;
		      		// a consult push matching neither value does nothing.
		      		if(push.getShowtype().equals(PushValue.SHOWBYDIALOG+"")){
		      			// The push is deleted before the dialog opens; FLAG_ACTIVITY_NEW_TASK is
		      			// required because the activity is started from the application context,
		      			// not from an Activity.
		      			deletePush(push);
		          	  Intent i = new Intent(MyApp.singleton,PushDialogActivity.class);
		          	  i.putExtra("content", push.getContent());
		          	  i.putExtra("newsurl", push.getContenturl());
		          	  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   	          MyApp.singleton.startActivity(i);  
		      		}else if(push.getShowtype().equals(PushValue.SHOWBYNOTIFY+"")){
		      				    			  Log.i("PUSH+newsUrl:iamgeUrl",MyApp.newsUrl+":"+MyApp.iamgeUrl);
		          	   
		          	  startRefresh = new Intent(MsgConstants.ACTION_NOTIFICATION_PUSHCONSULT);
		          	  startRefresh.putExtra("NOTIFICATION_ID", notifiyId);
		          	  startRefresh.putExtra("NOTIFICATION_API_KEY", notifiyId);
		          	  startRefresh.putExtra("NOTIFICATION_TITLE", title);
		          	  startRefresh.putExtra("NOTIFICATION_MESSAGE", push.getContent());
		          	  startRefresh.putExtra("NOTIFICATION_URI", push.getContenturl());
		          	 startRefresh.putExtra(MsgConstants.PUSHNEWSCONTENT_URL, push.getContenturl());
		          	  String safeNotifiId = (Integer.valueOf(notifiyId)+1)+"";
		          	  editor.putString("consultNotifiId", safeNotifiId );
		          	  editor.putString("newsUrl", push.getContenturl());
		          	  editor.putString("iamgeUrl", push.getThumbnail());
		          	  // All preference edits are committed before the broadcast is sent, so
		          	  // newsUrl and iamgeUrl already hold this push's values when it goes out.
		          	  editor.commit();
		          	  deletePush(push);
		    	    	
		          	Log.i("sendconsultbroadcast", "start");
			    	MyApp.singleton.sendBroadcast(startRefresh);
		      		
		      		}
		      		        
		           	  
		      }else if(type==PushValue.TYPE_CHAT){
		    	   
		    	  
		    	  // Status-subtype chat pushes produce no notification and are not deleted.
		    	  if(subtype!=PushValue.SUBTYPE_STATUS){
		    		  // Packs sender id, sender name, subtype and chat room id into one
		    		  // comma-separated string sent as the notification URI.
		    		  String url = push.getSid()+","+push.getSname()+","+push.getSubtype()+","+push.getChatRoomId();
		    		  Log.e("main", "sendbroadcast url = "+url);
		    		  String name = push.getSname();
		    		  String message = push.getContent();
		    		  String mxMsgDetailinfo = "";
		    		  // A room id other than "1" puts the room name first: rname R, sname S and
		    		  // content hi give "R(S):hi", while room "1" gives "S:hi".
		    		  if(!push.getChatRoomId().equals("1")){
		    			  String rname = push.getRname();
		    			  mxMsgDetailinfo = rname+"("+ name +")"+":"+message;	  
		    		  }else {
		    			  mxMsgDetailinfo = name +":"+message;
		    		  }	 
		    		  
		    	      startRefresh = new Intent(MsgConstants.ACTION_SHOW_NOTIFICATION);
		    	     
		    	      startRefresh.putExtra("NOTIFICATION_ID", PushValue.CHATNOTIFICATIONID);
		    	      startRefresh.putExtra("NOTIFICATION_API_KEY", PushValue.CHATNOTIFICATIONID);
		    	      startRefresh.putExtra("NOTIFICATION_TITLE", title);
		    	      startRefresh.putExtra("NOTIFICATION_MESSAGE", mxMsgDetailinfo);
		    	      startRefresh.putExtra("NOTIFICATION_URI", url);
		    	      
		    	      deletePush(push);
		    	    	Log.i("chatbroadcast", "start");
		    	      MyApp.singleton.sendBroadcast(startRefresh);
		    	  }
		    	  
		      }else if(type==PushValue.TYPE_TRAINSTUDY){
		    	  if(subtype==PushValue.SUBTYPE_TESTINFO||subtype==PushValue.SUBTYPE_TRAININFO){
		    		  
		    	  }else if(subtype==PushValue.SUBTYPE_STUDYINFO){
		    	  }
		    	  // Training pushes send the same broadcast for every subtype and, unlike the
		    	  // other handled types, are not deleted here.
		    	  startRefresh = new Intent(MsgConstants.ACTION_NOTIFICATION_PUSHTRAIN);
		    	  startRefresh.putExtra("NOTIFICATION_ID", PushValue.TRAINNOTIFICATIONID);
		    	  startRefresh.putExtra("NOTIFICATION_API_KEY", PushValue.TRAINNOTIFICATIONID);
		    	  startRefresh.putExtra("NOTIFICATION_TITLE", title);
		    	  startRefresh.putExtra("NOTIFICATION_MESSAGE", push.getContent());
		    	  startRefresh.putExtra("NOTIFICATION_URI", "");
		    	  startRefresh.putExtra(MsgConstants.PUSHNEWSCONTENT_URL, push.getContenturl());
		    	  MyApp.singleton.sendBroadcast(startRefresh);
		      }else if(type==PushValue.TYPE_COMMONMASSAGE){
		    	  if(subtype==PushValue.SUBTYPE_COMMONNOTIFIMSG||subtype==PushValue.SUBTYPE_UPDATENOTIFY||
		    			  subtype==PushValue.SUBTYPE_WORKMSGNOTIFY||subtype==PushValue.SUBTYPE_MEETNOTIFY
		    			  ){
		    	  }else if(subtype==PushValue.SUBTYPE_OFFLINE){
		    		  // The offline notice uses a fixed message instead of the push content, and
		    		  // the push is deleted after broadcasting.
		    		  startRefresh = new Intent(MsgConstants.ACTION_NOTIFICATION_PUSHCOMMSG);
		        	  startRefresh.putExtra("NOTIFICATION_ID", PushValue.COMMSGNOTIFICATIONID);
		        	  startRefresh.putExtra("NOTIFICATION_API_KEY", PushValue.COMMSGNOTIFICATIONID);
		        	  startRefresh.putExtra("NOTIFICATION_TITLE", title);
		        	  startRefresh.putExtra("NOTIFICATION_MESSAGE", "你的账号在另一台设备上登陆");
		        	  startRefresh.putExtra("NOTIFICATION_URI", "");
		        	  MyApp.singleton.sendBroadcast(startRefresh);
		        	  deletePush(push);
		    	  }else if(subtype==PushValue.SUBTYPE_SPLASHIMG){
		    		    GetMyUserInfo getMyUserInfo = new GetMyUserInfo(MyApp.singleton);
		    		    // Showtype "1" stores the content as the splash image name; any other
		    		    // value sets it to an empty string.
		    		    if(push.getShowtype().equals("1")){
		    		    	getMyUserInfo.setSplashImgName(push.getContent());
		    		    }else{
		    		    	getMyUserInfo.setSplashImgName("");
		    		    }	
		    	  }else if(subtype==PushValue.SUBTYPE_ADDIMG){
		    		    GetMyUserInfo getMyUserInfo = new GetMyUserInfo(MyApp.singleton);
		    		    // Showtype "1" stores the content as the ad image name and sets the show
		    		    // flag to "1"; otherwise only the flag is set to "0" and setAdImgName is
		    		    // not called.
		    		    if(push.getShowtype().equals("1")){
		    		    	getMyUserInfo.setAdImgName(push.getContent());
		    		    	getMyUserInfo.setIsShowAdd("1");
		    		    }else{
		    		    	getMyUserInfo.setIsShowAdd("0");
		    		    }	
		    	  }
		      }
	}
	/**
	 * Opens a new PushDao on the shared MyApp.mHelper for each call and deletes the row matching
	 * the given push; failures are printed, not passed to the caller.
	 */
	public static void deletePush(Push push){
 		 PushDao PushDao;
		try {
			PushDao = new PushDao(MyApp.mHelper);
			PushDao.delete(push);
		} catch (SQLException e) {
			 
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			 
			e.printStackTrace();
		}
	}
}
