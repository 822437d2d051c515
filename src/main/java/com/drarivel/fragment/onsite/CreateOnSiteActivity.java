/*
 * Lets a user compose an on-site report from a title, content, the current location text and photo
 * or video attachments, then packs it into a zip and uploads it. Attachments come from a photo
 * picker, the camera or a video chooser and return through onActivityResult into mListData.
 * addItem then renders one row per new item and tags each row with the item's path, so getDesc and
 * removeOneItem can find that row again. On submit, row descriptions are copied into mListData on
 * the UI thread, a worker thread runs generateJsonFile, and mHandler gets the zip path and starts
 * the upload. A successful upload posts END_LOAD_DATA, which clears the form, while location
 * updates run from onCreate to onDestroy and keep rewriting the location text the JSON records.
 */
package com.drarivel.fragment.onsite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obmerel.util.MyDate;
import com.pwp.constant.AppConstants;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;
import com.drarivel.fragment.onsite.PhotoPickActivity.ImageInfo;
import com.drarivel.util.FileUtil;
import com.drarivel.util.FileUtils;
import com.drarivel.util.MD5Util;
import com.drarivel.zwtzflib.BaseActivity;
import com.drarivel.zwtzflib.DeviceInfo;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.PictureYulan;
import com.drarivel.zwtzflib.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Implements TencentLocationListener so the location manager can deliver fixes straight to this
 * activity.
 */
