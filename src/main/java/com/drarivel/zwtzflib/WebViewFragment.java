/*
 * Hosts a WebView that shows one column's page and connects the page's JavaScript to native
 * screens. The page address comes from the column id through the Zwtzf lookup, or directly from
 * setUrl. onCreateView configures the view, attaches MyWebViewClient and a chrome client that
 * drives the progress bar, and then loads myUrl. MyWebViewClient keeps same-host links inside the
 * view, pushes font and image settings into the page after each load, and shows or hides the
 * failure panel through the shared isError flag. The bridge object registered as "imagelistner"
 * opens images, videos, news items and related reading; related reading runs getData, which fills
 * result, then getListNews, which fills listNews for openFurtherNews.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obmerel.video.VideoActivity;
import com.drarivel.newsinfo.NewsInfo;
import com.drarivel.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends Fragment {

    /**
     * Activity stored in onAttach; screens are opened through getActivity() instead.
     */
    Context context;
    WebView myWebView;
    ImageView back, next, refresh;
    RelativeLayout tipView;

    /**
     * Column URL filled by initCurUrl; it stays empty when mLanMuID is 0, so the fallback in
     * onCreateView then gives an empty address unless setUrl ran first.
     */
    String myBlogAddr = "";
    /**
     * Current page address: set by setUrl, defaulted in onCreateView, replaced on each same-host
     * navigation and reloaded by the retry panel, so a retry reloads the last followed link rather
     * than the first page.
     */
    String myUrl;
    RelativeLayout mNetFailedGui;
    /**
     * Set by onReceivedError and cleared only by the retry click; the delayed task in
     * onPageFinished reads it to decide whether the failure panel shows again.
     */
    private boolean isError = false;
    /**
     * Column id: 0 skips the Zwtzf lookup, and 110 shows the city-choice tip bar.
     */
    public int mLanMuID = 0;

    /**
     * Prefix for relative image names in openImage and for video paths in openVideo.
     */
    String baseurl;
    /**
     * Combined with baseurl in openImage to build the path of a relative image name.
     */
    String newsid;

    /**
     * Request code sent with every VideoActivity launch.
     */
    private static final int requestCode = 20;
    /**
     * Fetched lazily in initCurUrl from the private "config" preferences.
     */
    SharedPreferences sp;

    boolean isLocal = false;

    Handler handlertosvr;
    /**
     * Dialog title chosen in openVideo; kept in a field so the UI-thread runnable can read it.
     */
    String netStr;

    private ProgressBar bar;

    /**
     * Network type from MyApp: "wifi" plays at once, and the text "null" is treated as no network.
     */
    String netType;

    Dialog submitprocessdlg;

    public WebViewFragment() {

    }

    /**
     * Stores the column id; it must be set before onCreateView, which is where the column URL is
     * resolved.
     */
    public WebViewFragment(int lanmuid) {
        mLanMuID = lanmuid;
    }

    public void setLanMuID(int lanmuid) {
        mLanMuID = lanmuid;
    }

    public int getLanMuID() {
        return mLanMuID;
    }

    /**
     * An address set here takes priority, because onCreateView only falls back to myBlogAddr while
     * myUrl is null.
     */
    public void setUrl(String url) {
        myUrl = url;
    }

    public void setnewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setBaseUrl(String url) {
        baseurl = url;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Looks up the column by mLanMuID and stores its URL in myBlogAddr. It relies on the lookup
     * returning a non-null LanmuInfo and on getActivity() being attached, so it only runs from
     * onCreateView.
     */
    public void  initCurUrl(){
        Log.e("main", "lanmuid - " + mLanMuID);
        LanmuInfo lamuInfo = Zwtzf.getInstance().getLanmuInfoById(mLanMuID);
        myBlogAddr = lamuInfo.getLanmuurl();

        if (sp == null) {
            sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        Log.i("main", "myblogaddr = " + myBlogAddr);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_webview, container,
                false);

        tipView = (RelativeLayout) view.findViewById(R.id.tip_view);
        myWebView = (WebView) view.findViewById(R.id.mywebview);
        mNetFailedGui = (RelativeLayout)view.findViewById(R.id.wuwangluogui);// 无网络等界面
        bar = (ProgressBar) view.findViewById(R.id.webview_progress);
        // The tip bar is visible only for column 110; clicking it starts SetChengshiActivity from
        // the application singleton.
        if (mLanMuID == 110) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyApp.singleton,
                        SetChengshiActivity.class);
                startActivity(intent);
            }
        });

        // Sends the user's font size to the page's setFont script; onPageFinished repeats this
        // after every load.
        int size = new GetMyUserInfo(getActivity()).getFontSize();
        myWebView.loadUrl("javascript:setFont('"+size+"')");

        // JavaScript, DOM storage, the database and an app cache of 1024 * 1024 * 8 = 8,388,608
        // bytes are enabled, so page scripts and the bridge can run.
        WebSettings webset = myWebView.getSettings();
        webset.setPluginState(WebSettings.PluginState.ON);
        webset.setJavaScriptEnabled(true);// 设置webview可以使用js
        webset.setUseWideViewPort(true);//support  ViewPort

        webset.setLoadWithOverviewMode(true);
        webset.setDomStorageEnabled(true);// localStorage user sessionStorage

        webset.setAppCacheMaxSize(1024 * 1024 * 8);  //设置缓冲大小，我设的是8M
        webset.setDatabaseEnabled(true);
        webset.setAppCacheEnabled(true);

        // Puts the app cache in the application's private "cache" directory.
        String appCaceDir = getActivity().getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webset.setAppCachePath(appCaceDir);


        myWebView.setWebViewClient(new MyWebViewClient());
        // Page scripts reach the bridge as window.imagelistner; only its methods annotated
        // @JavascriptInterface are callable.
        myWebView.addJavascriptInterface(new JavascriptInterface(
                        getActivity()), // 与js交互
                "imagelistner");

        // The bar starts visible; onProgressChanged hides it at 100 and shows it again when a new
        // load reports 0.
        bar.setVisibility(View.VISIBLE);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                bar.setProgress(newProgress);
                if(newProgress == 0){
                    bar.setVisibility(View.VISIBLE);
                }
                if(newProgress == 100){
                    bar.setVisibility(View.GONE);
                }
            }
        });

        // The column lookup runs only for a non-zero id; with id 0, myBlogAddr stays empty.
        if(mLanMuID!=0){
            initCurUrl();
        }

        if (myUrl == null) {
            myUrl = myBlogAddr;
        }
        myWebView.loadUrl(myUrl);

        // The failure panel starts hidden; onReceivedError reveals it.
        mNetFailedGui.setVisibility(View.GONE);

        Log.i("main", "webview url = " + myUrl);

        // Retry hides the panel, reloads myUrl and clears isError, so the delayed check after this
        // load sees no error unless a new one arrives.
        mNetFailedGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mNetFailedGui.setVisibility(View.GONE);

                myWebView.loadUrl(myUrl);
                isError = false;
                Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reloads the page, first resolving myUrl from the column when it is null. Unlike
     * onCreateView, it leaves myBlogAddr and the preferences untouched, and it needs myWebView, so
     * it only works after onCreateView.
     */
    public void loadUrl() {
        if (myUrl == null) {
            LanmuInfo lamuInfo = Zwtzf.getInstance().getLanmuInfoById(mLanMuID);
            myUrl = lamuInfo.getLanmuurl();
        }
        myWebView.loadUrl(myUrl);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are replaced first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s. String.valueOf turns null into the
        // text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Calls the page's addComment with five quoted arguments: name, content and sendtime from the
     * map, the column id, and the current user's head-image URL. Each argument is escaped so a
     * quote inside a comment cannot end the literal, and the map values must be Strings or the
     * casts throw.
     */
    public void reloadComments(Map<String, Object> map, String lanmuid) {
        String url = new GetXmlFromLocalOrSvr(getActivity()).getUserHeadUrl(new GetMyUserInfo(getActivity()).getAcount());
        String name = (String)map.get("name");
        String content = (String)map.get("content");
        String sendtime = (String)map.get("sendtime");
        myWebView.loadUrl("javascript:addComment ('"+escapeJs(name)+"','"+escapeJs(content)+"','"+escapeJs(sendtime)+"','"+escapeJs(lanmuid)+"','"+escapeJs(url)+"')");
    }

    /**
     * getData runs on a new thread and fills result; the page call on the next line goes out at
     * once without waiting for it.
     */
    public void loadExtendNews(final String title) {
        new Thread() {
            public void run() {
                getData(title);
            }
        }.start();
        myWebView.loadUrl("javascript:loadExtendNews('" + escapeJs(title) + "')");
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Both branches return true, so the WebView never handles a navigation itself. A same-host
         * link is stored in myUrl, so retry reloads it, and is then loaded here. TextUtils.equals
         * treats two null hosts as equal, so two hostless URLs count as the same host.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another host opens in the browser, so that page never gets the imagelistner bridge.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(myUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            myUrl = url;
            view.loadUrl(url);
            return true;
        }

        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        /**
         * Runs 2000 ms after each finished load. It hides the panel, pushes the font size and the
         * image-download preference into the page, then shows the panel again if isError is set.
         * The myWebView null check covers the fragment being destroyed during the delay, since
         * onDestroy clears that field.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // The Handler binds to the thread calling onPageFinished, which is the UI thread for
            // WebView callbacks, so the delayed runnable can touch views.
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    mNetFailedGui.setVisibility(View.GONE);

                    int size = new GetMyUserInfo(getActivity()).getFontSize();
                    Log.e("textSize", size + "");
                    if (myWebView != null) {
                        myWebView.loadUrl("javascript:setFont('" + size + "')");
                        myWebView.loadUrl("javascript:setDownImg('" + MyApp.getInstance().getNotDownImg() + "')");
                        if (isError) {
                            mNetFailedGui.setVisibility(View.VISIBLE);
                        }
                        Log.e("WEBVIEW", "onPageFinished" + MyApp.getInstance().getNotDownImg());
                    }
                }
            }, 2000);

            // JavaScript is switched on again at both page start and page finish, along with
            // making the view visible.
            view.getSettings().setJavaScriptEnabled(true);
            view.setVisibility(View.VISIBLE);
            Log.e("WEBVIEW", "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.getSettings().setJavaScriptEnabled(true);
        }

		/**
		 * Raises both the flag and the panel; the delayed task in onPageFinished hides the panel
		 * and then shows it again because isError is set, so a failed load ends with the panel
		 * visible.
		 */
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
            mNetFailedGui.setVisibility(View.VISIBLE);
            isError = true;
            Log.e("WEBVIEW", "onReceivedError");
		}
    }

    /**
     * Filled by furtherReading and indexed by openFurtherNews; the positions in the title string
     * returned to the page match indexes in this list.
     */
    private List<NewsInfo> listNews;

    /**
     * Reads the "appInfos" array and copies seven string fields of each element with optString, so
     * a missing key gives "". getJSONArray throws JSONException when "appInfos" is absent. For
     * example, {"appInfos":[{"title":"A"}]} gives one NewsInfo with title "A" and every other
     * field empty.
     */
    public List<NewsInfo> getListNews(String is) throws JSONException {
        List<NewsInfo> list = new ArrayList<NewsInfo>();
        NewsInfo newsinfo;
        Gson gson = new Gson();
        JSONObject jsonobj = new JSONObject(is.toString());
        JSONArray jsonarray = jsonobj.getJSONArray("appInfos");
        if (jsonarray != null) {
            for (int i = 0; i < jsonarray.length(); i++) {
                newsinfo = new NewsInfo();
                JSONObject jsonob = (JSONObject) jsonarray.get(i);
                newsinfo.content = jsonob.optString("content");
                newsinfo.discribe = jsonob.optString("discribe");
                newsinfo.imgurl = jsonob.optString("imgurl");
                newsinfo.newsid = jsonob.optString("newsid");
                newsinfo.source = jsonob.optString("source");
                newsinfo.time = jsonob.optString("time");
                newsinfo.title = jsonob.optString("title");
                list.add(newsinfo);
            }
            return list;
        }
        return list;
    }

    /**
     * Response body written by getData and read by furtherReading; getData runs both on the
     * loadExtendNews thread and on bridge calls, and both write here.
     */
    String result;

    /**
     * Issues a GET to the saved "mgrurl" host, falling back to a built-in default, at app.dhtml
     * with the app id, device uuid and trimmed keywords. It then reads the whole body into result
     * in 2048-byte chunks.
     */
    public void getData(String title) {
        InputStream in = null;
        String url = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("mgrurl", "203.0.113.10:3396") + "/app.dhtml?";

        Map<String, Object> devInfo = new DeviceInfo(MyApp.singleton)
                .getDevInfoMap();
        String appid = (String) devInfo.get("appID");
        String devid = (String) devInfo.get("devUUID");

        try {
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into '+', so "a b" is sent as "a+b".
            url += "appid=" + appid + "&uuid=" + devid + "&keywords="
                    + URLEncoder.encode(title.trim());
            HttpGet get = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            // Only the connection timeout is set, at 5000 ms; no read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
            HttpResponse res = client.execute(get);
            Log.e("url", url);
            in = res.getEntity().getContent();
            int status = res.getStatusLine().getStatusCode();
            if (status != 200) {
                result = "";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            result = "";
            Log.e("catch", e.getMessage());
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int count = -1;
        try {
            while ((count = in.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("getData", e.getMessage());
        }
        // Bytes are decoded with the default charset; every line feed is then turned into a
        // carriage return, so "a\nb" becomes "a\rb".
        result = new String(outStream.toByteArray());
        result = result.replaceAll("\n", "\r");
    }

    /**
     * Methods here are called from page scripts on a WebView background thread, not the UI thread;
     * this is why openVideo posts its dialog through runOnUiThread.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * A name containing "http" is used as given. Any other name becomes baseurl + "html/" +
         * newsid + "/img/" + name; with baseurl "B/", newsid "7" and "p.jpg" this gives
         * "B/html/7/img/p.jpg". The result is passed to PictureYulan as "imageurl".
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent(getActivity(), PictureYulan.class);
            Bundle bundle = new Bundle();
            String imgurl = "";
            imgurl = "http://203.0.113.20/release/anhui/hefei/feidong/toutiao/img/480/20140826092202611.jpg";
            Log.i("imgJudge", img + ":" + imgurl);
            imgurl = img.contains("http") ? img
                    : (baseurl + "html/" + newsid + "/img/" + img);
            bundle.putString("imageurl", imgurl);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Holds the video name between openVideo and the dialog click, then its full path.
         */
        String url;

        /**
         * On wifi, the video starts immediately; any other type first asks for confirmation. The
         * path is baseurl + "vid/400k/" + name, so "B/" and "v.mp4" give "B/vid/400k/v.mp4", which
         * getBaseGetResLimitUrl then rewrites with "3".
         */
        @android.webkit.JavascriptInterface
        public void openVideo(String videoUrl) {
            url = videoUrl;
            netType = MyApp.getInstance().getCurrentNetType(getActivity());
            if (!netType.equals("wifi")) {
                // With no network, the positive button opens the wireless settings instead of
                // playing.
                if (netType.equals("null")) {
                    netStr = "当前无网络!";
                } else {
                    netStr = "你的网络为" + netType + "确定播放?";
                }
                // The dialog needs the UI thread, while bridge calls arrive on another thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                new AlertDialog.Builder(getActivity()).setTitle(netStr)
                        .setPositiveButton(
                                netType.equals("null") ? "去设置" : "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        if (!netType.equals("null")) {
                                            Intent intent = new Intent();
                                            url = baseurl + "vid/" + "400k/"
                                                    + url;

                                            url = new GetXmlFromLocalOrSvr(
                                                    getActivity())
                                                    .getBaseGetResLimitUrl(url,
                                                            "3");
                                            intent.setClass(getActivity(),
                                                    VideoActivity.class);

                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            Log.d("VideoContentActivity",
                                                    "VideoPlayer path=" + url);
                                            intent.putExtra("path", url);
                                            startActivityForResult(intent,
                                                    requestCode);
                                        } else {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_WIRELESS_SETTINGS);
                                            startActivity(intent);
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                    }
                                }).create().show();
                    }
                });
            } else {
                Intent intent = new Intent();
                url = baseurl + "vid/" + "400k/" + url;

                url = new GetXmlFromLocalOrSvr(getActivity()).getBaseGetResLimitUrl(
                        url, "3");
                intent.setClass(getActivity(), VideoActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Log.d("VideoContentActivity", "VideoPlayer path=" + url);
                intent.putExtra("path", url);
                startActivityForResult(intent, requestCode);
            }
        }

        /**
         * Chooses the screen in this order, and the first match wins: type "6" opens
         * WebViewActivity; a non-blank specialURL opens SpecialActivity with "haoren" set to "0";
         * a non-empty videoURL opens VideoContentActivity; an imgcount of at least 1 opens
         * GroupImgsViewPagerActivity; anything else opens NewsContentActivity. A non-numeric
         * imgcount makes Integer.parseInt throw NumberFormatException.
         */
        @android.webkit.JavascriptInterface
        public void openNews(String lanmu, String newsid, String type, String title, String discribe, String iconurl, String imgurl,
								String specialURL, String specialname, String videoURL, String ctnxmlurl,String newstype,String time,String imgcount, String pingluncount) {
            if (type != null && type.equals("6")) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("lanmustr", lanmu);
                i.putExtra("id", newsid);
                i.putExtra("title", title);
                i.putExtra("discribe", discribe);
                i.putExtra("imgurl", imgurl);
                i.putExtra("iconurl", iconurl);
                startActivity(i);
            } else if (specialURL != null && !specialURL.trim().equals("")) {
                Intent intent = new Intent(getActivity(), SpecialActivity.class);
                Bundle bd = new Bundle();
                bd.putString("specialurl", specialURL);
                bd.putString("specialname", specialname);
                bd.putString("haoren", "0");
                intent.putExtras(bd);
                startActivity(intent);
            } else if (videoURL != null && videoURL.length() != 0) {
                Intent intent = new Intent(getActivity(),VideoContentActivity.class);
                Bundle b = new Bundle();

                b.putString("newsid", newsid);
                b.putString("imgurl", imgurl);
                b.putString("iconurl", iconurl);
                b.putString("videourl", videoURL);
                // The column id is passed as text, so 110 becomes "110"; "acount" is always empty.
                b.putString("lanmuid", getLanMuID()+"");
                b.putString("ctnxmlurl", ctnxmlurl);
                b.putString("title", title);
                b.putString("discribe", discribe);
                b.putString("newstype", newstype);
                b.putString("acount", "");
                b.putString("time", time);
                b.putString("imgcount", imgcount);
                b.putString("pingluncount", pingluncount);

                intent.putExtras(b);
                startActivity(intent);
            } else if(imgcount!=null&&Integer.parseInt(imgcount)>=1){
                Intent intent = new Intent(getActivity(),GroupImgsViewPagerActivity.class);
                Bundle b = new Bundle();

                b.putString("newsid", newsid);
                b.putString("imgurl", imgurl);
                b.putString("iconurl", iconurl);
                b.putString("videourl", videoURL);
                b.putString("lanmuid", getLanMuID()+"");
                b.putString("ctnxmlurl", ctnxmlurl);
                b.putString("title", title);
                b.putString("discribe", discribe);
                b.putString("newstype", newstype);
                b.putString("acount", "");
                b.putString("time", time);
                b.putString("imgcount", imgcount);
                b.putString("pingluncount", pingluncount);

                intent.putExtras(b);
                startActivity(intent);
            } else {
                if (specialURL != null && !specialURL.trim().equals("")) {
                    Intent intent = new Intent(getActivity(),
                            SpecialActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("specialurl", specialURL);
                    bd.putString("specialname", specialname);
                    intent.putExtras(bd);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),NewsContentActivity.class);
                    Bundle b = new Bundle();

                    b.putString("newsid", newsid);
                    b.putString("imgurl", imgurl);
                    b.putString("iconurl", iconurl);
                    b.putString("videourl", videoURL);
                    b.putString("lanmuid", getLanMuID()+"");
                    b.putString("ctnxmlurl", ctnxmlurl);
                    b.putString("title", title);
                    b.putString("discribe", discribe);
                    b.putString("newstype", newstype);
                    b.putString("acount", "");
                    b.putString("time", time);
                    b.putString("imgcount", imgcount);
                    b.putString("pingluncount", pingluncount);

                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        }

        /**
         * Fetches synchronously on the bridge thread. It returns "" for an empty body, "1" when
         * the JSON cannot be parsed, "2" when the list is empty, and otherwise each title followed
         * by "|", so titles A and B give "A|B|". The position of a title in that string is its
         * index for openFurtherNews.
         */
        @android.webkit.JavascriptInterface
        public String furtherReading(String title1) {
            getData(title1);
            String titles = "1";
            if (result.equals("") || result == null) {
                return "";
            } else {
                try {
                    listNews = getListNews(result);
                } catch (JSONException e) {
                    return titles;
                }
                String s = "";
                for (NewsInfo newsInfo : listNews) {
                    s += newsInfo.getTitle() + "|";
                }
                titles = s;
                if (titles.equals("")) {
                    titles = "2";
                }
            }
            return titles;
        }

        /**
         * position is a decimal index into listNews from the last furtherReading call, which must
         * already have run; "0" opens the first item. It also passes one statistics record to
         * FileUtil for searchinfo.txt before starting FurtherNewsContent.
         */
        @android.webkit.JavascriptInterface
        public void openFurtherNews(String position) {
            NewsInfo newsinfo = listNews.get(Integer.valueOf(position));
            Intent intent = new Intent(getActivity(), FurtherNewsContent.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("imgurl", newsinfo.getImgurl());
            bundle.putString("title", newsinfo.getTitle());
            bundle.putString("discribe", newsinfo.getDiscribe());
            bundle.putString("time", newsinfo.getTime());
            bundle.putString("source", newsinfo.getSource());
            bundle.putString("content", newsinfo.getContent().trim());
            intent.putExtras(bundle);
            Map<String, Object> devInfo = new DeviceInfo(MyApp.singleton)
                    .getDevInfoMap();
            // A single d prints the day without a leading zero, and hh is the 12-hour clock, so
            // times twelve hours apart format alike.
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdhhmmss");
            devInfo = new DeviceInfo(MyApp.singleton).getDevInfoMap();
            String appid = (String) devInfo.get("appID");
            String devid = (String) devInfo.get("devUUID");
            // LinkedHashMap keeps insertion order, so entrySet().toString() gives "[type=3,
            // subtype=1, devuuid=…, stattime=…, objectid=…]".
            Map<String, String> infoMap = new LinkedHashMap<String, String>();
            infoMap.put("type", "3");// 类型：3
            infoMap.put("subtype", "1");// 方式：1
            infoMap.put("devuuid", devid);
            infoMap.put("stattime", f.format(new Date()));
            infoMap.put("objectid", newsinfo.getTitle() + "."
                    + newsinfo.getSource() + "." + newsinfo.getDiscribe());
            String str = infoMap.entrySet().toString();
            // Drops the surrounding brackets and appends "|", giving "type=3, subtype=1, …,
            // objectid=T.S.D|" for title T, source S and description D.
            str = str.substring(1, str.length() - 1);
            String infomapstr_elian = str + "|";
            FileUtil.inputContentByFileName("searchinfo.txt",
                    infomapstr_elian);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        myWebView.destroy();
        myWebView = null;
        super.onDestroy();
    }
}
