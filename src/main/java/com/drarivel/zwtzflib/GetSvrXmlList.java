/*
 * Fetches a list of records from the server as XML and turns it into a list of string maps. The
 * constructor resolves the base address once. getXmlDataList posts a target path, appended to that
 * base, to a fixed PHP endpoint, re-decodes the reply as GBK and hands it to the static parse,
 * which builds one map per member element. A failed request or parse gives null, while an empty
 * reply gives an empty list. The static uuid list is one object shared by every instance.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class GetSvrXmlList {
    /**
     * Set only on a 200 reply and read straight after; a failed request returns before this field
     * is read, so a stale body is never parsed.
     */
    String result = null;
    Context mContext = null;
    String mUrl = null;

    GetSvrXmlList(Context context)
    {
        mContext = context;
        // This base address is used twice: as the prefix of the PHP endpoint and as the prefix of
        // the path sent in the url field.
        mUrl = new GetXmlFromLocalOrSvr(mContext).getChatUrl();
    }
    public List<Map<String, Object>> getXmlDataList(String dataurl)
    {
        List<Map<String, Object>> entryList = null;
        // The target is not placed in the query string; it travels in the form field named url.
        String path = mUrl + "php_jq_xml.php?";

        HttpPost httpRequest = new HttpPost(path);

        List<NameValuePair> params= new ArrayList<NameValuePair>();

        String newdataurl =mUrl+dataurl;
        params.add(new BasicNameValuePair("url", newdataurl));
        try{
            // Form fields are URL-encoded as UTF-8.
            HttpEntity httpEntity =  new UrlEncodedFormEntity(params, "utf-8");
            httpRequest.setEntity(httpEntity);

            HttpClient httpClient = new DefaultHttpClient();
            //连接时间
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
            //读取数据超时时间
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 8000);
            // Both timeouts are 8000 ms; a connect or read timeout is an IOException and ends in
            // the null return below.
            HttpResponse httpResponse=httpClient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode()==200)
            {
                result = EntityUtils.toString(httpResponse.getEntity());
                // When the body was decoded as ISO-8859-1, encoding it back as ISO-8859-1 restores
                // the original bytes, which are then read as GBK.
                result = new String(result.getBytes("ISO-8859-1"),"gbk");
            }
            else
                return entryList;
        }catch (ClientProtocolException e)
        {
            return entryList;
        }
        catch (IOException e)
        {
            return entryList;
        }
        // Only the failure paths return null, so callers can tell an empty result (empty list)
        // from an error (null).
        if(result!=null&&result.length()!=0)
            entryList = parse(result);
        else
            entryList=new ArrayList<Map<String, Object>>();
        return entryList;
    }

    /**
     * Builds one map per member element, from each child tag name to its trimmed text. For
     * example, a news element holding a member with id 7 and name x gives a one-item list
     * containing {id=7, name=x}.
     */
    public static List<Map<String, Object>> parse(String string) {
        string=string.trim();

        InputStream tInputStringStream = null;
        if (string != null && !string.trim().equals("")) {
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the encoding given to the parser below.
            tInputStringStream = new ByteArrayInputStream(string.getBytes());
        }
        List<Map<String, Object>> resultList=new ArrayList<Map<String,Object>>();

        try{
            XmlPullParserFactory pullFactory=XmlPullParserFactory.newInstance();
            XmlPullParser pullParser=pullFactory.newPullParser();

            // Empty or whitespace-only input returns the empty list without parsing.
            if(tInputStringStream==null)
                return resultList;
            pullParser.setInput(tInputStringStream, "utf-8");
            int eventType=pullParser.getEventType();
            Map<String, Object> singleresult=null;
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name=pullParser.getName();
                        // The news wrapper carries no data and only encloses the members.
                        if(name.equalsIgnoreCase("news")){
						/*
						 * do nothing
						 */
                        }else if(name.equalsIgnoreCase("member")){
                            // Opening a member starts a fresh map; tags seen before any member, or
                            // after one closes, are ignored.
                            singleresult=new HashMap<String, Object>();
                        }else if(singleresult!=null){
                            // nextText reads up to this tag's end, so a child holding nested tags
                            // throws and parse returns null. A repeated child name overwrites the
                            // earlier value.
                            singleresult.put(name, pullParser.nextText().trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A member's map joins the result only when its end tag is seen.
                        if(pullParser.getName().equalsIgnoreCase("member")&&singleresult!=null){
                            resultList.add(singleresult);
                            singleresult=null;
                        }
                        break;
                    default:break;
                }
                eventType=pullParser.next();
            }
            return resultList;
        }catch(XmlPullParserException pe){
            // Any parse error discards the members collected so far and returns null.
            return null;
        }catch(IOException ie){
            return null;
        }
    }

    /**
     * Static, so getuuid on any instance returns this same list.
     */
    static  ArrayList<Object> uuid = new ArrayList<>();
    public ArrayList<Object> getuuid()
    {
        return uuid;
    }

}
