/*
 * Shows one picture full screen, whose location arrives as the "imageurl" input parameter.
 * onCreate wires the back, close, retry and save controls. It then calls init for a value
 * containing "http", or init2 otherwise, treating it as a local file path. init shows the loading
 * panel and loads through the shared ImageLoader, and its listener hides that panel, shows the
 * failure panel on error, and keeps the loaded bitmap for saving. init2 decodes the file directly
 * and hides the save button, since mLoadBitmap is set only by init's listener.
 */
package com.drarivel.zwtzflib;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.polites.android.GestureImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 查看照片
 */
public class PictureYulan extends BaseActivity {
	private Context context;
	private GestureImageView myGallery;  
	private LayoutInflater inflater; 
	private RelativeLayout mLoaddingGui;
	private RelativeLayout mNetFailedGui;
	/**
	 * Either a web address or a file path; whether it contains "http" decides between init and
	 * init2.
	 */
	String mImageUrl = null;
	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Set only in onLoadingComplete; the save button writes it to the gallery, and onDestroy
	 * clears the reference.
	 */
	private Bitmap mLoadBitmap;
	private RadioGroup gallery_points ;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.acitivty_pictureyulan);
		mImageUrl = getInputParamKey("imageurl");
		Log.e("main", "pictureyuluan imageurl = "+mImageUrl);
		
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 判断图片来自网络还是本地文件
		 */
		if(mImageUrl.contains("http"))
			init();
		else
			init2();
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapping the failure panel runs init again, which shows the loading panel and restarts
		// the load.
		mNetFailedGui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				init();
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});
		
		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存图片到相册
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// The image is named after the current local time down to the second, as fourteen
				// digits running from year to second.
				String imageName = sdf.format(new Date());
				try {

					ContentResolver cr = getContentResolver();
					// insertImage returns the new entry's URI as a string; any exception thrown
					// here is caught below and reported with a failure toast.
					String filepath = MediaStore.Images.Media.insertImage(
							cr, mLoadBitmap, imageName,
							"党政客户端");
					Log.d("filePath", filepath);
					Toast.makeText(PictureYulan.this, "图片已保存到相册",
								Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PictureYulan.this, "文件保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}  
	
	/**
	 * 显示本地图片文件
	 */
	private void init2(){
		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.GONE);
		myGallery = (GestureImageView) findViewById(R.id.image); 
		// The local file is decoded right away on this thread, so there is no loading state and
		// both panels are hidden straight after.
		myGallery.setImageBitmap(BitmapFactory.decodeFile(mImageUrl));
		
		mLoaddingGui.setVisibility(View.GONE);
		mNetFailedGui.setVisibility(View.GONE);
	}
	
	private void init() {
		mLoaddingGui.setVisibility(View.VISIBLE);
		// The default big-image drawable stands in while loading, for an empty address and on
		// failure; loaded images are cached in memory and on disc.
		mBigImageOptions = new DisplayImageOptions.Builder()
	   .showStubImage(R.drawable.bg_default_bigimg)
	   .showImageForEmptyUri(R.drawable.bg_default_bigimg)
	   .showImageOnFail(R.drawable.bg_default_bigimg).cacheInMemory()
	   .cacheOnDisc().build();
		myGallery = (GestureImageView) findViewById(R.id.image);
		// Failure swaps the loading panel for the failure panel; completion hides both and keeps
		// the bitmap for the save button.
		mImageLoader.displayImage(mImageUrl, myGallery, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mLoaddingGui.setVisibility(View.GONE);
				mNetFailedGui.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mLoadBitmap = loadedImage;
				mLoaddingGui.setVisibility(View.GONE);
				mNetFailedGui.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Clears the reference to the loaded bitmap as the activity is destroyed.
		mLoadBitmap = null;
		super.onDestroy();
	}
}
