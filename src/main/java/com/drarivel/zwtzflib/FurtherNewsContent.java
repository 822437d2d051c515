/*
 * Shows a news article from input parameters: title, source, time, description and content text,
 * plus up to four images from a semicolon-separated imgurl. Each image slot opens PictureYulan
 * with its URL when tapped and is hidden for an empty URL. Images are loaded through the shared
 * Universal Image Loader only when MyApp reports image downloading enabled. setLayoutHeight sizes
 * a layout from the screen width.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FurtherNewsContent extends BaseActivity{
	/**
	 * Collects the URLs in order; because the add comes before the i >= 4 check it can hold five
	 * entries while only four are shown.
	 */
	List<String> listurl=new ArrayList<String>();
	String [] pics;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.activity_further_newscontent); 
	    Log.i("initData", "true");
	    initData();
	}  
	/**
	 * Holds the image views in reverse layout order, so the first URL goes to picxianshi_4 and the
	 * fourth to picxianshi_1.
	 */
	List<ImageView> list=new ArrayList<ImageView>();
    private void initData() {
    	
    	TextView biaotiid=(TextView)findViewById(R.id.biaotiid);
    	TextView laiyuanid=(TextView)findViewById(R.id.laiyuanid);
    	TextView fabutimeid=(TextView)findViewById(R.id.fabutimeid);
    	TextView pinglunid=(TextView)findViewById(R.id.pinglunid);
    	TextView jianjieid=(TextView)findViewById(R.id.jianjieid);
    	TextView tupianjianjieid=(TextView)findViewById(R.id.tupianjianjieid);
    	TextView newscontentid=(TextView)findViewById(R.id.newscontentid);
    	ImageButton returnback=(ImageButton)findViewById(R.id.returnback);
    	ImageView picxianshi_1=(ImageView)findViewById(R.id.picxianshi_1);
    	ImageView picxianshi_2=(ImageView)findViewById(R.id.picxianshi_2);
    	ImageView picxianshi_3=(ImageView)findViewById(R.id.picxianshi_3);
    	ImageView picxianshi_4=(ImageView)findViewById(R.id.picxianshi_4);
    	list.add(picxianshi_4);
    	list.add(picxianshi_3);
    	list.add(picxianshi_2);
    	list.add(picxianshi_1);
    	
    	biaotiid.setText(this.getInputParamKey("title"));
    	laiyuanid.setText(this.getInputParamKey("source"));
    	fabutimeid.setText(this.getInputParamKey("time"));
    	jianjieid.setText(this.getInputParamKey("discribe"));
    	newscontentid.setText(this.getInputParamKey("content"));
    	
    	String imgurls=this.getInputParamKey("imgurl");
    	// E.g. "a.jpg;;c.jpg" gives three entries; the empty middle one hides its slot instead of
    	// loading.
    	pics=imgurls.split(";");
        for(int i=0;i<pics.length;i++){
        	 listurl.add(pics[i]);
        	 final String mBigImageUrl =pics[i];
        	 
        	 // Stops at four slots because list holds four views and index 4 would be out of
        	 // range.
        	 if(i>=4){
        		 break;
        	 }
        		 ImageView guily=list.get(i);
        		 // mBigImageUrl is a fresh final per pass, so each listener opens its own slot's
        		 // image; the listener is set even on slots that get hidden.
        		 guily.setOnClickListener(new View.OnClickListener() {
 					
					@Override
					public void onClick(View arg0) {
						Intent i=new Intent(MyApp.singleton,PictureYulan.class);
    		    		Bundle bundle=new Bundle();
    		    		bundle.putString("imageurl", mBigImageUrl); 
    		    		i.putExtras(bundle);
    		    		startActivity(i);
					}
				});
        		 if (mBigImageUrl==null||mBigImageUrl.equals("")) {
        			guily.setVisibility(View.GONE);
        		}else{
        			guily.setVisibility(View.VISIBLE);
        		}
          
                DisplayImageOptions mBigImageOptions = null;
                // Set again on each pass with identical behaviour, replacing the previous
                // listener.
                returnback.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						FurtherNewsContent.this.finish();
					}
				});
                
                if(mBigImageUrl!=null&&mBigImageUrl.length()!=0)
                {
                	// Stub, empty-URI and failure states all show furtherloading, and results are
                	// cached in memory and on disc so revisits skip the network.
                	mBigImageOptions = new DisplayImageOptions.Builder()
                	.showStubImage(R.drawable.furtherloading)
                	.showImageForEmptyUri(R.drawable.furtherloading)
                	.showImageOnFail(R.drawable.furtherloading)
                	.cacheInMemory()
                	.cacheOnDisc()
                	.build();
                }
        		 
                //下载大图
                if (mBigImageUrl!=null&&mBigImageUrl.length() != 0) {
                		
                		ImageLoader mImageLoader = ImageLoader.getInstance();
                		
                		// When image downloading is off, the slot stays visible but keeps whatever
                		// the layout shows.
                		boolean bdownloadimg = MyApp.getInstance().isDownImg();
                		
                		if (bdownloadimg)
                		{
                			mImageLoader.displayImage(mBigImageUrl, list.get(i), mBigImageOptions, new SimpleImageLoadingListener() {
                				@Override
                				public void onLoadingStarted(String imageUri, View view) {
                				}
                				@Override
                				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                					// Failures are only logged, with FailReason's type mapped to a
                					// message; the slot keeps the furtherloading image set for
                					// failures.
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
                					Log.e("BaseFragment", "message=" + message);
                				}
                			});
                		}
                }
        }
    	
    	
    }
    
            /**
             * The applied height is always 55% of the screen width, e.g. 594 px on a 1080 px-wide
             * display, whatever imgwidth and imgheight are; both are logged alongside it.
             */
            public void setLayoutHeight(RelativeLayout guily,float imgwidth,float imgheight)
{
	
	DisplayMetrics metric = new DisplayMetrics();
	// Metrics come from the default display, so width is the full screen width in pixels, not the
	// parent's width.
	getWindowManager().getDefaultDisplay().getMetrics(metric);
	int width = metric.widthPixels;
	final ViewGroup.LayoutParams para = guily.getLayoutParams();
	Log.e("BASEFrament", "layout width0: " + para.width);
	double height = width * 0.55;
	if (imgwidth > imgheight)
	{
		int nwidth = 0;
		nwidth = (int) (width);
		double p = (imgheight / imgwidth);
		height = nwidth * p;
		
	}
	else
	{
		height = imgheight;
		
	}
	
	para.height = (int) (width * 0.55);
	guily.setLayoutParams(para);
	Log.e("BASEFrament", "layout height: " + para.height + " imgwidth=" + imgwidth + " imgheight=" + imgheight);
	Log.e("BASEFrament", "layout width: " + para.width + " imgwidth=" + imgwidth + " imgheight=" + imgheight);
}

            
}
