/*
 * Holds the app's configuration in a lazily created singleton and spreads it into MyApp static
 * fields, the "config" SharedPreferences and, by reflection, the static fields of GetUrl.
 * Configuration comes either from a properties stream via loadProperties or from config.json via
 * loadFromJson, which parses it with Gson into mAppInfo and then runs valueInjection.
 * valueInjection picks the current lanmu, writes preferences and calls configLanmu, which sets a
 * default lanmu order and creates the Handler. getAroundCityInfo then fetches city data on a
 * worker thread and posts message 111 back to that Handler. context, preferences, res and the city
 * lists are shared between these steps.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.drarivel.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configuration of all lanmus.
 */
public class Zwtzf {
    public AppInfo mAppInfo;
    private static Zwtzf instance;
    Zwtzf(){
    	
    }
    /**
     * Returns the shared instance.
     * @return
     */
    public static Zwtzf getInstance(){
        // Created on first call; loadFromJson must run before methods that use context or
        // mAppInfo.
        if (instance == null)
            instance = new Zwtzf();
        return instance;
    }
    private SharedPreferences preferences;
    /**
     * Needs context, which loadFromJson assigns; value is cast to String before storing, so it
     * must be a String or null.
     */
    private void setConfig(String key, Object value){
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Log.e("main", key + (String) value);
        edit.putString(key, (String) value);
        edit.commit();
    }

