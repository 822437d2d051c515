/*
 * Sends form-encoded HTTP POST requests to the base URL plus a command path and reports the
 * result. The two send methods build a map of string fields, for a chat reply or an exam reply,
 * and pass it to sendCmd. sendCmd returns 1 for an HTTP 200 reply and 0 for any other status or an
 * I/O failure. getCmdResultXml posts the same way but parses the reply body with parse into one
 * map per member element. The last successful reply body is kept in result, and the static uuid
 * list is shared by all instances.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class SentCmdToSvr {
	/**
	 * Body of the last HTTP 200 reply from sendCmd or getCmdResultXml; a later failed request
	 * leaves the previous value in place.
	 */
	String result = null;
	/**
	 * Static, so every instance and every getuuid caller sees the same list.
	 */
	static ArrayList<Object> uuid = new ArrayList<Object>();
	
	Context mContext = null;
	String mUrl = null;
	public SentCmdToSvr(Context context, String url){
		mContext = context;
		mUrl = url;
	}
	
	// 回复普通评论
	public int sendChatInfo(String optid, String acounttype, String senduid,
			String recvuid, String chatinfo, String lanmuid, String param,
			String sendtime, String myname, String gname) {

		Map<String, Object> map = new HashMap<String, Object>();

		// acounttype "0" addresses one receiver as rid, and "1" addresses a group as gid. Any
		// other value sends neither, only the sender and the common fields below. A null
		// acounttype throws NullPointerException.
		if (acounttype.equals("0")) // 个人
		{
			map.put("sid", senduid);
			map.put("rid", recvuid);
		} else if (acounttype.equals("1"))// 群发
		{
			map.put("gid", recvuid);
			map.put("sid", senduid);
		}

		map.put("optid", optid);
		map.put("gname", gname);
		map.put("sname", myname);
		map.put("info", chatinfo);
		map.put("lanmuid", lanmuid);
		map.put("param", param);
		map.put("time", sendtime);

		return sendCmd("ngnchat.php?", map);
	}

	// 考试测评回复
	public int sendKaoShiCePingInfo(String optid, String senduid,
			String recvuid, String chatinfo, String timuid, String sendtime) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("optid", optid);
		map.put("sid", senduid);
		map.put("rid", recvuid);
		map.put("info", chatinfo);
		map.put("timuid", timuid);
		map.put("time", sendtime);

		return sendCmd("ngnchat_kaoshi.php?", map);
	}

	public int sendCmd(String cmdurl, Map<String, Object> parammap) {
		int state = 0;
		String url = mUrl + cmdurl;

		Log.e("GetAllUserList", "connect url=" + url);
		// 连接服务器
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Every key and value must be a String; any other type throws ClassCastException at the
		// cast.
		Iterator iter = parammap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			params.add(new BasicNameValuePair((String) key, (String) val));
		}

		try {

			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			// Connecting and reading each time out after 8000 ms; a timeout is an IOException, so
			// sendCmd returns 0.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, Integer
							.valueOf(8000));
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(8000));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Log.e("main", "sendUrl = " + httpRequest.getURI());
			if (httpResponse.getStatusLine().getStatusCode() == 200) // 返回码为200说明服务器响应成功
			{
				// 返回结果转码
				result = EntityUtils.toString(httpResponse.getEntity());
				state = 1; // 成功
			} else {
				state = 0; // 失败
			}
		} catch (ClientProtocolException e) {
			state = 0;
		} catch (IOException e) {
			state = 0;
		}

		return state;
	}

	/**
	 * Returns null when the status is not 200 or the request throws; otherwise returns the parsed
	 * rows, which may be empty.
	 */
	public List<Map<String, Object>> getCmdResultXml(String cmdurl,
			Map<String, Object> parammap) {

		String url = mUrl + cmdurl;

		// 连接服务器
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator iter = parammap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			Log.e("SentCmdToSvr", "getCmdResultXml connect url=" + url + " key="
					+ (String)key + " value=" + (String)val);

			params.add(new BasicNameValuePair((String) key, (String) val));
		}

		List<Map<String, Object>> list = null;

		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, Integer
							.valueOf(8000));
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(8000));
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) // 返回码为200说明服务器响应成功
			{
				// 返回结果转码
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				Log.e("SentCmdToSvr", "result=" + result);
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			return list;
		} catch (IOException e) {
			return list;
		}

		list = parse(result);
		return list;
	}

	/**
	 * Turns an XML reply into one map per member element, keyed by each child tag name with its
	 * trimmed text. For example, <root><member><uid> 7 </uid><name>a</name></member></root> gives
	 * [{uid=7, name=a}]. Child tags outside a member are skipped, a repeated child name keeps the
	 * last value, and a parse error returns the members completed before it.
	 */
	public static List<Map<String, Object>> parse(String string) {
		string = string.trim();
		InputStream is = null;
		// A blank string leaves the input stream null, and the empty list is returned.
		if (string != null && !string.trim().equals("")) {
			is = new ByteArrayInputStream(string.getBytes());
		}

		List<Map<String, Object>> glist = new ArrayList<Map<String, Object>>();
		Map<String, Object> atempmap = null;
		if (is == null) {
			return glist;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (true) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文档开始事件,可以进行文档初始化处理
					break;
				case XmlPullParser.START_TAG: // 开始元素事件
					String name = parser.getName();

					if (name.equalsIgnoreCase("root")) {
					} else if (name.equalsIgnoreCase("member")) {
						atempmap = new HashMap<String, Object>();
					} else {
						if (atempmap != null) {
							if (name.equalsIgnoreCase("uid")) {
								String id = parser.nextText().trim();

								atempmap.put(name, id);
							} else {
								String value = parser.nextText().trim();
								atempmap.put(name, value);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG: // 结束元素事件

					// A member is added only at its closing tag, so a member cut off by a parse
					// error is dropped.
					if (parser.getName().equalsIgnoreCase("member")) {
						if (atempmap != null) {
							glist.add(atempmap);

							atempmap = null;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {

		} catch (IOException e) {

		}

		return glist;
	}

	/**
	 * Returns the shared static list itself, so changes made by the caller are seen by every
	 * instance.
	 */
	public ArrayList<Object> getuuid() {
		return uuid;
	}

	
}
