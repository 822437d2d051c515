/*
 * Shows one video news item. onCreate copies the item's fields from the intent extras into
 * mDataMap and logs a column view. It then starts a background thread that fetches the content
 * list, from cache first and then from the server, and posts it to a main-thread Handler. That
 * Handler toggles the loading and failed views and calls InitDataContent to fill in the title,
 * source, time, body text and large image. Playback goes through playVideo, which asks for
 * confirmation when the device is not on Wi-Fi. A popup menu offers writing a comment, sharing, or
 * collecting the item into the local database. glist stays null until content arrives, so the
 * comment-list, menu and play buttons do nothing before then.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmerel.util.MyDate;
import com.obmerel.video.VideoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoContentActivity extends BaseActivity implements OnTouchListener, OnGestureListener
{
  private static final String BASE_URL = "http://203.0.113.10:81/release/anhui/hefei/feidong/ngnchat/ngnchat/video_limit.php";
  private static final int CONNECT_TIMEOUT = 5000; 
  /**
   * Request code passed with every VideoActivity launch. The settings launch uses 21 instead.
   */
  private static final int requestCode = 20;
  
  private final int CAN_NOT_PLAY =100;
  /**
   * Opened in onCreate and closed in onDestroy. Used only by the collect menu entry.
   */
  private DBManager dbmgr;
  private PopupWindow popupWindow;
  private LinearLayout layout_2;
  private ListView listView;
  private ProgressDialog mProgressDialog;
  private String netType;
  
  String mBaseGetXmlFromSvrUrl = null;
  GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
  // 文章ID号
  String mNewsID;
  String mBigImageUrl = null;
  String mVideoUrl = null;
  GestureDetector detector;
  /**
   * Created in onCreate from the intent extras, and its title is later overwritten with the parsed
   * title. The same map feeds the comment-list screen, sharing and the collect record.
   */
  Map<String, Object> mDataMap = null;

  DisplayImageOptions mBigImageOptions = null;
  protected ImageLoader mImageLoader = ImageLoader.getInstance();

  
  ScrollView mContentGui;
  RelativeLayout mLoaddingGui;
  RelativeLayout mNetFailedGui;
  
  Handler handler;
  
  
  /**
   * Stays null until InitDataContent runs with parsed data. The click handlers test it so that
   * nothing acts on an unloaded page.
   */
  List<Map<String,Object>> glist = null;
  
  // 分享
  private String[] title =
  { "写跟帖", "分享", "收藏" };
  /**
   * Parallel to title: entry i of each array is paired into one menu row, so both arrays must keep
   * the same length and order.
   */
  private String[] titlename =
  { "xiegentie", "fenxiang", "shoucang"};
  private boolean flag = false;
  
  private String netStr = ""; 
  /**
   * 解析完成后进入此函数
   * 
   * @param list 解析得到的数据
   */
  public void InitDataContent(List<Map<String, Object>> list)
  {
    // glist is assigned before the empty check, so even an empty list marks the page as loaded.
    // The Handler, however, only calls this method with a non-empty list.
    glist = list;
    mBigImageOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.bg_default_bigimg)          // 设置图片下载期间显示的图片
    .showImageForEmptyUri(R.drawable.bg_default_bigimg)  // 设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.bg_default_bigimg)       // 设置图片加载/解码过程中错误时候显示的图片
    .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
    .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中
    .build();

    
    if (list.size() == 0)
    {
      return;
    }
    
    // Only the first map is shown; any further entries in the list are ignored.
    Map<String, Object> map = list.get(0);

    TextView biaotiid = (TextView) findViewById(R.id.biaotiid);
    TextView laiyuanid = (TextView) findViewById(R.id.laiyuanid);
    TextView fabutimeid = (TextView) findViewById(R.id.fabutimeid);
    TextView pinglunid = (TextView) findViewById(R.id.pinglunid);
    TextView jianjieid=(TextView)findViewById(R.id.jianjieid);
    TextView tupianjianjieid=(TextView)findViewById(R.id.tupianjianjieid);
    
    TextView contentid = (TextView) findViewById(R.id.newscontentid);

    ImageView picxianshi=(ImageView)findViewById(R.id.picxianshi);
    
    biaotiid.setText((String) map.get("title"));
    laiyuanid.setText((String) map.get("source"));
    fabutimeid.setText(MyDate.getTime((String) map.get("time")));
    pinglunid.setText((String) map.get("newsgentie"));
    pinglunid.setVisibility(View.GONE);
    
    

    DisplayMetrics dm = getResources().getDisplayMetrics(); 
    int screenWidth = dm.widthPixels; 
    int screenHeight = dm.heightPixels; 
    // Text size scales with the smaller of the width and height ratios against a 480x800 baseline.
    // For example, a 720x1280 screen gives min(1.5, 1.6) = 1.5, so a stored font size of 16
    // becomes 24.
    float ratioWidth = screenWidth/480f; 
    float ratioHeight = screenHeight/800f; 
    float RATIO = Math.min(ratioWidth,ratioHeight); 
    contentid.setTextSize(Math.round(RATIO*(new GetMyUserInfo(this)).getCurFontSize())); 

    // Replaces the title taken from the intent, so later sharing and collecting use the parsed
    // title.
    mDataMap.put("title", (String)map.get("title"));
    
    // Two full-width spaces indent the first line of the body text. trim() strips the server
    // text's own leading and trailing whitespace first.
    String kongge = "　　";
    contentid.setText(kongge+((String)map.get("ctntxt")).trim());
   
    
      Log.e("NewsAdapter", "newimgurl="+mBigImageUrl);
      
      // The big image is requested only when the app-wide image-download setting allows it. The
      // stub, empty-URI and failure drawables all use the same default background.
      if(MyApp.getInstance().isDownImg())
      {
        mImageLoader.displayImage(mBigImageUrl, picxianshi, mBigImageOptions, new SimpleImageLoadingListener() {
          @Override
          public void onLoadingStarted(String imageUri, View view) {
          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              // Maps the loader's failure type to a short text, used only for logging.
              String message = null;
              switch (failReason.getType()) {
                  case IO_ERROR:
                      message = "Input/Output error";
                      break;
                  case DECODING_ERROR:
                      message = "Image can't be decoded";
                      break;
                  case NETWORK_DENIED:
                      message = "Downloads are denied";
                      break;
                  case OUT_OF_MEMORY:
                      message = "Out Of Memory error";
                      break;
                  case UNKNOWN:
                      message = "Unknown error";
                      break;
              }
              Log.e("BaseFragment", "message="+message);
          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.pagerlayoutid);
          }
      });
    }
    
  }

  /**
   * Sets the given layout's height to 55% of the screen width, for example 396 px on a 720 px wide
   * screen. The image size arguments only feed the local computation and the log lines.
   */
  public void setLayoutHeight(RelativeLayout guily, float imgwidth, float imgheight)
  {
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels; // 屏幕宽度（像素）
    ViewGroup.LayoutParams para;  
    
    para = guily.getLayoutParams();
    Log.e("BASEFrament", "layout width0: "+para.width);
    double d = width * 0.55;
    double newheight = d;
    if (imgwidth > imgheight)
    {
      newheight = width * (imgheight / imgwidth);
    }
    else
    {
      newheight = width * (imgheight / imgwidth);
    }
    para.height = (int) (width * 0.55);
    guily.setLayoutParams(para);
    Log.e("BASEFrament", "layout height: "+para.height+" imgwidth="+imgwidth+" imgheight="+imgheight);
    Log.e("BASEFrament", "layout width: "+para.width+" imgwidth="+imgwidth+" imgheight="+imgheight);
  }
  
  /**
   * On Wi-Fi, VideoActivity starts at once with the URL as the "path" extra. Otherwise a dialog
   * asks first, and netType is kept in a field so the dialog's click handler can read it later.
   */
  public void playVideo(final String url)
  {
    MyApp app = MyApp.getInstance();
	netType = app.getCurrentNetType(this);
    if(!netType.equals("wifi"))
    {
    	// The network helper reports no connection as the literal text "null", not as a Java null.
    	if(netType.equals("null"))
    	{
    		netStr = "当前无网络!";
    	}
    	else{
    	
    		netStr = "你的网络为"+netType+"确定播放?";
    	}
    	
        new AlertDialog.Builder(this).setTitle(netStr)
        .setPositiveButton((netType.equals("null")? "去设置": "确定"),
          new android.content.DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  // With a connection, the positive button starts playback. Without one, it opens the
    	  // location source settings screen under request code 21.
    	  if(!netType.equals("null"))
          {
	    	  Uri uri = Uri.parse(url);
	          Intent intent= new Intent();
	          intent.setClass(VideoContentActivity.this, VideoActivity.class);
	          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          Log.d("VideoContentActivity", "VideoPlayer path="+url);
	          intent.putExtra("path", url);
	          startActivityForResult(intent,requestCode);
          }else
          {
        	  Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
              startActivityForResult(intent, 21);
          }
      
      }
    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {  // 点击不做任何事情
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
        
        }
    }).create().show();
	}else
    {
    		Uri uri = Uri.parse(url);
    		Intent intent= new Intent();
    		intent.setClass(VideoContentActivity.this, VideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.d("VideoContentActivity", "VideoPlayer path="+url);
            intent.putExtra("path", url);
            startActivityForResult(intent,requestCode);
    }
    
  }
  
  /**
   * Gives the header layout a height of 55% of the screen width, for example 720 px wide gives 396
   * px. This keeps the image area's proportions the same across screen sizes.
   */
  public void setLayoutHeight(RelativeLayout guily)
  {
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels; // 屏幕宽度（像素）
    ViewGroup.LayoutParams para;  
    
    para = guily.getLayoutParams();
    Log.e("BASEFrament", "layout width0: "+para.width);
    double newheight = width * 0.55;
    para.height = (int) newheight;
    guily.setLayoutParams(para);
    Log.e("BASEFrament", "layout height: "+para.height);
    Log.e("BASEFrament", "layout width: "+para.width);
  }
  
  /**
   * Returns the part after the last slash, but only when the path also contains a dot. For
   * example, "a/b/v.mp4" gives "v.mp4", while "a/b/v" gives null.
   */
  public String getFileName(String apath)
  {
    int start = apath.lastIndexOf("/");  
    int end = apath.lastIndexOf(".");  
    if (start != -1 && end != -1) 
    {  
        return apath.substring(start + 1);  
    }else
    {
      return null;  
    } 
  }
  
  /**
   * Returns everything up to and including the last slash, for example "a/b/" for "a/b/v.mp4", or
   * null when there is no slash.
   */
  public String getFilePath(String apath)
  {
    int start = apath.lastIndexOf("/");  
    if (start != -1) 
    {  
        return apath.substring(0, start + 1); 
    }else
    {
      return null;  
    } 
  }
  
  /**
   * Inserts a "100k/" folder before the file name, so "a/b/v.mp4" becomes "a/b/100k/v.mp4". If
   * either helper returns null, string concatenation inserts the text null.
   */
  public String getLowRateUrl(String rawUrl)
  {
    String filepath;
    String filename;
    
    filepath = getFilePath(rawUrl);
    filename = getFileName(rawUrl);
    return filepath+"100k/"+filename;
    
    
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acitvity_videocontent);
    
    dbmgr = new DBManager(this);
    mDataMap = new HashMap<String, Object>();
    RelativeLayout guily = (RelativeLayout) findViewById(R.id.pagerlayoutid);
    // Sizing runs before any content arrives, so the image area has its final height while
    // loading.
    setLayoutHeight(guily);

    mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
    mNewsID = getInputParamKey("newsid");
    mBigImageUrl = getInputParamKey("imgurl");
    mVideoUrl = getInputParamKey("videourl");
    
    // String.valueOf turns a missing extra into the text "null", so the equals check below cannot
    // throw.
    String isYuqing=new StringBuilder(String.valueOf(getIntent().getStringExtra("isYuqing"))).toString();
    
    if (isYuqing.equals("1")) {
    	// Changes this activity's own menu array, so the first popup entry gets the other label
    	// for this item only.
    	title[0]="领导批示";
    }
    
    mBaseGetXmlFromSvrUrl = getInputParamKey("ctnxmlurl");
    
    mDataMap.put("acount", getInputParamKey("acount"));
    mDataMap.put("newsid", getInputParamKey("newsid"));
    mDataMap.put("ctntype", "6");
    mDataMap.put("newstype", getInputParamKey("newstype"));
    mDataMap.put("lanmuid", getInputParamKey("lanmuid"));
    mDataMap.put("title", getInputParamKey("title")); 
    mDataMap.put("discribe", getInputParamKey("discribe"));
    mDataMap.put("iconurl", getInputParamKey("iconurl"));
    mDataMap.put("imgurl", getInputParamKey("imgurl"));
    mDataMap.put("videourl", getInputParamKey("videourl"));
    mDataMap.put("ctnxmlurl", getInputParamKey("ctnxmlurl"));
    mDataMap.put("pingluncount", getInputParamKey("pingluncount"));
    mDataMap.put("time", getInputParamKey("time"));
    mDataMap.put("imgcount", getInputParamKey("imgcount"));
    
    mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
    mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui); 
    
    String test = (String) mDataMap.get("ctnxmlurl");
    // The content ID is the 17 characters right after the last "content" in the XML URL. For
    // example, ".../content12345678901234567.xml" yields 12345678901234567. A URL without that
    // pattern or with non-digits there throws and ends onCreate.
    String tmp = test.substring(test.lastIndexOf("content"));
    String content = tmp.substring(7, 24);
    long operate = Long.parseLong(content);
    Log.i("contentID",operate+"" );
    // lanmuid must be a numeric string, or Integer.valueOf throws.
    int columnid = OperateServer.convertColumn(Integer.valueOf((String)mDataMap.get("lanmuid")));
    OperateServer.insertData(OperateValue.TYPE_COLUMN, columnid, operate+"", 0, 2);
    
    
    ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
    returnback.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        finish();
      }
    });

    LinearLayout morepinglunbtn = (LinearLayout) findViewById(R.id.morepinglunbtn);
    morepinglunbtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v)
      {
        if (glist != null)
        {
          Intent i = new Intent(VideoContentActivity.this, PinglunActivity.class);
          Bundle bundle = new Bundle();

          TextView biaotiid = (TextView) findViewById(R.id.biaotiid);
          TextView laiyuanid = (TextView) findViewById(R.id.laiyuanid);
          TextView fabutimeid = (TextView) findViewById(R.id.fabutimeid);
          TextView pinglunid = (TextView) findViewById(R.id.pinglunid);

          bundle.putString("title", biaotiid.getText().toString());
          bundle.putString("laiyuan", laiyuanid.getText().toString());
          bundle.putString("fabutime", fabutimeid.getText().toString());
          bundle.putString("pingluncount", pinglunid.getText().toString());

          bundle.putString("acount", (String) mDataMap.get("acount"));
          bundle.putString("newsid", (String) mDataMap.get("newsid"));
          bundle.putString("newstype", (String) mDataMap.get("newstype"));
          bundle.putString("lanmuid", (String) mDataMap.get("lanmuid"));
          bundle.putString("title", (String) mDataMap.get("title"));
          bundle.putString("discribe", (String) mDataMap.get("discribe"));
          bundle.putString("iconurl", (String) mDataMap.get("iconurl"));
          bundle.putString("imgurl", (String) mDataMap.get("imgurl"));
          bundle.putString("videourl", (String) mDataMap.get("videourl"));
          bundle.putString("ctnxmlurl", (String) mDataMap.get("ctnxmlurl"));
          bundle.putString("pingluncount", (String) mDataMap.get("pingluncount"));
          bundle.putString("time", (String) mDataMap.get("time"));
          bundle.putString("imgcount", (String) mDataMap.get("imgcount"));
          
          
          i.putExtras(bundle);
          startActivity(i);
        }
      }
    });
    
    ImageButton moreaction = (ImageButton) findViewById(R.id.moreaction);
    moreaction.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        int y = v.getTop();
        // The popup's vertical position is one and a half times the button's bottom edge. For
        // example, a bottom at 80 px places it at 120 px.
        y = v.getBottom()*3/2;
        int x = getWindowManager().getDefaultDisplay().getWidth()*3/4;
        if (glist != null)
        {
          showPopupWindow(x, y);
          OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_OPENCONTENTMENU , "", 0, 0);
        }
      }
    }); 

    // Receives every touch through dispatchTouchEvent below, as well as touches on the huadong
    // layout.
    detector = new GestureDetector(this);  
 
    LinearLayout layout1 = (LinearLayout) findViewById(R.id.huadong);
    layout1.setOnTouchListener(this);
    layout1.setLongClickable(true);
    
    ImageView picxianshi=(ImageView)findViewById(R.id.picxianshi);
    picxianshi.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
		}
	});
   
    
    ImageView videoplay = (ImageView)findViewById(R.id.videoplay);
    videoplay.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		  if(glist != null) { 
			 playVideo(mVideoUrl); 
		  }	  
		}
	});
    
    Button btn = (Button) findViewById(R.id.btn_send);
    btn.setOnClickListener(new OnClickListener(){
      public void onClick(View v)
      {
        sendMyCmdToSvr();
      }
    });

    // Created on the main thread, so messages sent from the loader thread are handled on the UI
    // thread. Message 9 means loading, 0 carries the parsed list, and 4 carries a play-limit
    // result.
    handler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
        if (msg.what == 0)
        {
          // This local list shadows the field. The field is set only inside InitDataContent.
          List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
          // A null or empty result switches to the network-failed view, which the user can tap to
          // retry.
          if (glist == null || glist.size() == 0)
          {
            Log.e("BaseFragment", "mNetFailedGui VISIBLE");
            mLoaddingGui.setVisibility(View.GONE);
            mNetFailedGui.setVisibility(View.VISIBLE);   
          }
          else{
            Log.e("BaseFragment", "glist.size() == "+glist.size());
            InitDataContent(glist);
            mLoaddingGui.setVisibility(View.GONE);
            mNetFailedGui.setVisibility(View.GONE);            
          }
        }else if (msg.what == 9)
        {
          mLoaddingGui.setVisibility(View.VISIBLE);
          mNetFailedGui.setVisibility(View.GONE);
          Log.e("BaseFragment", "mLoaddingGui VISIBLE");
        }else if(msg.what == 4)
        {
        	mProgressDialog.dismiss();
        	// A "result" of "1" in the message data allows playback. Any other value shows the
        	// play-limit warning.
        	if(msg.getData().getString("result").equals("1")){
        		playVideo(mVideoUrl); 
				
			}
        	else{
        		new AlertDialog.Builder(VideoContentActivity.this).setTitle("警告").setMessage("你已超过系统的播放限制，请稍后再播").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            
                            }
                        }).create().show();
        	}
        }
      }
    };
    
    // Tapping the failed view shows the loading view again and reloads after 100 ms.
    mNetFailedGui.setOnClickListener(new OnClickListener(){

      public void onClick(View paramView)
      {
        mLoaddingGui.setVisibility(View.VISIBLE);
        mNetFailedGui.setVisibility(View.GONE);        
        sendDataRequest(100);
        Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
      }
    });
    
    // Initial load, started 200 ms after creation on a background thread.
    sendDataRequest(200);
    
  }
  public GetXmlFromLocalOrSvr  getXmlSvr()
  {
    return mBaseGetXmlFromSvr;
  }

  /**
   * Post请求
   * @param submitobj
   * @return
   */
    @Override
    protected int sendMyCmdToSvrCallBack(Object submitobj)
    {
      // Builds a new fetcher for each post instead of reusing mBaseGetXmlFromSvr. Its return value
      // is passed straight back to the caller.
      GetXmlFromLocalOrSvr  svr = new GetXmlFromLocalOrSvr(this);
      
      return svr.SendPingLunCmdToSvr(submitobj);
            
    }


  
  /**
   * Runs on the loader thread, because getXmlListMap performs the network fetch there. Results
   * reach the UI only through messages to handle.
   */
  void sendInnerDataRequest(Handler handle, String url)
  {
    List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
 
    if (list == null || list.size()==0)
    {
      // A cache miss first tells the UI to show the loading view, then sends whatever the server
      // returns, even null.
      handle.sendMessage(handle.obtainMessage(9, 0));
      Log.e("VideoContentActivity", "start connect url="+url);
      list = getXmlSvr().getXmlListMap(url);
      handle.sendMessage(handle.obtainMessage(0, list));
    }else{
      // Cache hit: the cached list is shown at once, then the server is still queried and only a
      // non-empty result is sent as a second message 0, so InitDataContent can run twice.
      Log.e("VideoContentActivity", "get cache data list.size="+list.size());
      handle.sendMessage(handle.obtainMessage(0, list));  
      Log.e("VideoContentActivity", "get cache data url="+url);
      list = getXmlSvr().getXmlListMap(url);
      if (list != null && list.size()!=0)
      {
        handle.sendMessage(handle.obtainMessage(0, list));
      }
    }
    
  }

  /**
   * Sleeps delaytime milliseconds on a new thread, then loads mBaseGetXmlFromSvrUrl. An interrupt
   * during the sleep skips the load and only logs.
   */
  void sendDataRequest(int delaytime)
  {
    Runnable runnable;
    
    final int delay = delaytime; 
    runnable = new Runnable(){
        public void run()
        {
          try {
            Thread.sleep(delay);  // 延时之后加载数据
            sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
          } catch (InterruptedException e) {
            Log.e("BaseFragment", "start connect GetOrderList");
          }
        }
      };
    new Thread(runnable).start();
  }
  
  
  /**
   * Builds the menu rows from title and titlename each time it opens, so label changes made in
   * onCreate show up here.
   */
  public void showPopupWindow(int x, int y)
  {
    layout_2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.morepopwin, null);

    listView = (ListView) layout_2.findViewById(R.id.lv_dialog);

    List<Map<String, Object>> fenxianglist = new ArrayList<Map<String, Object>>();

    for (int i = 0; i < title.length; i++)
    {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("title", title[i]);
      map.put("name", titlename[i]);
      fenxianglist.add(map);
    }

    FenXiangAdapter adp = new FenXiangAdapter(this, fenxianglist);

    listView.setAdapter(adp);

    adp.notifyDataSetChanged();

    popupWindow = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    // PopupWindow needs a background drawable for touches outside it to close it.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    // The popup's left edge sits at two thirds of the screen width, for example 480 px on a 720 px
    // screen. Its top is the y passed in.
    int i = metric.widthPixels - metric.widthPixels/3;;
    
    popupWindow.setOutsideTouchable(true);

    popupWindow.update();
    popupWindow.setFocusable(true);
    popupWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.LEFT|Gravity.TOP, i, y);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        if (position == 0)
        {
          OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_WRITECOMMAND , "", 0, 0);
          RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);
          pinglunid.setVisibility(View.VISIBLE);
          
          // Shows the comment bar and focuses the input. The keyboard is requested 100 ms later,
          // after the focus change has taken effect.
          final EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
          et_sendmessage.setFocusable(true);
          et_sendmessage.setFocusableInTouchMode(true);
          et_sendmessage.requestFocus(); 
          Timer timer = new Timer();
          
          timer.schedule(new TimerTask() {
             public void run() {
               InputMethodManager inputManager = (InputMethodManager) et_sendmessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               inputManager.showSoftInput(et_sendmessage, 0);
              }
              
          }, 100);

        }
        else if (position == 1)
        {
          OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_SHARE , "", 0, 0);
          //分享按钮
          final Handler handler = new Handler();
          // Sharing starts 500 ms later on the main thread, after the popup has closed. It
          // receives the whole mDataMap.
          handler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              Share share = new Share(VideoContentActivity.this);
              share.showShare(mDataMap);
            }
          }, 500);

        }
        else if (position == 2)
        {
          OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_COLLECT , "", 0, 0);
          //收藏按钮

          if (dbmgr.isExistWoDeShouCang((String) mDataMap.get("newsid")) == true)
          {
            toast("该新闻已经收藏！");
          }
          else
          {
            dbmgr.addWoDeShoguCang(mDataMap);
            toast("收藏成功！");
          }

        }
        // Runs after every choice. The field is cleared so the next menu tap builds a fresh popup.
        popupWindow.dismiss();
        popupWindow = null;
      }
    });

  }
  
  @Override
  public boolean onDown(MotionEvent arg0)
  {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2, float arg3)
  {
    // Both branches return false, so a fling is never consumed.
    if (Math.abs(e2.getX() - e1.getX()) > 100 )
    {
      return false;
    }
    else
    {
      return false;
    }
  }

  @Override
  public void onLongPress(MotionEvent arg0)
  {
    
  }

  @Override
  public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
      float arg3)
  {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent arg0)
  {
    
  }

  @Override
  public boolean onSingleTapUp(MotionEvent arg0)
  {
    return false;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // The detector's result decides whether the huadong layout consumes the touch. Every callback
    // in this class returns false.
    return detector.onTouchEvent(event);
  }
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // Feeds each touch to the detector before normal dispatch. Its return value is ignored, so
    // child views still receive every event.
    detector.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // dbmgr is null only if onCreate stopped before creating it.
    if (dbmgr != null)
    {
      dbmgr.closeDB();
    }
  }
  
  protected void sendMyCmdToSvr()
  {
    EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);

    // Empty input only shows a prompt. It is checked before login, so a logged-out user with empty
    // input is not sent to the login screen.
    if(et_sendmessage.getText().toString().length() == 0)
    {
      toast("请输入您的评论!");
    }
    else
    {
      GetMyUserInfo userinfo = new GetMyUserInfo(this);
      // Logged-out users are sent to LoginActivity, and the typed text stays in the box.
      if (false == userinfo.isLogined())
      {
        toast("对不起，您还没有登录，请登录后再发表!");
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        
      }else
      {
        Map <String, Object>map = new HashMap<String, Object>();
        String mycount = userinfo.getAcount();
        // Hides the comment bar and the keyboard before sending. The text is cleared only later,
        // in sendMyCmdToSvrRetCallBack.
        RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);
        pinglunid.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);  
        // The comment is tied to the item's column ID and news ID, the user's account and name,
        // and the current formatted time.
        map.put("optid", "1");
        map.put("lanmuid", mDataMap.get("lanmuid"));
        map.put("newsid", mNewsID);
        map.put("acount", mycount);
        map.put("name", userinfo.getMyName());
        map.put("content", et_sendmessage.getText().toString());
        map.put("sendtime", MyDate.getFormatTime());
        sendCmdToSvr(map);
      }
    }
  }

  @Override
  protected void sendMyCmdToSvrRetCallBack(Object submitobj)
  {
    EditText et = (EditText) findViewById(R.id.et_sendmessage);
    et.setText("");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Only result code 30 gets a reaction, whatever the request code.
    if(resultCode == 30)
    {
      toast("it is a result");
    }
    
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

  }
}