    public String guideUrl;
    private Properties properties = new Properties();
    /**
     * Loads the properties and writes them into the static fields of MyApp and GetUrl.
     */
     public void loadProperties(InputStream is){
        try {
            properties.load(is);
            // put values into MyApp.java what status
            MyApp.CUR_LANMUID = Integer.parseInt(properties.getProperty("cur_lanmuid"));
            MyApp.CUR_LANMUNAME = properties.getProperty("cur_lanmuname");
            MyApp.APP_NAME = properties.getProperty("app_name");
            MyApp.APPID = properties.getProperty("appid");
            MyApp.TODAYTIANQIID = properties.getProperty("today_tianqi_id");
            MyApp.WEEKTIANQIID = properties.getProperty("week_tianqi_id");
            MyApp.PM25ID = properties.getProperty("pm25id");
            MyApp.PACKETNAME = properties.getProperty("packetname");
            regionDir = getProperty("regionDir");
            // The iscommon key must be present. When it is "1", every GetUrl field whose modifier
            // string is exactly "static" gets m_commonurl, except http_port and rule, which are
            // then overwritten with their own keys; a field declared public static yields "public
            // static" and is skipped.
            if (getProperty("iscommon").equals("1")) { 
            	Class c = GetUrl.class;
                Field[] fields = c.getDeclaredFields();
                // The instance only serves as the receiver for Field.set, which ignores it for
                // static fields.
                Object obj = c.newInstance();
                int i;
                for ( i = 0; i < fields.length; i++) {
                    if (Modifier.toString(fields[i].getModifiers()).equals("static")) {
                        Field f2 = fields[i];
                        f2.setAccessible(true);
                        f2.set(obj, getProperty("m_commonurl"));
                        if (f2.getName().equals("http_port")) {
                            f2.set(obj, getProperty("http_port"));
                        }
                        if (f2.getName().equals("rule")) {
                            f2.set(obj, getProperty("rule"));
                        }
                    }
                }

            } else {
            	Class c = GetUrl.class;
                Field[] fields = c.getDeclaredFields();
                Object obj = c.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    if (Modifier.toString(fields[i].getModifiers()).equals("static")) {
                        Field f2 = fields[i];
                        f2.setAccessible(true);
                        // Each selected field takes the property with the same name; a missing key
                        // sets the field to null.
                        f2.set(obj, getProperty(f2.getName()));
                    }
                }

            }

            guideUrl = getProperty("guideUrl");
            serviceName = getProperty("serviceName");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a configuration value.
     * @param key
     * @return
     */
    public String getProperty(String key) {
        return properties.getProperty(key);

    }
    /**
     * Sets the static fields of GetUrl from a JSON object sent by the server.
     */
    public void loadFromSer(String str) {
    	Class c = GetUrl.class;
        Field[] fields = c.getDeclaredFields();
        JSONObject jobj;
        try {
            jobj = new JSONObject(str);
            Object obj = c.newInstance();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.toString(fields[i].getModifiers()).equals("static")) {
                    Field f2 = fields[i];
                    f2.setAccessible(true);
                    String s = null;
                    try {
                       s = jobj.getString(f2.getName());
                        if (s == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    f2.set(obj, s);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private AnalysisJson AnalysisJson;

    String lanmuname;

    /**
     * Reads config.json and parses the details of every lanmu.
     */
    public void loadFromJson(InputStream is, Context context) {
        this.context = context;
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(is)));
            String line = "";
            String results = "";
            // Lines are concatenated without separators, which does not affect JSON text. If
            // reading fails, mAppInfo keeps its previous value and valueInjection still runs on
            // it.
            while ((line = reader.readLine()) != null) {
                results += line;
            }
            Gson g = new Gson();
            mAppInfo = g.fromJson(results, AppInfo.class);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        valueInjection();
    }

    /**
     * Copies mAppInfo into preferences and MyApp, selects the current lanmu, and applies the
     * stored local url and release entries. It then starts the lanmu order setup and the city
     * fetch. It must run on a thread with a Looper, because configLanmu creates a Handler there.
     */
    public void valueInjection() {
        Log.i("value","VALUEiNJECTION");
       Class classStr = mAppInfo.getClass();
        Field[] fields = classStr.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                // lanmuInfo is a list and is left out; every other AppInfo field is written to
                // preferences under its own name.
                if (fields[i].getName().equals("lanmuInfo")) {

                } else {
                    fields[i].setAccessible(true);
                    if(fields[i].getName().equals("appid")){
                        appid = fields[i].get(mAppInfo).toString();
                    }
                    setConfig(fields[i].getName(), fields[i].get(mAppInfo));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        MyApp.APP_NAME = mAppInfo.getApp_name();

        MyApp.APPID = mAppInfo.getAppid();
        MyApp.TODAYTIANQIID = mAppInfo.getWeatherid();
        MyApp.WEEKTIANQIID = mAppInfo.getWeatherid_week();
        MyApp.PM25ID = mAppInfo.getPm25id();
        MyApp.PACKETNAME = mAppInfo.getPackagename();
        MyApp.CUR_LANMUNAME = mAppInfo.getRegionName();
        serviceName = mAppInfo.getServiceName();
        regionDir = mAppInfo.getRegionDir();
        List<LanmuInfo> lanmuInfos = mAppInfo.getLanmuInfo();
        // regionid is an index into the lanmu list, not a lanmuid: regionid "0" selects the first
        // entry, whose lanmuid then becomes CUR_LANMUID and whose lanmudir becomes CUR_LANMUDIR.
        LanmuInfo info = lanmuInfos.get(Integer.parseInt(mAppInfo.getRegionid()));
        MyApp.CUR_LANMUDIR = info.getLanmudir();
        MyApp.CUR_LANMUID = Integer.parseInt(info.getLanmuid());
        MyApp.Ngnchatdir = info.getLanmudir();
        setConfig("ngnchatdir", MyApp.Ngnchatdir);
        MyApp.setYuqing1head(info.getLanmudir());

        // Only the exact value "0" turns the common version off; any other value turns it on.
        if (mAppInfo.getIscommon().equals("0")) {
            MyApp.mIsCommonVersion = false;
        }else{
            MyApp.mIsCommonVersion = true;
        }

        if (preferences == null) {
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        // localUrl is saved by the city handler in configLanmu, so on a later run it replaces the
        // url of the current lanmu.
        String lanmuUrl = preferences.getString("localUrl", "");
        if(!lanmuUrl.equals("")){
            mAppInfo.getLanmuInfo().get(Integer.parseInt(mAppInfo.getRegionid())).setLanmuurl(lanmuUrl);
        }

        for(int i = 0;i<mAppInfo.getLanmuInfo().size();i++) {

            // An entry with uuid "2" and useurl 1 switches to release mode and gives the common url.
            if (mAppInfo.getLanmuInfo().get(i).getUuid() != null && mAppInfo.getLanmuInfo().get(i).getUuid().equals("2") && mAppInfo.getLanmuInfo().get(i).getUseurl() == 1) {


                // Each matching entry overwrites CUR_LANMUID and commonurl, so the last match in
                // list order wins; rule becomes "5".
                MyApp.isrelease="1";



                MyApp.CUR_LANMUID = Integer.parseInt(mAppInfo.getLanmuInfo().get(i).getLanmuid());
                mAppInfo.setRule("5");
                mAppInfo.setCommonurl(mAppInfo.getLanmuInfo().get(i).getLanmuurl());
                mAppInfo.setHttp_port(mAppInfo.getHttp_port());
                Log.i("mAppInfo.getHttp_port()",mAppInfo.getHttp_port());

            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("release",mAppInfo.getReleaseDir());




        editor.putInt("netType", MyApp.getInstance().getNetType());

            // Both keys get commonurl, which the release loop above may have replaced with a lanmu
            // url.
            editor.putString("m_commonurl", mAppInfo.getCommonurl());
            editor.putString("chaturl", mAppInfo.getCommonurl());


        editor.putString("curlanmudir", MyApp.CUR_LANMUDIR);
        editor.putString("appName", mAppInfo.getApp_name());
        editor.putString("packagename", mAppInfo.getPackagename());
        editor.putString("localLanmu", MyApp.CUR_LANMUDIR);
        editor.putString("localLanmuName", MyApp.CUR_LANMUNAME);
        editor.putString("serviceName", serviceName);


        // The city handler matches city entries against this directory.
        lanmuname=MyApp.CUR_LANMUDIR;

        editor.commit();
        // The city lookup is asynchronous; its reply is handled by the handler that configLanmu
        // creates first.
        configLanmu();

        getAroundCityInfo(lanmuname);
    }
    /**
     * Shared between the fetch thread, which appends the response, and the handler, which reads
     * it.
     */
    StringBuffer res=new StringBuffer();
    private ArrayList<ShijiCity> AllCityinfo=new ArrayList<>();
    BufferedReader reader;
    /**
     * Fetches the url from getQuXianUrl with a GET request on a new thread and appends each
     * response line to res. Message 111 goes to handler only after the whole body is read; a
     * request or read error prints the stack trace and posts nothing.
     */
    public void getAroundCityInfo(final String cityName) {
        new Thread() {
            @Override
            public void run() {
                String quxianurl = new GetXmlFromLocalOrSvr(context).getQuXianUrl();
                Log.e("quxianurl", quxianurl);
                HttpGet get = new HttpGet(quxianurl);
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpResponse hr = client.execute(get);
                    InputStream is = hr.getEntity().getContent();
                    reader = new BufferedReader(new InputStreamReader(is));
                    String result=new String();
                    String str;
                    if (res==null){
                       res=new StringBuffer();
                    }
                    while ((str =reader.readLine())!=null) {
                        if (str!=null) {
                           res= res.append(str);
                        }
                    }
                    // Sent from the worker thread; handleMessage then runs on the thread that
                    // created handler, after res is complete.
                    handler.sendEmptyMessage(111);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }
    Handler handler;
    private Context context;


    /**
     * Configures the lanmu order and handles the loaded city info.
     */
    private void configLanmu() {
        GetMyUserInfo userInfo = new GetMyUserInfo(context);
        String config = userInfo.getConfig("lanmuconfig");
        if (config.length()<5){
            List<LanmuInfo> list = mAppInfo.getLanmuInfo();
            List<LanmuInfo> size=new ArrayList<LanmuInfo>();
            for(int i=0;i<list.size();i++){
                if(list.get(i).getUuid()!=null){
                    size.add(list.get(i));
                }
            }

            int titles[] = new int[size.size()];

            Collections.sort(size, new Comparator<LanmuInfo>() {
                @Override
                public int compare(LanmuInfo lhs, LanmuInfo rhs) {
                    // Ascending by numeric uuid: entries with uuids "3" and "1" and lanmuids 20
                    // and 10 sort to 1, 3 and yield "10,20". Each uuid must parse as an int.
                    return Integer.parseInt(lhs.getUuid()) - Integer.parseInt(rhs.getUuid());
                }
            });

            for (int i = 0; i < titles.length; i++) {
                titles[i] = Integer.parseInt(size.get(i).getLanmuid());
                Log.i("main", "titles" + i + " = " + titles[i]);
            }
            String lanmuConfigList = array2String(titles);
            Log.i("main", "lanmuConfigList = " + lanmuConfigList);
            userInfo.setConfig("lanmuconfig", lanmuConfigList);
        }
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==111) {
                    Log.e("res_handle", res.toString());
                    // Only a body containing "chengname" is handled; "null" substrings are removed
                    // before parsing, while the raw body is saved to cityinfo.txt.
                    if (res.toString().contains("chengname")){
                        AnalysisJson=new AnalysisJson();
                        String res1=res.toString().replace("null","");
                        listshi = AnalysisJson.getJsondata(res1);
                        FileUtil.inputContentByFileName("cityinfo.txt",res.toString());
                        Log.e("cityinfo",res.toString());
                        flag = 0;
                        if (flag == 0) {
                            int len = listshi.size();
                            for (int i = 0; i < len; i++) {
                                List<Cityinfo> term = listshi.get(i).oneCity;
                                // For a group whose releasenum is not "0", the cities scanned
                                // before the match whose release is "0", plus the match itself,
                                // are removed from its oneCity list. The scan stops at the match,
                                // recording its group index in position and the city in cityinfo.
                                if (!listshi.get(i).releasenum.equals("0")) {
                                    int len1 = term.size();
                                    List<Cityinfo> list = new ArrayList<>();
                                    for (int j = 0; j < len1; j++) {
                                        Cityinfo city = term.get(j);
                                        if (city.release.equals("0") || city.lanmudir.equals(lanmuname)) {
                                            list.add(city);
                                        }
                                        if (city.lanmudir.equals(lanmuname)) {
                                            position = i;
                                            cityinfo = city;
                                            break;
                                        }
                                    }
                                    for (Cityinfo city : list) {
                                        term.remove(city);
                                    }
                                } else {
                                    // len was read before the loop, so groups appended here are
                                    // not visited again.
                                    listshi.add(listshi.get(i));
                                }
                            }
                            // position stays -1 until a match is found. The matched group goes to
                            // termAllcity and AllCityinfo, and lanmu 110 takes the city's
                            // localurl. localUrl is also saved so valueInjection and
                            // getLanmuInfoById reuse it later; preferences was set by
                            // valueInjection.
                            if (listshi.size() != 0 && position != -1) {
                                termAllcity.add(listshi.get(position));
                                listshi.clear();
                                AllCityinfo.addAll(termAllcity);
                                setLanmuNameInfoById(110, cityinfo.localurl);
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putString("localUrl", cityinfo.localurl);
                                edit.commit();
                            }
                            return;
                        }
                    }
                }
            }
        };
    }








    /**
     * Joins the ids with commas: {10, 20} gives "10,20". The trailing comma is cut with substring,
     * so an empty array throws StringIndexOutOfBoundsException, as happens in configLanmu when no
     * entry has a uuid.
     */
    public String array2String(int[] titles) {
        String lanmuConfigList = "";
        int i;
        for (i = 0; i < titles.length; i++) {
            lanmuConfigList += titles[i] + ",";
        }
        lanmuConfigList = lanmuConfigList.substring(0, lanmuConfigList.length() - 1);
        return lanmuConfigList;
    }

    /**
     * Inverse of array2String: "10,20" gives {10, 20}. Every piece must parse as an int, so an
     * empty string throws NumberFormatException.
     */
    public int[] string2Array(String lanmuConfigList) {
        String[] strs = lanmuConfigList.split(",");
        int[] titles = new int[strs.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Integer.parseInt(strs[i]);
        }
        return titles;
    }

    /**
     * Returns the details of the lanmu with the given id from the configuration.
     */
    public LanmuInfo getLanmuInfoById(int lanmuId) {
        List<LanmuInfo> lanmuInfo = mAppInfo.getLanmuInfo();
        if (lanmuInfo == null) {
        	 MyApp.mAssetManager = MyApp.singleton.getAssets();
            InputStream is = null;
            try {
                is = MyApp.mAssetManager.open("config.json");
                loadFromJson(is, MyApp.singleton);
                lanmuInfo = mAppInfo.getLanmuInfo();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LanmuInfo resultLanmu = null;
        for (int i = 0; i < lanmuInfo.size(); i++) {
            if (lanmuInfo.get(i).getLanmuid().equals("" + lanmuId)) {
                if (lanmuId == 110) {// lanmu 110 uses the locally stored url
                    if (preferences == null) {
                        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                    }
                    // The saved localUrl replaces the entry's url in place, so later readers of
                    // mAppInfo see it too.
                    String localUrl = preferences.getString("localUrl", "");
                    if (!localUrl.equals("")) {
                        lanmuInfo.get(i).setLanmuurl(localUrl);
                    }
                }
                resultLanmu = lanmuInfo.get(i);

                break;
            }
        }
        return resultLanmu;
    }

    public static String haorenregionDir;
    /**
     * Written by loadProperties and valueInjection.
     */
    public static String regionDir;
    public static String appid;
    /**
     * Written by loadProperties and valueInjection; stored in preferences as serviceName.
     */
    public static String serviceName;

    /**
     * Replaces the url of the lanmu with the given id.
     */
    public void setLanmuNameInfoById(int lanmuId, String url) {
        if (url == null || url.equals("")) {
            return;
        }
        List<LanmuInfo> lanmuInfo = mAppInfo.getLanmuInfo();
        if (lanmuInfo == null) {
        	 MyApp.mAssetManager = MyApp.singleton.getAssets();

            InputStream is = null;
            try {
                is = MyApp.mAssetManager.open("config.json");
                loadFromJson(is, MyApp.singleton);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < lanmuInfo.size(); i++) {
            if (lanmuInfo.get(i).getLanmuid().equals("" + lanmuId)) {
                lanmuInfo.get(i).setLanmuurl(url);
            }
        }
    }

    List<ShijiCity>listshi=new ArrayList<>();
    Cityinfo cityinfo;
    List<Cityinfo> listcity = new ArrayList<>();
    int flag = 0;
    /**
     * Index into listshi of the group holding the matched city; -1 means no match.
     */
    int position = -1;

    /**
     * Collects the matched group before it is added to AllCityinfo.
     */
    final List<ShijiCity> termAllcity=new ArrayList<>();

}