public class CreateOnSiteActivity extends BaseActivity implements TencentLocationListener {
	private EditText mNewsTitleEt;
	private EditText mNewsContentEt;
	private LinearLayout mLy;
	private HttpMultipartPost post;
	/**
	 * Message codes for mHandler: BEGIN_LOAD_DATA is 257, END_LOAD_DATA 258 and FAIL_COMMMIT_DATA
	 * 257 + 1 + 6 = 264.
	 */
	private static final int BEGIN_LOAD_DATA = 257;
	private static final int END_LOAD_DATA = BEGIN_LOAD_DATA + 1;// 追加
	private static final int FAIL_COMMMIT_DATA = END_LOAD_DATA + 6;
	private ProgressDialog mProgressDialog;
	private ImageButton mBtnBack;
	private TextView mLocationTV;
	private TextView mTime;
	/**
	 * Set to a new random UUID in onCreate and used only as the uuid of the Document built in the
	 * menu send path.
	 */
	private String newsId ;
	private TextView mOnsiteCommitTv;
	protected final int RESULT_REQUEST_PHOTO = 1005;
	protected final int RESULT_REQUEST_PHOTO_CROP = 1006;
	public final int RESULT_REQUEST_SELECT_VIDEO = 1007;
	public final int RESULT_REQUEST_SELECT_AUDIO = 1008;
	public static int RESULT_REQUEST_CAMEARA = 292;
	/**
	 * Limits used only by the text watchers to show a warning; they do not cut the text.
	 */
	public static int length_title = 20;
	public static int length_content = 500;
	public static int select_from_local_code = 356;
	public Uri fileUri;
	private int REQUEST_SELECT_PHOTO = 256;
	private ImageView addOnSitePicIv;
	/**
	 * Attachments in the order they were added, which is also the order of rows in mLy and of
	 * entries in the JSON.
	 */
	private List<Material> mListData = new ArrayList<Material>();
	private int count = 0;
	public List<String> mColumnList = new ArrayList<String>();
	public int maxCount = 5;
	public boolean isEdit = false;
	private TencentLocationManager mLocationManager;
	private static final int DEFAULT = 2; 
	/**
	 * With DEFAULT 2, mIndex is 2 and mLevel is LEVELS[2], which is 3, the level passed both to
	 * the location request and to toString.
	 */
	private int mIndex = DEFAULT;
	// 定位请求级别
	private static final int[] LEVELS = { 0, 1, 3, 4 };
	private int mLevel = LEVELS[DEFAULT];
	public static final String TYPE_ONSITE = "onsite";
	public static final String TYPE_GAOJIAN = "gaojian";

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, because init writes mTime and adds watchers to the
		// EditTexts that findView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_createonsites_layout);
		this.findView();
		this.init();
		newsId = null ;
		if(newsId==null||newsId.isEmpty()){
			newsId = UUID.randomUUID().toString();
		}
		// Runs after init, which creates mLocationManager.
		this.startLocation(null);

	}

	private void findView() {
		mBtnBack = (ImageButton) findViewById(R.id.returnback);
		mNewsTitleEt = (EditText) findViewById(R.id.onsite_title);
		mNewsContentEt = (EditText) findViewById(R.id.onsite_content);
		mLocationTV = (TextView) findViewById(R.id.onsite_location);
		mTime = (TextView) findViewById(R.id.onsite_time);
		mLy = (LinearLayout) findViewById(R.id.ly_items);
		mOnsiteCommitTv =(TextView)findViewById(R.id.onsite_commit);
		addOnSitePicIv = (ImageView) findViewById(R.id.onsite_add_pic);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitActivity();
			}
		});
		mOnsiteCommitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is checked before the content, and only the first empty field is
				// reported.
				if(mNewsTitleEt.getText().toString().equals("")){
					toast("请输入标题");
				}else if(mNewsContentEt.getText().toString().equals("")){
					toast("请输入内容");
				}else{
					// Descriptions are read from the row EditTexts here on the UI thread, because
					// generateJsonFile copies getSucaiDesc into the JSON.
					for(int i=0;i<mListData.size();i++){
						mListData.get(i).setSucaiDesc(getDesc(mListData.get(i).getMaterialPath()));
					}
					// The worker thread builds the zip and posts BEGIN_LOAD_DATA with its path; the
					// upload starts from the handler.
					new Thread(){
						public void run() {
							mHandler.obtainMessage(BEGIN_LOAD_DATA, generateJsonFile()).sendToTarget();
						}
					}.start();
				}
			}
		});
		addOnSitePicIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cap is the literal 5 and is checked against the current list size, so 4
				// items still open the chooser.
				if(mListData.size()>=5){
					toast("图片选择已达上限");
				}else{
					selectItems();
				}
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void commitData() {
		// Posts the zip up to three times: a 200 reply ends the loop, and END_LOAD_DATA is sent
		// only if its body contains "1". If three attempts all return non-200, submitTryCount
		// reaches 3 and FAIL_COMMMIT_DATA is sent, and any exception sends it at once.
		int submitTryCount = 0;
		String zipFile = generateJsonFile();
		String commitUrl = new GetXmlFromLocalOrSvr(this).getCommitOnsiteDataUrl();
		MultipartEntity mpEntity = new MultipartEntity();
		HttpPost mHttpPost = new HttpPost();
		mpEntity.addPart("file", new FileBody(new File(zipFile)));
		mHttpPost.setEntity(mpEntity);
		try {
			mHttpPost.setURI(new URI(commitUrl));
			HttpClient httpClient = new DefaultHttpClient();
			do {// 循环提交3次
				// Sets a 50000 ms connection timeout on the shared client before each attempt.
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 50000);
				HttpResponse httpResponse;
				httpResponse = httpClient.execute(mHttpPost);
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() ==HttpStatus.SC_OK) {
					if (EntityUtils.toString(httpResponse.getEntity()).contains("1")) {
						mHandler.sendEmptyMessage(END_LOAD_DATA);
					}
					break;
				}
			} while (++submitTryCount < 3);
			if (submitTryCount == 3) {
				mHandler.sendEmptyMessage(FAIL_COMMMIT_DATA);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(FAIL_COMMMIT_DATA);
			Log.e("uploadFalied", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 生成压缩包以及要json文件
	 */
	public String generateJsonFile() {
		// Builds a Document from the form and the user info, writes it as JSON to APP_JSON_PATH,
		// zips the attachment files with that JSON into APP_ZIP_PATH, and returns the zip path.
		// Each call draws a fresh UUID, separate from newsId, that names both the JSON file and
		// the zip.
		Document doc = new Document();
		GetMyUserInfo mUI = new GetMyUserInfo(this);
		String uuid = UUID.randomUUID().toString();
		Gson gson = new Gson();
		String filePath = AppConstants.APP_JSON_PATH;
		String fileName = uuid + ".json";
		
		doc.setAcount(mUI.getAcount());
		doc.setCreateTime(MyDate.getFormatTime() + "");
		doc.setDevinfo(android.os.Build.BRAND);
		doc.setType("1");
		doc.setDevuuid(new DeviceInfo(this).getDeviceUuid());
		doc.setLabel("");
		// Whatever the location view shows is recorded, so before the first fix this is the "start
		// locating" status text.
		doc.setLocation(mLocationTV.getText().toString());
		doc.setRegion(mUI.getCurLanmu());
		doc.setTitle(mNewsTitleEt.getText().toString());
		doc.setContent(mNewsContentEt.getText().toString());
		doc.setUsername(mUI.getMyName());
		doc.setUuid(uuid);
		List<Material> mList = new ArrayList<Material>();
		List<File> listFile = new ArrayList<File>();
		// Only the bare file name goes into the JSON, since the file itself travels in the same
		// zip.
		for (int i = 0; i < mListData.size(); i++) {
			File file = new File(mListData.get(i).getMaterialPath());
			listFile.add(file);
			Material mat = new Material();
			mat.setFilename(file.getName());
			mat.setFileType(mListData.get(i).getFileType());
			mat.setSucaiDesc(mListData.get(i).getSucaiDesc());
			mList.add(mat);
		}
		doc.setListSucai(mList);
		String jsonData = gson.toJson(doc);
		FileUtils.inputContentToFile(filePath, fileName, jsonData);
		// The JSON file is added after all attachments, so it is last in the list handed to
		// zipFiles.
		listFile.add(new File(filePath, fileName));
		String onsiteFilePath = AppConstants.APP_ZIP_PATH + "/" + uuid + ".zip";
		try {

			ZipUtils.zipFiles(listFile, new File(onsiteFilePath));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return onsiteFilePath;
	}

	private void init() {
		mTime.setText(MyDate.getFormatTime() + "");
		ImageView add = (ImageView) findViewById(R.id.onsite_add_pic);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItems();
			}
		});
		// Creates the manager that startLocation and stopLocation use.
		mLocationManager = TencentLocationManager.getInstance(this);
		mLocationManager.setCoordinateType(1);
		initEditTextLength();
	}

	// 选择素材来源（图片、相机、视频）
	public void selectItems() {
		// Shows a three-entry list: position 0 opens the photo picker, 1 the camera, 2 the video
		// chooser.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog);
		String[] items = new String[] { "图片", "相机", "视频" };
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_select, null);
		dialog.setTitle("选择素材");
		dialog.setContentView(dialogLayout);
		ListView lv = (ListView) dialogLayout.findViewById(R.id.dialog_select_listView);
		lv.setAdapter(new ArrayAdapter<String>(CreateOnSiteActivity.this, R.layout.layout_textview, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if (position == 0) {
					Intent i = new Intent(CreateOnSiteActivity.this, PhotoPickActivity.class);
					// Hands the current attachment paths to the picker under the "data" extra.
					i.putExtra("data",getAllImageInfo());
					startActivityForResult(i, REQUEST_SELECT_PHOTO);
				} else if (position == 1) {
					camera();
				} else if (position == 2) {
					selectVedio();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 调用系统照相机拍照
	 */
	public void camera() {
		// create Intent to take a picture and return control to the calling
		// application
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Kept in a field because onActivityResult reads the capture path from fileUri, not from
		// the returned intent.
		fileUri = getOutputMediaFileUri(); // create a file to save the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
															// name
		// start the image capture Intent
		startActivityForResult(intent, RESULT_REQUEST_CAMEARA);
	}

	public void selectVedio() {
		Intent i = new Intent();
		i.setType("video/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, this.RESULT_REQUEST_SELECT_VIDEO);
	}

	/** Create a file Uri for saving an image or video */
	protected Uri getOutputMediaFileUri() {

		// Returns null when the MyCameraApp folder under Pictures is missing and cannot be made,
		// and otherwise a file URI named IMG_ plus MyDate.getFileName() and ".jpg".
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = MyDate.getFileName();
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return Uri.fromFile(mediaFile);
	}

	/**
	 * 设置EditText输入长度
	 */
	public void initEditTextLength() {
		mNewsTitleEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edit and shows a toast once the length reaches 20, for example
				// while typing the 20th character; the text itself is left unchanged.
				int length = mNewsTitleEt.getText().toString().length();
				if (length >= length_title) {
					toast("字数不能超过" + length_title);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mNewsContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same check for the content field against 500.
				int length = mNewsContentEt.getText().toString().length();
				if (length >= length_content) {
					toast("字数不能超过" + length_content);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@SuppressLint("NewApi")
	public void addItem() {
		// Renders only items not yet marked shown, so repeated calls after each result add rows
		// for new items and never duplicate old ones.
		for (int i = 0; i < mListData.size(); i++) {

			final Material mat = mListData.get(i);
			if (mat.getIsShow().equals(Material.show_true)) {
				continue;
			}
			View v = LayoutInflater.from(this).inflate(R.layout.item_createnews_layout, null);
			mLy.addView(v);
			// The row tag is the material path, which getDesc and removeOneItem use with
			// findViewWithTag to find this row.
			v.setTag(mat.getMaterialPath());
			final ViewHolder vh = new ViewHolder();
			vh.delTx = (TextView) v.findViewById(R.id.txt_del);
			vh.descEt = (EditText) v.findViewById(R.id.et_desc);
			vh.image = (ImageView) v.findViewById(R.id.news_image);
			String type = mat.getFileType();
			if (type.equals("100")) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 2 decodes the image at half width and half height, a quarter of
				// the pixels.
				opt.inSampleSize = 2;
				String path = mat.getMaterialPath();
				// When the path contains "file", the first eight characters are dropped before
				// decoding.
				vh.image.setImageBitmap(BitmapFactory.decodeFile(path.contains("file")?path.substring(8):path, opt));
			} else if (type.equals("101")) {
				Handler handler = new Handler();
				// The thumbnail is posted to this thread's message queue with zero delay, so it is
				// set after the current call returns.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						vh.image.setImageBitmap(FileUtils.getVideoThumbnail(mat.getMaterialPath(), 50, 50, 2));
					}
				}, 0);
			}
			vh.delTx.setTag(mat.getMaterialPath());
			// Restores a description already stored on the item into the new row.
			if (mat.getSucaiDesc() != null && !mat.getSucaiDesc().isEmpty()) {
				vh.descEt.setText(mat.getSucaiDesc() + "");
			}
			// Marking the item shown is what makes later addItem calls skip it.
			mat.setIsShow(Material.show_true);
			vh.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previewFile(mat.getMaterialPath());
				}
			});
			vh.delTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeOneItem((String) vh.delTx.getTag());
				}
			});
		}
	}

	public void previewFile(String path) {
		// Finds the material by its exact path, then opens images (type "100") in PictureYulan and
		// videos (type "101") in an external player.
		Material mat = getMaterialByMath(path);
		path = mat.getMaterialPath().contains("file")?path.substring(8):path;
		if (mat != null) {
			String type = mat.getFileType();
			switch (type) {
			case "100":
				Intent i = new Intent(CreateOnSiteActivity.this, PictureYulan.class);
				i.putExtra("imageurl", path);
				startActivity(i);
				break;

			case "101":
				preViewVedio(path);
				break;

			default:
				break;
			}
		}
	}

	// 打开视频文件
	public void preViewVedio(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + path);
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}

	/**
	 * Returns the first material whose path equals the argument, or null when none matches.
	 */
	public Material getMaterialByMath(String path) {
		Material material = null;
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).getMaterialPath().equals(path)) {
				material = mListData.get(i);
				break;
			}
		}
		return material;
	}

	public String getDesc(String path) {
		// Reads the description from the row that addItem tagged with this path.
		View v = mLy.findViewWithTag(path);
		EditText et = (EditText) v.findViewById(R.id.et_desc);
		return et.getText().toString();
	}

	/**
	 * 清空生成消息
	 */
	public void cleanData() {
		// Clears rows, text and list together, so the next addItem starts from an empty list; the
		// time and location text stay as they are.
		mLy.removeAllViews();
		mNewsTitleEt.setText("");
		mNewsContentEt.setText("");
		mListData.clear();//清空集合
	}

	private void removeOneItem(String path) {
		// Removes the first material with this path together with its tagged row, and does nothing
		// if the path is not in the list.
		if (this.isExist(path)) {
			int i = 0;
			boolean flag = false;
			for (i = 0; i < mListData.size(); i++) {
				if (path.equals(mListData.get(i).getMaterialPath())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				mListData.remove(i);
				View v = mLy.findViewWithTag(path);
				mLy.removeView(v);
			}
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String acount = new GetMyUserInfo(this).getAcount();
		// Photo picker result: each returned path has its first eight characters dropped, and
		// paths already in mListData are skipped before a type "100" material is built.
		if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) { // 相册
			ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
			for (ImageInfo item : pickPhots) {// 遍历
				if (!this.isExist(item.path.substring(8))) {
					File file = new File(item.path.substring(8));
					MD5Util.getFileMD5(file);
					Material mat = new Material();
					mat.setMaterialPath(item.path.substring(8));
					mat.setFileType("100");
					mat.setAcount(acount);
					mat.setMaterialSize(file.length() + "");
					mat.setMd5Value(MD5Util.getFileMD5(file));
					mat.setFilename(file.getName());
					mat.setUuid(UUID.randomUUID().toString());
					mListData.add(mat);
				}
			}
		} else if (requestCode == RESULT_REQUEST_CAMEARA && resultCode == RESULT_OK) {// 相机
			// fileUri is null when getOutputMediaFileUri could not create its folder, and then
			// nothing is added.
			if (fileUri == null) {
				return;
			}
			String path = FileUtil.getPath(this, fileUri);
			File file = new File(path.contains("file")?path.substring(8):path);
			MD5Util.getFileMD5(file);
			Material mat = new Material();
			// The stored path is the unstripped FileUtil.getPath result, while size and MD5 come
			// from the stripped file.
			mat.setMaterialPath(FileUtil.getPath(this, fileUri));
			mat.setFileType("100");
			mat.setAcount(acount);
			mat.setMaterialSize(file.length() + "");
			mat.setMd5Value(MD5Util.getFileMD5(file));
			mat.setUuid(UUID.randomUUID().toString());
			mat.setFilename(file.getName());
			mListData.add(mat);
		} else if (requestCode == this.RESULT_REQUEST_SELECT_VIDEO && resultCode == RESULT_OK) {// 视频
			String videoPath = FileUtil.getPath(this, data.getData());
			// Non-video paths are rejected by FileUtils.isVideo before any size or duration check.
			if (!FileUtils.isVideo(videoPath)) {
				toast("视频支持MP4格式");
				return;
			}
			File file = new File(videoPath);
			// 20 * 1024 * 1024 is 20971520 bytes; larger files are rejected.
			if (file.length() > 20 * 1024 * 1024) {
				toast("视频大小不能超过20M");
				return;
			}
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoPath);
			String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Integer division of milliseconds by 60000 gives whole minutes, and only values above
			// 1 are rejected: 90000 ms gives 1 and passes, 120000 ms gives 2 and is rejected.
			long minute = Long.valueOf(time)/60000;
			if(minute>1){
				toast("视频时长不能超过一分钟");
				return;
			}else{
				Log.e("时长",minute+"分");
			}
			MD5Util.getFileMD5(file);
			Material mat = new Material();
			mat.setMaterialPath(videoPath);
			mat.setFileType("101");
			mat.setAcount(acount);
			mat.setMaterialSize(file.length() + "");
			mat.setMd5Value(MD5Util.getFileMD5(file));
			mat.setFilename(file.getName());
			mat.setUuid(UUID.randomUUID().toString());
			mListData.add(mat);
		}
		// Runs for every result, including cancelled ones, since addItem renders only unshown
		// items.
		addItem();
	}

	/**
	 * Linear scan by exact path string, so the same file reached by two different path forms
	 * counts as two items.
	 */
	public boolean isExist(String path) {
		boolean result = false;
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).getMaterialPath().equals(path)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Wraps each attachment path in an ImageInfo for the photo picker.
	 */
	public ArrayList<ImageInfo> getAllImageInfo() {
		ArrayList<ImageInfo> all = new ArrayList<ImageInfo>();
		for (int i = 0; i < mListData.size(); i++) {
			ImageInfo term = new ImageInfo(mListData.get(i).getMaterialPath());
			all.add(term);
		}
		return all;
	}

	/**
	 * Holds one row's views so the click listeners can reach the delete tag and the image.
	 */
	private class ViewHolder {
		private ImageView image;
		private EditText descEt;
		private TextView delTx;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_photo_pick_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		// Menu send: content is checked before title, descriptions are copied on the UI thread,
		// and a worker thread builds the zip and posts BEGIN_LOAD_DATA like the commit button
		// does.
		if (id == R.id.action_send) {
			if(this.mNewsContentEt.getText().toString().equals("")){
				toast("内容不能为空");
				return true;
			}else if(this.mNewsTitleEt.getText().toString().equals("")){
				toast("标题不能为空");
				return true;
			}
			for(int i=0;i<mListData.size();i++){
				mListData.get(i).setSucaiDesc(getDesc(mListData.get(i).getMaterialPath()));
			}
			final ProgressDialog dialog = new ProgressDialog(CreateOnSiteActivity.this);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Document doc = new Document();
					doc.setType("1");
					doc.setContent(mNewsContentEt.getText().toString());
					doc.setCreateTime(MyDate.getFormatTime());
					doc.setLocation(mLocationTV.getText().toString());
					doc.setTitle(mNewsTitleEt.getText().toString());
					doc.setUuid(newsId);
					doc.setDevinfo(android.os.Build.BRAND);
					doc.setDevuuid(new DeviceInfo(CreateOnSiteActivity.this).getDeviceUuid());
					dialog.dismiss();
					mHandler.obtainMessage(BEGIN_LOAD_DATA, generateJsonFile()).sendToTarget();
				}
			}).start();
			// Returns true so the send item is not also passed to super.
			return true;
		} else if (id == android.R.id.home) {
			// Home runs exitActivity and then still falls through to super.
			exitActivity();
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}

	@SuppressWarnings("unused")
	private void dismisProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 进度对话框(生成消息)
	 * @param alertMessage
	 * @param listener
	 */
	@SuppressWarnings("unused")
	private void showProgressDialog(String alertMessage, DialogInterface.OnCancelListener listener) {
		// Resetting the field first means a new dialog is built on every call.
		mProgressDialog = null;
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(0);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(alertMessage);
			mProgressDialog.setOnCancelListener(listener);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 进度对话框（提交数据弹出框）
	 * @param message
	 */
	@SuppressLint("NewApi")
	public ProgressDialog getProgessDialog(String message) {
		// Returns a dialog that the user cannot cancel, without showing it.
		ProgressDialog mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(0);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (message != null && !message.isEmpty()) {
			mProgressDialog.setMessage(message);
		}
		return mProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because true is returned for all codes; back goes through
		// exitActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitActivity();
		}
		return true;
	}
	
	public void exitActivity(){
		// Finishes at once only when there are no attachments and both text fields are empty;
		// otherwise it asks for confirmation.
		if (mListData.size()<1&&mNewsContentEt.getText().toString().equals("")&&mNewsTitleEt.getText().toString().equals("")) {
			finish();
		}else{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setTitle("你还未提交数据,确定退出吗？");
			// Non-cancelable, so only the two buttons close the dialog.
			alertDialog.setCancelable(false);
			alertDialog.create().show();
		}
	}

	/**
	 * msg_value is 273 and msg_completed is 274; the handler uses msg_value to set the time text.
	 */
	public static int msg_value = 273;
	public static int msg_completed = msg_value + 1;
	/**
	 * Created on the UI thread, so messages sent from the worker threads are handled there and may
	 * touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == msg_value) {
				mTime.setText((String) msg.obj);
			} else if (msg.what == BEGIN_LOAD_DATA) {// 开始提交数据
				// The zip is built on the worker thread that sent this message; its path arrives in
				// msg.obj.
				String zipFile = (String) msg.obj;
				String commitUrl = new GetXmlFromLocalOrSvr(CreateOnSiteActivity.this).getCommitOnsiteDataUrl();
				// The form is cleared only once the server has taken the report.
				post = new HttpMultipartPost(CreateOnSiteActivity.this, zipFile, commitUrl) {
					@Override
					protected void onPostExecute(Boolean ok) {
						super.onPostExecute(ok);
						if (ok) {
							mHandler.sendEmptyMessage(END_LOAD_DATA);
						}
					}
				};
				post.execute();
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				};
			} else if (msg.what == END_LOAD_DATA) {// 结束
				cleanData();
			}
		}
	};


	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		String msg = "";
		// A successful fix is formatted at mLevel, and any error shows the reason text instead;
		// either one replaces the location view text.
		if (TencentLocation.ERROR_OK == error) {
			msg = toString(location, mLevel);
		} else {
			msg = "定位失败: " + reason;
		}
		updateLocationStatus(msg);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		// do nothing
	}

	/**
	 * Level 1 gives name and address, levels 3, 4 and 7 give the administrative parts from
	 * province to street joined with no separator, and any other level gives an empty string.
	 * Level 4 also appends up to three POIs: with five POIs it writes poi[0] to poi[2], each on a
	 * new line.
	 */
	private static String toString(TencentLocation location, int level) {
		StringBuilder sb = new StringBuilder();
		switch (level) {
		case 1:
			sb.append("name=").append(location.getName()).append(",");
			sb.append("address=").append(location.getAddress()).append(",");
			break;
		case 3:
		case 4:
		case 7:
			sb.append(location.getProvince()).append(location.getCity()).append(location.getDistrict())
					.append(location.getTown()).append(location.getVillage()).append(location.getStreet());
			if (level == 4) {
				List<TencentPoi> poiList = location.getPoiList();
				int size = poiList.size();
				final int upperLimit = 3;
				for (int i = 0; i < upperLimit && i < size; ++i) {
					sb.append("\n");
					sb.append("poi[" + i + "]=").append(toString(poiList.get(i))).append(",");
				}
			}
			break;
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * One POI as comma-terminated key=value pairs, nested inside the level-4 output.
	 */
	private static String toString(TencentPoi poi) {
		StringBuilder sb = new StringBuilder();
		sb.append("name=").append(poi.getName()).append(",");
		sb.append("address=").append(poi.getAddress()).append(",");
		sb.append("catalog=").append(poi.getCatalog()).append(",");
		sb.append("distance=").append(poi.getDistance()).append(",");
		sb.append("latitude=").append(poi.getLatitude()).append(",");
		sb.append("longitude=").append(poi.getLongitude()).append(",");
		return sb.toString();
	}

	public void startLocation(View view) {
		// Asks for a fix every 5000 ms at mLevel, with this activity as the listener.
		TencentLocationRequest request = TencentLocationRequest.create().setInterval(5000).setRequestLevel(mLevel);
		mLocationManager.requestLocationUpdates(request, this);
		updateLocationStatus("开始定位...");
	}

	public void stopLocation(View view) {
		// Stops the callbacks that would otherwise keep writing to mLocationTV.
		mLocationManager.removeUpdates(this);
		updateLocationStatus("停止定位");
	}

	private void updateLocationStatus(String message) {
		mLocationTV.setText(message);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Ends the location updates started in onCreate.
		stopLocation(null);
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, then exitActivity applies its empty-form check.
		super.onBackPressed();
		exitActivity();
	}
}
