/*
 * Posts form requests to chat endpoints under the base URL from GetXmlFromLocalOrSvr and turns the
 * XML reply into a list of maps, one per member element. Both request methods send UTF-8 form
 * parameters with 8-second connect and read timeouts, keep the raw body in the result field, and
 * hand it to parse. A non-200 status or a network error yields null. An empty body gives an empty
 * list from getRealChatInfo but null from getRealKaoShiCePingInfo.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class GetRealChatInfo {
	/**
	 * Raw body of the most recent successful response, shared by both request methods; each
	 * method's local result list shadows this field.
	 */
	String result = null;
	Context mContext = null;
	String mUrl = null;
	
	GetRealChatInfo(Context con) {
		mContext = con;
		mUrl = new GetXmlFromLocalOrSvr(mContext).getChatUrl();
	}
	
	public  List<Map<String, Object>>  getRealChatInfo(String optid,String sid,String rid,String lanmuid,String isgroup) {
		String url = mUrl+"ngnchat.php?";
		HttpPost httpRequest = new HttpPost(url);
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("optid",optid));
		// Group requests send rid as uid and sid as gid; any other isgroup value sends them as sid
		// and rid. isgroup must be non-null.
		if(isgroup.equals("1")) {
			params.add(new BasicNameValuePair("uid",rid));
			params.add(new BasicNameValuePair("gid",sid));
		}else {
			params.add(new BasicNameValuePair("sid",sid));
			params.add(new BasicNameValuePair("rid",rid));
		}
		params.add(new BasicNameValuePair("lanmuid",lanmuid));
		List<Map<String, Object>> result = null;
		try
		{
			HttpEntity  httpEntity = new UrlEncodedFormEntity(params,"utf-8");
			httpRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", 8000);
			httpClient.getParams().setParameter("http.socket.timeout", 8000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// On a non-200 status the body is never read, so the result field keeps the previous
			// response.
			if (httpResponse.getStatusLine().getStatusCode() != 200) 
				return null;
			this.result = EntityUtils.toString(httpResponse.getEntity());
			Log.e("GetRealChatInfo","result="+this.result);
		}
		catch (ClientProtocolException e)
		{
			// The local list is still null at this point, so a network failure returns null.
			return result;
		}catch (IOException e) {
			return result;
		}
		
		
		if(this.result == null || this.result.length() == 0) {
			result = new ArrayList<Map<String, Object>>();
		}else {
			Log.e("ChatActivity","get chatinfo result = "+this.result);
			result = parse(this.result);
		}
		return result;
	}
	
	public  List<Map<String, Object>> getRealKaoShiCePingInfo(String optid,String sid,String rid,String lanmuid,String timu) {
		String url = mUrl+"ngnchat_kaoshi.php?";
		HttpPost httpRequest = new HttpPost(url);
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		Log.e("GetRealChatInfo","connect url="+url+" optid="+optid+" sid="+sid+" rid="+rid+" timuid="+timu);
		params.add(new BasicNameValuePair("optid",optid));
		params.add(new BasicNameValuePair("sid",sid));
		params.add(new BasicNameValuePair("rid",rid));
		params.add(new BasicNameValuePair("lanmuid",lanmuid));
		params.add(new BasicNameValuePair("timuid",timu));
		List<Map<String, Object>> result = null;
		try
		{
			HttpEntity  httpEntity = new UrlEncodedFormEntity(params,"utf-8");
			httpRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", 8000);
			httpClient.getParams().setParameter("http.socket.timeout", 8000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != 200) 
				return null;
			this.result = EntityUtils.toString(httpResponse.getEntity());
		}
		catch (ClientProtocolException e)
		{
			return result;
		}catch (IOException e) {
			return result;
		}
		
		
		if(this.result == null || this.result.length() == 0) {
			result = null;
		}else {
			result = parse(this.result);
		}
		return result;
	}
	
	
	public static List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> list) {
		int out,in;
		long l;
		long l1;
		int listsize=list.size();
		for(out = listsize -1;out>0;out--) {
			for(in = 0; in<out;in++) {
				Map<String, Object> map1 = list.get(in);
				Map<String, Object> map2 = list.get(in+1);
				l = 0;
				l1 = 0;
				if(l>l1) {
					list.set(in, map2);
					list.set(in+1, map1);
				}
			}
		}
		return list;
	}

	public static List<Map<String, Object>> parse(String xmlString) {
		List<Map<String, Object>> articlelist = null;
		ByteArrayInputStream tInputStringStream = null;
		xmlString = xmlString.trim(); 
		// Blank input leaves the stream null, and parse then returns null once the parser has been
		// created.
		if ( xmlString != null && !xmlString.trim().equals("")) 
			tInputStringStream = new ByteArrayInputStream(xmlString.getBytes());
		
		articlelist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		XmlPullParser parser;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			Log.d("GetRealChatInfo", "get xml="+xmlString);
			if(tInputStringStream == null)
				return null;
			parser.setInput(tInputStringStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:// 文档开始标签
					break;
				// The news wrapper is skipped and member opens a new map. Any other tag inside a
				// member stores its trimmed text under the tag name, so a repeated child tag keeps
				// only its last value. Tags outside a member are ignored.
				case XmlPullParser.START_TAG:// 元素开始标签
					String name = parser.getName();
					if (name.equalsIgnoreCase("news"))
						break;
					if (name.equalsIgnoreCase("member")) {
						map = new HashMap<String, Object>();
						break;
					}
					if (map != null) {
						if (name.equalsIgnoreCase("uid")) {
							String ss = parser.nextText().trim();
							map.put(name, ss);
						} else {
							String ss = parser.nextText().trim();
							map.put(name, ss);
						}
					}
					break;
				case XmlPullParser.END_TAG:// 元素结束标签
					// A map joins the list only when its member element closes.
					if (parser.getName().equalsIgnoreCase("member")) {
						if (map != null) {
							articlelist.add(map);
							map = null;
						}
					}
					break;
				}
				eventType = parser.next();
			}
			articlelist = reOrderListMapTimeLess(articlelist);
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return articlelist;
	}
	/**
	 * Static, so every instance shares one list, and getuuid hands out that same list; changes
	 * made through it are seen everywhere.
	 */
	static ArrayList<Object> uuid = new ArrayList<Object>();
	public ArrayList<Object> getuuid(){
		return uuid;
	}
}
