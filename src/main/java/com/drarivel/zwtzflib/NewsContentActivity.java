/*
 * Shows one news article. onCreate copies the launch parameters into mDataMap, records a view
 * event (or updates the push record when opened from a push), sizes the picture area and wires the
 * buttons. It then calls sendDataRequest, which runs on a worker thread and posts cached and then
 * server data to the main-thread handler. The handler shows the loading or failure overlay, or
 * calls InitDataContent to fill the views. glist stays null until content has arrived, and the
 * comments, picture and more-menu buttons do nothing before then. The popup menu offers writing a
 * comment, sharing or saving the article, and comments are sent through sendMyCmdToSvr and the two
 * overridden callbacks.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.push.PushDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewsContentActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	NewsContentActivity context;
	GestureDetector detector;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
    ScrollView mContentGui;
    Handler handler;
    String mNewsID;
    String mBaseGetXmlFromSvrUrl = null;
    /**
     * Holds the last non-empty list delivered by the handler; it is null until then, and the click
     * listeners use that null as the "not loaded yet" test.
     */
    List<Map<String, Object>> glist = null;
    /**
     * Filled in onCreate from the launch parameters, with title later replaced by the loaded
     * title; it is the map handed to sharing and to the saved-favorites database.
     */
    Map<String, Object> mDataMap = null;
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
    /**
     * Picture URL from the "imgurl" parameter; when null or empty, the picture area stays hidden
     * and no image is requested.
     */
    String mBigImageUrl = null;
    DisplayImageOptions mBigImageOptions = null;
    private PopupWindow popupWindow;  
    private ListView listView;
    private LinearLayout layout_2;
    public float pre_y=0,cur_y=0;
    private DBManager  dbmgr;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Labels shown in the popup menu, matched by index with titlename; onCreate may replace the
     * first label, and only this instance's array changes.
     */
    private String[] title={"写跟帖", "分享", "收藏"};
    private String[] titlename={"xiegentie", "fenxiang", "shoucang"};
    
    /**
     * Fills the article views from the first map of the list, so it must run on the main thread.
     * The handler calls it for a non-empty list, possibly twice, once for cached data and once for
     * server data.
     */
    public void InitDataContent(List<Map<String, Object>> list)
    {
    	glist = list;
    	
    	
        // Display options are built only when there is a picture URL; the default background is
        // used while loading, for an empty URI and on failure, and images are cached in memory and
        // on disk.
        if( mBigImageUrl != null && mBigImageUrl.length() != 0){
 		    mBigImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_default_bigimg)
 		            .showImageForEmptyUri(R.drawable.bg_default_bigimg).showImageOnFail(R.drawable.bg_default_bigimg)
 		            .cacheInMemory().cacheOnDisc().build();
 	    }

        if(list.size() != 0){
        	Map<String,Object> map = list.get(0);
    		TextView biaotiid =  (TextView)findViewById(R.id.biaotiid);
    		TextView laiyuanid =  (TextView)findViewById(R.id.laiyuanid);
    		TextView fabutimeid =  (TextView)findViewById(R.id.fabutimeid);
    		TextView pinglunid =  (TextView)findViewById(R.id.pinglunid);
    		TextView jianjieid =  (TextView)findViewById(R.id.jianjieid);
    		TextView tupianjianjieid =  (TextView)findViewById(R.id.tupianjianjieid);
    		TextView contentid =  (TextView)findViewById(R.id.newscontentid);
    		ImageView picxianshi = (ImageView)findViewById(R.id.picxianshi);
    		biaotiid.setText( (String)map.get("title"));
    		laiyuanid.setText((String)map.get("source"));
    		fabutimeid.setText( MyDate.getTime((String)map.get("time")));  //新闻发布的时间   
    		pinglunid.setText((String)map.get("newsgentie"));
    		jianjieid.setText( (String)map.get("nrtit"));
    		// Replaces the title from the launch parameters with the loaded one, so a later share
    		// or save uses the loaded title.
    		mDataMap.put("title",(String)map.get("title"));
    		if((String)map.get("imgnote") != null && ((String)map.get("imgnote")).length() != 0){
    			tupianjianjieid.setVisibility(View.VISIBLE);
    			tupianjianjieid.setText((String)map.get("imgnote"));   // 图片的简介
    		}else{
    			tupianjianjieid.setVisibility(View.GONE);
    		}
            // get current font size from setting and apply, scaled against a 480x800 screen.
			DisplayMetrics dm = getResources().getDisplayMetrics();  
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			float ratioWidth = screenWidth / (float)480;
			float ratioHeight = screenHeight / (float)800;
            float RATIO = Math.min(ratioWidth, ratioHeight);
        	GetMyUserInfo userinfo = new GetMyUserInfo(this);
            int TEXT_SIZE = Math.round(userinfo.getCurFontSize() * RATIO);
            // A default font size leaves the size from the layout XML untouched; only a size the
            // user has changed is applied, and the int overload of setTextSize is in sp.
            if (userinfo.isDefaultFontSize() == false) {
                Log.e("NewsContent", "get TEXT_SIZE size=" + TEXT_SIZE );
            	contentid.setTextSize(TEXT_SIZE);
            } else {
                Log.e("NewsContent", "use xml font size=");
            }
            
    		// Two ideographic spaces, put in front of the trimmed text to indent the first line.
    		String kongge ="　　";
    		String aa = (String)map.get("ctntxt");
    		aa.replace(kongge, "");
    		String newctn = aa.trim();
    		contentid.setText(kongge+newctn);
    		// The comment-count view is hidden even though it was just filled; its text is still
    		// read by the comments button.
    		pinglunid.setVisibility(View.GONE);
            Log.e("NewsAdapter", "newimgurl=" + mBigImageUrl );

            // The picture is requested only when the application-wide image-download setting
            // allows it; otherwise the stub image set in the layout stays.
            if( mBigImageUrl != null && mBigImageUrl.length() != 0 && MyApp.getInstance().isDownImg() ) {
                mImageLoader.displayImage(mBigImageUrl, picxianshi, mBigImageOptions,
				    new SimpleImageLoadingListener() {
					
				    @Override
				    public void onLoadingStarted(String imageUri, View view) {
				    	
				        
				    }
		
				    @Override
				    public void onLoadingFailed(String imageUri, View view,
		    			FailReason failReason) {
		    			// Converts the loader's failure type into a log message; a type not listed
		    			// leaves the message null.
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
		    				default:
		    					break;
		    			}
		    			Log.e("BaseFragment", "message=" + message);
		    		}
		    		@Override
		    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    			//根据加载的图片调整布局高度
		    			RelativeLayout guily = (RelativeLayout)findViewById(R.id.pagerlayoutid);
		    	        // Runs after the bitmap is decoded and passes its real width and height to
		    	        // the three-argument setLayoutHeight.
		    	        setLayoutHeight(guily, loadedImage.getWidth(), loadedImage.getHeight());
		    		}
                });
            }  		
        }

    }
    
    /**
     * Receives the loaded image's size, but the height it applies is 55% of the screen width, the
     * same as the one-argument overload. For a 1080-pixel-wide screen that is 594.
     */
    public void setLayoutHeight(RelativeLayout guily,float imgwidth,float imgheight) {
		DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  
		ViewGroup.LayoutParams para;
		para = guily.getLayoutParams();
        Log.e("BASEFrament", "layout width0: " + para.width);
        
		double newheight = width * 0.55;		
		if (imgwidth > imgheight) {
			newheight = width * (imgheight / imgwidth);
		} else {
			newheight = imgheight;
		}
		para.height = (int)(width * 0.55);
		guily.setLayoutParams(para);
        Log.e("BASEFrament", "layout height: " + para.height + " imgwidth="+imgwidth + " imgheight="+imgheight);
        Log.e("BASEFrament", "layout width: " + para.width + " imgwidth=" + imgwidth + " imgheight="+imgheight);
	}

	/**
	 * Sets the picture container to 55% of the screen width before any image arrives, so the
	 * layout does not jump. For example, 720 gives 396.
	 */
	public void setLayoutHeight(RelativeLayout guily) {
		LinearLayout layout1 =  (LinearLayout)findViewById(R.id.ctnhuadong);
		DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  
		ViewGroup.LayoutParams para;
		para = guily.getLayoutParams();
        Log.e("BASEFrament", "layout width0: " + para.width + " width="+width);
        
		double newheight = width * 0.55;		
		para.height = (int)newheight;
		guily.setLayoutParams(para);
        Log.e("BASEFrament", "layout height: " + para.height );
        Log.e("BASEFrament", "layout width: " + para.width );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.acitvity_newscontent);
		dbmgr = new DBManager(this);
		mDataMap = new HashMap<String,Object>();
        GetMyUserInfo  userInfo = new GetMyUserInfo(context);
        // 6 is the level used for a guest; only a logged-in user's level can replace it.
        int levid = 6;
        if(userInfo.isLogined()) {
        	levid = Integer.valueOf( userInfo.getLevelID());
        }
		// Appending "" turns a missing extra into the string "null", so the equals test below
		// cannot throw.
		String isyuqing = getIntent().getStringExtra("isYuqing") + "";
		// For a "yuqing" article opened by a level-1 user, the first menu entry gets a different
		// label but keeps the same action.
		if( isyuqing.equals("1") && levid == 1   ) {
			title[0] = "领导批示";
		}
		ImageView picxianshi = (ImageView)findViewById(R.id.picxianshi);

		RelativeLayout guily = (RelativeLayout)findViewById(R.id.pagerlayoutid);
		Intent intent = getIntent();
		
		mNewsID = getInputParamKey("newsid");
		mBigImageUrl = getInputParamKey("imgurl"); 
		mDataMap.put("acount", getInputParamKey("acount"));
		mDataMap.put("newsid", getInputParamKey("newsid"));
		mDataMap.put("newstype",getInputParamKey("newstype"));
		mDataMap.put("lanmuid",getInputParamKey("lanmuid"));
		mDataMap.put("title", getInputParamKey("title"));
		mDataMap.put("discribe", getInputParamKey("discribe"));
		mDataMap.put("iconurl", getInputParamKey("iconurl"));
		mDataMap.put("imgurl", getInputParamKey("imgurl"));
		mDataMap.put("videourl", getInputParamKey("videourl"));
		mDataMap.put("ctnxmlurl", getInputParamKey("ctnxmlurl"));
		mDataMap.put("pingluncount", getInputParamKey("pingluncount"));
		mDataMap.put("imgcount", getInputParamKey("imgcount"));
		mDataMap.put("time", getInputParamKey("time"));
				
		
		Log.e("NewsContentActivity", "newsid=" + (String)mDataMap.get("newsid")
				                +"newstype="+ (String)mDataMap.get("newstype")
				                +"lanmuid="+ (String)mDataMap.get("lanmuid")
				                +"title="+ (String)mDataMap.get("title")
				                +"discribe="+ (String)mDataMap.get("discribe")
				                +"iconurl="+ (String)mDataMap.get("iconurl")
				                +"imgurl="+ (String)mDataMap.get("imgurl")
				                +"videourl="+ (String)mDataMap.get("videourl")
				                +"ctnxmlurl="+ (String)mDataMap.get("ctnxmlurl")
				                +"pingluncount="+ (String)mDataMap.get("pingluncount")
				                +"imgcount="+ (String)mDataMap.get("imgcount")
				                +"time="+ (String)mDataMap.get("time")

				                );
    	//获取每条数据的文章id和栏目id
        
        String test=(String) mDataMap.get("ctnxmlurl");
        // Takes the 17 characters at offsets 7 to 23 after the last "content" in the content URL
        // and parses them as a long. For example, "content12345678901234567.xml" gives
        // 12345678901234567. With no URL, operate stays 0.
        if(test != null && test.length() != 0){
        	 String test1=test.substring(test.lastIndexOf("content"));
             operate=Long.parseLong(test1.substring(7,24));
        }
       Log.i("contentID",String.valueOf(operate));
       
       
   
       // A normal open converts the column id and logs a column view for this content id. A push
       // open updates the push record instead and leaves columnid at 0, and the comment event
       // logged later uses that 0.
       if(intent.getIntExtra("isPush", 0) != 1){
           columnid=OperateServer.convertColumn(Integer.valueOf((String) mDataMap.get("lanmuid")));
           OperateServer.insertData(OperateValue.TYPE_COLUMN,columnid,String.valueOf(operate),0,1);
       }else{
    	   // Both Android's SQLException and java.sql.SQLException are caught, so a database error
    	   // only prints a stack trace and the screen still opens.
    	   try {
   		    new PushDao(MyApp.mHelper).updateByContentUrl(test);
   		} catch (SQLException e1) {
   			e1.printStackTrace();
   		} catch (java.sql.SQLException e1) {
   			e1.printStackTrace();
   		}
       }
		// Shows the picture container only when there is a picture URL and gives it its
		// placeholder height now.
		if( mBigImageUrl != null && mBigImageUrl.length() != 0) {
			guily.setVisibility(View.VISIBLE);
	        setLayoutHeight(guily);
        } else {
			guily.setVisibility(View.GONE);
        }
		mBaseGetXmlFromSvrUrl = getInputParamKey("ctnxmlurl");
		// Runs for every open, so an article opened from a push has updateByContentUrl called
		// twice with the same URL.
		try {
		    new PushDao(MyApp.mHelper).updateByContentUrl(mBaseGetXmlFromSvrUrl);
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (java.sql.SQLException e1) {
			e1.printStackTrace();
		}
	    Log.e("NewsContentActivity", "mBaseGetXmlFromSvrUrl=" + mBaseGetXmlFromSvrUrl);
        mLoaddingGui = (RelativeLayout)findViewById(R.id.loadinggui);
        mNetFailedGui =  (RelativeLayout)findViewById(R.id.wuwangluogui);
	    mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
        ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
        returnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});

        TextView   morepinglunbtn = (TextView)findViewById(R.id.morepinglunbtn);
        morepinglunbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the comment list only after content has loaded. "title" and "pingluncount"
				// are each put twice, so the mDataMap values overwrite the text read from the
				// views.
				if( glist != null) {
					Intent i = new Intent(NewsContentActivity.this, PinglunActivity.class);
					Bundle bundle = new Bundle();
					TextView biaotiid =  (TextView)findViewById(R.id.biaotiid);
		    		TextView laiyuanid =  (TextView)findViewById(R.id.laiyuanid);
		    		TextView fabutimeid =  (TextView)findViewById(R.id.fabutimeid);
		    		TextView pinglunid =  (TextView)findViewById(R.id.pinglunid);
					bundle.putString("title", biaotiid.getText().toString());
					bundle.putString("laiyuan",laiyuanid.getText().toString());
					bundle.putString("fabutime",fabutimeid.getText().toString());
					bundle.putString("pingluncount",pinglunid.getText().toString());
					bundle.putString("acount", (String)mDataMap.get("acount"));
					bundle.putString("newsid", (String)mDataMap.get("newsid"));
					bundle.putString("newstype",(String)mDataMap.get("newstype"));
					bundle.putString("lanmuid",(String)mDataMap.get("lanmuid"));
					bundle.putString("title", (String)mDataMap.get("title"));
					bundle.putString("discribe", (String)mDataMap.get("discribe"));
					bundle.putString("iconurl", (String)mDataMap.get("iconurl"));
					bundle.putString("imgurl", (String)mDataMap.get("imgurl"));
					bundle.putString("videourl", (String)mDataMap.get("videourl"));
					bundle.putString("ctnxmlurl", (String)mDataMap.get("ctnxmlurl"));
					bundle.putString("pingluncount", (String)mDataMap.get("pingluncount"));
					bundle.putString("time", (String)mDataMap.get("time"));
					bundle.putString("imgcount",(String)mDataMap.get("imgcount"));
					
					i.putExtras(bundle);
		            startActivity(i);				
				}
			}
		});
        
        
        
        
        ImageButton moreaction = (ImageButton)findViewById(R.id.moreaction);
        moreaction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int y = arg0.getTop()+arg0.getBottom();
				// Places the popup one and a half times the button's bottom edge down; a bottom of
				// 80 pixels gives y = 120.
				y = arg0.getBottom()*3/2;
				
				// The menu and its open-menu event happen only after content has loaded.
				if( glist != null) {
				   showPopupWindow(0, y);
                   OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_OPENCONTENTMENU,"",0,0);	    
				}
			}

			
		});

        
        // The detector gets touches twice: from the article layout's own touch listener and from
        // dispatchTouchEvent.
        detector = new GestureDetector(this);  
        LinearLayout layout =  (LinearLayout)findViewById(R.id.ctnhuadong);
        layout.setOnTouchListener(this);          
        // Long-clickable makes the layout take the whole touch sequence, so the detector sees the
        // moves after the down event.
        layout.setLongClickable(true); 
	    picxianshi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the full-screen picture viewer with the picture URL, but only once content
				// has loaded.
				if( glist != null) {
					Intent i = new Intent(NewsContentActivity.this, PictureYulan.class);
					Bundle bundle = new Bundle();
					bundle.putString("imageurl", mBigImageUrl);
					i.putExtras(bundle);
		            startActivity(i);				
				}
			}
		});
        
  
	    
        Button btn = (Button) findViewById(R.id.btn_send);
        btn.setOnClickListener(new View.OnClickListener() {

               public void onClick(View v) {
            	sendMyCmdToSvr();
               }
        });
        
  
      // Main handler to recv ui threads
        handler = new Handler() {
             @Override
            public void handleMessage(Message msg) {
       		   	Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
                  if (msg.what == 0) {
                	    @SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>)(msg.obj);
                        // A null or empty list means neither the cache nor the server gave data,
                        // so the tap-to-retry failure view is shown.
                        if(list == null || list.size() == 0) {
                    		Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                    		mLoaddingGui.setVisibility(View.GONE);
                            mNetFailedGui.setVisibility(View.VISIBLE);
        	            } else {
			        		Log.e("BaseFragment", "glist.size() == "+ list.size());
        	                InitDataContent(list);
	                		mLoaddingGui.setVisibility(View.GONE);
	                        mNetFailedGui.setVisibility(View.GONE);
        	            }
                       
                  } else if (msg.what == 9) {
                		mLoaddingGui.setVisibility(View.VISIBLE);
                		mNetFailedGui.setVisibility(View.GONE);
                		Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                  }
             }
        };	
	    
        // Tapping the failure view shows the loading overlay again and repeats the request after
        // 100 ms.
        mNetFailedGui.setOnClickListener(new View.OnClickListener() {
            
                public void onClick(View v) {	
            		mLoaddingGui.setVisibility(View.VISIBLE);
            		mNetFailedGui.setVisibility(View.GONE);
                    sendDataRequest(100);
            		Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
                }
         
            });  
        // The first load waits 200 ms on its worker thread before fetching.
        sendDataRequest(200);
	}
	/**
	 * Builds a new popup on each call from the title and titlename arrays and shows it at a
	 * horizontal offset of two thirds of the screen width; for 1080 pixels that is 720. The x
	 * argument is not used for placement.
	 */
	public void showPopupWindow(int x,int y) { 
		  
	    //加载popupWindow的布局文件
	           layout_2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.morepopwin, null);
	          listView = (ListView) layout_2.findViewById(R.id.lv_dialog);

	       //构造需要显示的条目
	           List<Map<String,Object>> fenxianglist = new ArrayList<Map<String,Object>>();
	           for(int i=0;i<title.length;i++){
	                Map<String, Object> map=new HashMap<String, Object>();
	                map.put("title", title[i]);
	                map.put("name", titlename[i]);
	                fenxianglist.add(map);
	           }

	       popupWindow = new PopupWindow(layout_2, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

	       //设置popupwindow的背景
	       popupWindow.setBackgroundDrawable(new BitmapDrawable());
	       
	          DisplayMetrics metric = new DisplayMetrics();  
	          getWindowManager().getDefaultDisplay().getMetrics(metric);
	          int w = metric.widthPixels - metric.widthPixels / 3;
	       
            
	       popupWindow.setOutsideTouchable(true);
	       
	       popupWindow.update();


	       //设置popupwindow可聚集（获得焦点）
	       popupWindow.setFocusable(true);
	       

	       //将数据源添加适配器
	          FenXiangAdapter adp=new FenXiangAdapter(this, fenxianglist);

	       listView.setAdapter(adp);
	       
	       //当数据源改变时就要去通知数据适配器改变
	       adp.notifyDataSetChanged();

	       //设置popupwindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
	       popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.LEFT|Gravity.TOP,w, y);
	       //设置popupwindow的监听
	       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	           @Override
	           public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	                     long arg3) {
	                // Entry 0 shows the bottom comment bar and focuses its input. The keyboard is
	                // requested 100 ms later from a Timer thread, after the focus change has taken
	                // effect.
	                if(arg2==0){
	                    	OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_WRITECOMMAND,"",0,0);
	                	     RelativeLayout  pinglunid = (RelativeLayout)findViewById(R.id.bottompinglunid);
	              		    pinglunid.setVisibility(View.VISIBLE); 
	              		    final EditText et_sendmessage = (EditText)findViewById(R.id.et_sendmessage);
	          		// 触发主键盘
	      		   			et_sendmessage.setFocusable(true);
	      		   			et_sendmessage.setFocusableInTouchMode(true);
	      		   			et_sendmessage.requestFocus();

	      		   			Timer timer = new Timer();
	      		   			timer.schedule(new TimerTask() {
	                				public void run() {
	                					InputMethodManager inputManager = (InputMethodManager)et_sendmessage.  
	    		   					    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                					inputManager.showSoftInput(et_sendmessage, 0);
	        			   			}
	        		   		}, 100);

	                	
	                }else if(arg2==1){
	                	OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_SHARE,"",0,0);	                	
	                	// Entry 1 posts sharing to the main looper after 1 ms, so it runs after
	                	// this click has finished and then gets the current mDataMap.
	                	new Handler().postDelayed(new Runnable() {
	      		   			public void run() {
	      		   				    Share ss = new Share(NewsContentActivity.this);
	    		   		   		    ss.showShare(mDataMap);
	      		   			}
	      		   			}, 1);
	                	
	                }else if(arg2==2){
	                	OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC,OperateValue.SUBTYPE_INTERAC_COLLECT,"",0,0);
						// Entry 2 saves the article only if its newsid is not already stored, so a
						// second tap shows the "already saved" toast instead of adding a
						// duplicate.
						if(dbmgr.isExistWoDeShouCang((String)mDataMap.get("newsid"))) {
							toast("该新闻已经收藏！");
						} else {
							dbmgr.addWoDeShoguCang(mDataMap);
							toast("收藏成功！");
						}
	                }
	                
	                // Every choice closes the popup and drops the reference; the next menu tap
	                // builds a new popup.
	                popupWindow.dismiss();
	                popupWindow = null;
	           }
	       });

   }

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
	    Math.abs(arg1.getX() - arg0.getX());
		return false;
	}

    /**
     * Gives the worker thread the loader created in onCreate; it is null if called before
     * onCreate.
     */
    public GetXmlFromLocalOrSvr getXmlSvr()
    {
        return mBaseGetXmlFromSvr;
    }

    
    /**
     * Cached data, if any, is shown at once and then replaced by the server result only when that
     * is non-empty. Without a cache, what=9 first shows the loading view. This runs on a worker
     * thread; only the handler touches views.
     */
    void sendInnerDataRequest(Handler handle,String url) {
		List<Map<String, Object>> list = null;
		list = getXmlSvr().getCacheXml(url);
		
		if (list != null && list.size() != 0) {
            Log.e("NewsContentActivity", "get cache data list.size="+ list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("NewsContentActivity", "get cache data url="+ url);
			// The server result replaces the cache only when it is non-empty, so a failed refresh
			// keeps the cached article on screen.
			list = getXmlSvr().getXmlListMap(url);
			if (list != null && list.size() != 0) {
				handle.sendMessage(handle.obtainMessage(0, list));
			}
		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
            Log.e("NewsContentActivity", "start connect url="+ url);
			list = getXmlSvr().getXmlListMap(url);
			// Without cache, the server result is sent even when null or empty, and the handler
			// then shows the failure view.
			handle.sendMessage(handle.obtainMessage(0, list));
		}
		    	
    }

    /**
     * Sleeps delaytime milliseconds on a new thread, then loads the content URL. An interrupt is
     * only logged and the request is skipped.
     */
    void sendDataRequest(final int delaytime) {
        new Thread(new Runnable() {
		    
                public void run() {
        	    	try {
			    		Thread.sleep(delaytime);
		                sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
				    } catch (InterruptedException e) {
					        Log.e("NewsContentActivity", "start connect GetOrderList");
				    }
        	    }
        	}).start();
	}
      
	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * Returns whatever the detector reports; all gesture callbacks here return false, so gestures
	 * consume nothing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

        return detector.onTouchEvent(event);  
	}
	/**
	 * Feeds every touch to the detector before normal dispatch, so gestures are seen even when a
	 * child view consumes the event.
	 */
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
	    detector.onTouchEvent(ev);  
	    return super.dispatchTouchEvent(ev);  
	}
 
	
   
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes the favorites database opened in onCreate; the null check covers an onCreate that
        // failed before creating it.
        if(dbmgr != null)
			dbmgr.closeDB();	
    }

    /**
     * An empty input gives a prompt, and a guest is sent to the login screen with nothing sent.
     * Otherwise the bar and keyboard are hidden, a comment event is logged with flag 1, and the
     * comment map is handed to sendCmdToSvr.
     */
    protected void sendMyCmdToSvr()
	{
        final EditText name = (EditText)findViewById(R.id.et_sendmessage);
    	if(name.getText().toString().length() == 0)
    	{
    		toast("请输入您的评论!");
    	}else {
    		Map<String, Object> map = new HashMap<String, Object>();
  		    GetMyUserInfo  userinfo = new GetMyUserInfo(this);
  		    String mycount = userinfo.getAcount();
  		    if(!userinfo.isLogined()) {
	    		toast("对不起，您还没有登录，请登录后再发表!");
				Intent i = new Intent(this, LoginActivity.class);
	            startActivity(i);		    		
  		    } else {
  		    	
      		    RelativeLayout  pinglun = (RelativeLayout)findViewById(R.id.bottompinglunid);
      		    pinglun.setVisibility(View.GONE);
      		
      		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
      		imm.hideSoftInputFromWindow(name.getWindowToken(),0);
  				// optid "1" marks the request as posting a comment.
  				map.put("optid", "1");  // optid 发表评论固定
  				map.put("lanmuid", mDataMap.get("lanmuid"));
  				// Uses the newsid read in onCreate, not the value in mDataMap, though both come
  				// from the same parameter.
  				map.put("newsid",	mNewsID);
  				map.put("acount",	mycount);
  			    map.put("name",	userinfo.getMyName());
  			    map.put("content", name.getText().toString());
  			    map.put("sendtime",	MyDate.getFormatTime());           
  			    OperateServer.insertData(OperateValue.TYPE_COLUMN,columnid,String.valueOf(operate),1,1);
  			    sendCmdToSvr(map);
  		    }
    	}
	} 
	/**
	 * Called after a successful send; it clears the input so the same text is not posted again.
	 */
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
	    EditText name = (EditText)findViewById(R.id.et_sendmessage);
	    name.setText("");
	    toast("发表成功!");
	}

	/**
	 * Posts the comment map through a new loader and returns the loader's result code as the send
	 * result.
	 */
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);  
		return svr.SendPingLunCmdToSvr(submitobj);
	}

	
	/**
	 * Content id parsed from the content URL in onCreate; 0 when there is no URL. It is sent with
	 * both the view event and the comment event.
	 */
	private long operate;
	/**
	 * Column id for OperateServer events, set only on a non-push open and otherwise left at 0.
	 */
	private int columnid;
}
