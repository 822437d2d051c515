/*
 * Fetches XML over HTTP GET and turns it into a list of maps, one per member element. getXml
 * downloads a body and hands it to parse, while getXmlData returns the raw body instead.
 * parseTongXunlu first strips characters with getRealStr, Base64-decodes the rest and then runs
 * the same member parsing. Both fetch methods store the body in the shared result field and return
 * null on a non-200 status, an I/O failure or an empty body.
 */
package com.obmerel.util;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class BaseGetXmlFromSvr {

	/**
	 * Holds the last body read by getXml or getXmlData; it is written only on a 200 response, and
	 * each method reads it right after writing it.
	 */
	String result = null;
	public List<Map<String, Object>> getXml(String urlStr) {
		if (urlStr == null) {
			return null;
		}
		
		HttpGet httpRequest;
		try{
			//构造HTTPGet对象，参数是服务器地址
			httpRequest = new HttpGet(urlStr);  
			
			
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"); 

		}
		catch(Exception e){
			return null;
		}
		Log.e("BaseGetXmlFromSvr","url="+urlStr);
		try {
			//利用HttpGet发送请求，并得到响应信息   
			HttpClient httpClient=new DefaultHttpClient();  
			// Each call builds a new DefaultHttpClient, so these timeout settings apply to this
			// request only.
			httpClient.getParams().setParameter("http.connection.timeout", connecttimeout);
			httpClient.getParams().setParameter("http.socket.timeout", connecttimeout);   
			HttpResponse httpResponse=httpClient.execute(httpRequest);  
			// Any status other than 200 yields null and leaves result as it was.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				//读取返回的数据   
				result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");

				}
			else{
				return null;
			}
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return null;
		} 
		// An empty body is handled like a failure, giving null rather than an empty list.
		if (result != null && result.length() != 0) {
			List<Map<String, Object>> mapXml = parse(result);
			return mapXml;
		}
		else {
			return null;
		}

	}
	
	/**
	 * Sends the same request as getXml but returns the body text unparsed; the extra catch of
	 * Exception also turns unexpected runtime errors from execute into null.
	 */
	public String getXmlData(String urlStr) {
		if (urlStr == null) {
			return null;
		}
		
		try{
			//构造HTTPGet对象，参数是服务器地址
			HttpGet httpRequest = new HttpGet(urlStr);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			Log.e("BaseGetXmlFromSvr","url="+urlStr);
			try {
				//利用HttpGet发送请求，并得到响应信息
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter("http.connection.timeout", connecttimeout);
				httpClient.getParams().setParameter("http.socket.timeout", connecttimeout);
                Log.i("httpClient", "httpClient:"+(httpClient==null));
                Log.i("httpRequest", "httpRequest:"+(httpRequest==null));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
                Log.i("httpResponse", "httpResponse:"+(httpResponse==null));
                if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					//读取返回的数据
					result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");

				}
				else{
					return null;
				}
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			}catch (Exception e) {
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
		if (result != null && result.length() != 0) {
			return result;
		}
		else {
			return null;
		}

	}

	/**
	 * Walks the pull events once, building one map per member element: the member's first
	 * attribute is stored as id and each child element's trimmed text is stored under its tag
	 * name. Example: <root><member id="7"><title> a </title></member></root> gives [{id=7,
	 * title=a}].
	 */
	public static List<Map<String, Object>> parse(String xmlStr) {
		xmlStr = xmlStr.trim();
		ByteArrayInputStream tInputStringStream = null;
		// A blank string leaves the stream null, so the else branch below returns an empty list.
		if (xmlStr != null && !xmlStr.trim().equals("")) {
			tInputStringStream = new ByteArrayInputStream(xmlStr.getBytes());
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		XmlPullParserFactory pullFactory;
		try {
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			if (tInputStringStream != null) {
				xmlPullParser.setInput(tInputStringStream, "utf-8");
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						try{
							String tagName = xmlPullParser.getName();
							// news and root are wrapper tags; break leaves only the switch, so
							// parsing goes on with the next event.
							if(tagName.equalsIgnoreCase("news") || tagName.equalsIgnoreCase("root")){
								break;
							}
							if (tagName.equalsIgnoreCase("member")) {
								map = new HashMap<String, Object>();
								String id = xmlPullParser.getAttributeValue(0); // 获取ID属性
								map.put("id", id);
							} else {
								// Tags outside a member are ignored. nextText moves the parser to
								// the child's end tag, so a child that itself holds elements
								// raises XmlPullParserException and the list built so far is
								// returned.
								if (null != map) {
									String value = xmlPullParser.nextText().trim();
									map.put(tagName, value);
								} 
							}
						}catch (XmlPullParserException e) {
							return list;
						} catch (IOException e) {
							return list;
						}
						break;
					// A member is added only when its end tag is seen; clearing map keeps later
					// stray tags from writing into an entry already in the list.
					case XmlPullParser.END_TAG:
							if (xmlPullParser.getName()
									.equalsIgnoreCase("member")) {
								if (null != map) {
									list.add(map);
									map = null;
								}
							}
						break;
					}
					eventType = xmlPullParser.next();
				}
			} else {
				return list;
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		// Errors from the factory or from next() are swallowed, so callers get whatever members
		// were completed before the failure.
		return list;
	}
	
	/**
	 * Static, so getuuid on every instance returns this same list object.
	 */
	static ArrayList<Object> uuid = new ArrayList<Object>();
	public ArrayList<Object> getuuid(){
		return uuid;
	}
	
	/**
	 * Milliseconds, passed as both the connection and the socket timeout.
	 */
	int connecttimeout = 10000 ;//超时时间
	
	/**
	 * Unwraps the input with getRealStr, Base64-decodes it and parses members exactly as parse
	 * does; here a blank decoded string skips the parser loop and the empty list is returned at
	 * the end.
	 */
	public static List<Map<String, Object>> parseTongXunlu(String xmlStr) {
		String realCont = getRealStr(xmlStr);
		// The decoded bytes become a String in the platform default charset before being encoded
		// again for the parser.
		xmlStr = new String(Base64.decode(realCont.getBytes(), Base64.DEFAULT));
		ByteArrayInputStream tInputStringStream = null;
		if (xmlStr != null && !xmlStr.trim().equals("")) {
			tInputStringStream = new ByteArrayInputStream(xmlStr.getBytes());
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		XmlPullParserFactory pullFactory;
		try {
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			if (tInputStringStream != null) {
				xmlPullParser.setInput(tInputStringStream, "utf-8");

				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						try{
							String tagName = xmlPullParser.getName();
							if(tagName.equalsIgnoreCase("news") || tagName.equalsIgnoreCase("root")){
								break;
							}
							if (tagName.equalsIgnoreCase("member")) {
								map = new HashMap<String, Object>();
								String id = xmlPullParser.getAttributeValue(0); // 获取ID属性
								map.put("id", id);
							} else {
								if (null != map) {
									String value = xmlPullParser.nextText().trim();
									map.put(tagName, value);
								} 
							}
						}catch (XmlPullParserException e) {
							return list;
						} catch (IOException e) {
							return list;
						}
						break;
					case XmlPullParser.END_TAG:
							if (xmlPullParser.getName()
									.equalsIgnoreCase("member")) {
								if (null != map) {
									list.add(map);
									map = null;
								}
							}
						break;
					
				}
					eventType = xmlPullParser.next();
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return list;
	}
	
	
	/**
	 * Removes three characters at each end of the trimmed input, then three more at positions 20
	 * to 22 of what remains. Example: 40 trimmed characters become 34 after the ends are cut, then
	 * 31. The trimmed input needs at least 29 characters, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getRealStr(String str){
		str = str.trim();
		str = str.substring(3);
		str = str.substring(0, str.length() - 3);
		String str1 = str.substring(0, 20);
		String str2 = str.substring(23);
		str = str1 + str2;
		return str;
	}
}
