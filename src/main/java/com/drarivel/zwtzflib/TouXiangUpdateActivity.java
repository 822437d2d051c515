/*
 * Lets the user replace their avatar. It shows the name and phone number passed in the launching
 * intent and loads the current avatar from a URL built from the account and the stored
 * "myIconName". Tapping the avatar offers the camera or the gallery; either result goes to the
 * system crop action, and the cropped bitmap is shown, saved to an app-private file and uploaded
 * as a multipart POST on a worker thread. The worker reports through a Handler that drives a
 * progress dialog and toasts, and a success reloads the avatar. The "config" shared preferences
 * hold the icon names and an "isUpload" flag, shared between the upload and the avatar loader.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.util.FileUtil;
import com.drarivel.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TouXiangUpdateActivity extends BaseActivity {

	/**
	 * Request codes sent to startActivityForResult and matched in onActivityResult; startPhotoZoom
	 * passes the literal 2, which must stay equal to RESULT_REQUEST_CODE.
	 */
	static final int IMAGE_REQUEST_CODE = 0;
	static final int CAMERA_REQUEST_CODE = 1;
	static final int RESULT_REQUEST_CODE = 2;

	String cameraFilePath = null; // 照相保存路径
	String touXiangFilePath = null; // 裁剪后的头像路径
	File mPhotoFile = null;
	File touXiangFile = null;
	ImageView touXiangImgv;
	TextView nameTv;
	ImageButton cancelBtn;
	ProgressDialog progressDialog;
	String uploadUrl = null;
	Thread uploadThread, progressThread;
	/**
	 * Message codes that uploadFile posts from its worker thread; the handler expects
	 * PROGRESS_BEGIN before either FINISH or FAIL.
	 */
	private static final int PROGRESS_BEGIN = 291, PROGRESS_FINISH = 292,
			PROGRESS_FAIL = 293;
	TextView phoneNumberTv;
	String name;
	String phoneNumber;
	int windowHeight;
	int windowWitdh;
	ImageView backgroundImgv;
	Bitmap touXiangAft; // 裁剪后图片
	Bitmap touXiangBef;
	Button loginOutButton;
	private final Context ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touxiangupdate);
		// Fixed external-storage file that the camera writes to and that is later handed to the
		// crop action as its input.
		cameraFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "temp";
		// 裁剪后的图片的临时保存路径
		touXiangFilePath = getFilesDir().getAbsolutePath() + File.separator
				+ "1.jpg";
		Log.i("cameraFilePath+touXiangFilePath", cameraFilePath + ":"
				+ touXiangFilePath);
		// findView must run before initView, which sets text and listeners on those views; the
		// avatar is also reloaded in onStart and onResume.
		findView();
		initView();
		loadTouXiang();
	}

	void findView() {
		touXiangImgv = (ImageView) findViewById(R.id.touxiangupdate_touxiang_imgv);
		nameTv = (TextView) findViewById(R.id.touxiangupdate_name);
		cancelBtn = (ImageButton) findViewById(R.id.touxiangupdate_returnback);
		phoneNumberTv = (TextView) findViewById(R.id.touxiangupdate_phonenumber);
		backgroundImgv = (ImageView) findViewById(R.id.touxiangupdate_imgv_background);
		loginOutButton = (Button) findViewById(R.id.loginout);
	}

	void initView() {
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		name = getIntent().getExtras().getString("name");
		phoneNumber = getIntent().getExtras().getString("phonenumber");
		nameTv.setText(name);
		phoneNumberTv.setText(phoneNumber);
		touXiangImgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showChooseDialog();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		loginOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logging out records a login count of 0 for the current account, marks the user
				// logged out, then closes the screen.
				GetMyUserInfo getMyUserInfo = new GetMyUserInfo(
						TouXiangUpdateActivity.this);
				LoginActivity.addLoginCount(TouXiangUpdateActivity.this, getMyUserInfo.getAcount(), 0);
				getMyUserInfo.setLogouted();
				finish();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		loadTouXiang();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result is filtered out; any other result code goes through the switch.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {

			case IMAGE_REQUEST_CODE:
				String imgPath = "file://" + FileUtil.getPath(ctx, data.getData());
				Uri uri = Uri.parse(imgPath);
				startPhotoZoom(uri);
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					Log.e("tiaozhuan", " 跳转到裁剪界面");
					// Falls back to the fixed camera path when the field is null, since the camera
					// was told to write to that same path.
					if (mPhotoFile == null) {
						mPhotoFile = new File(cameraFilePath);
					}
					startPhotoZoom(Uri.fromFile(mPhotoFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;

			case RESULT_REQUEST_CODE:
			 {
				Log.e("chuli", "添加到imageview");
				// The bitmap must be written to touXiangFilePath before the upload thread starts,
				// because uploadFile reads that file.
				getImageToView(data);
				uploadFileThread();

			}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a square 1:1 crop scaled to 350x350 with return-data, so the result comes back as a
	 * bitmap in the "data" extra rather than as a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		Log.e("caijian", " 跳转");
		startActivityForResult(intent, 2);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// If the crop result has no extras, nothing is shown or written, yet the upload still
			// runs with whatever file is already at touXiangFilePath.
			touXiangAft = extras.getParcelable("data");
			// The file is always getFilesDir()/1.jpg, so each crop overwrites the previous one.
			ImageUtil.bitmap2File(touXiangAft, new File(touXiangFilePath));
			Drawable drawable = new BitmapDrawable(touXiangAft);
			touXiangImgv.setImageDrawable(drawable);
		}
	}

	/**
	 * 检查是否存在SDCard
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a 14-digit name from the current time down to the second and stores it under both
	 * keys; two uploads in the same second get the same name.
	 */
	private String getPhotoFileName() {
		SharedPreferences sp = getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String iconName = sdf.format(new Date());
		edit.putString("iconName", iconName);
		edit.putString("myIconName", iconName);
		edit.commit();
		return iconName;
	}

	/**
	 * 选择图片途径
	 */
	void showChooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("选择方式")
				.setItems(new String[] { "拍照", "本地选取" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int position) {
								// Positions follow the item array: 0 is the camera, 1 is the
								// gallery.
								if (position == 0) {
									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									mPhotoFile = new File(cameraFilePath);
									// If createNewFile fails, the error is only printed and the
									// camera is still launched with this path.
									if (!mPhotoFile.exists()) {
										try {
											mPhotoFile.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									Log.e("paizhao ", "new file");
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(mPhotoFile));
									startActivityForResult(intentFromCapture,
											CAMERA_REQUEST_CODE);
								}
								if (position == 1) {
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*");
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											IMAGE_REQUEST_CODE);
								}
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	void uploadFile() {
		// Writes a new timestamp name into both "iconName" and "myIconName" before the upload
		// starts; the previous "myIconName" is put back if the upload then fails.
		String prevIconName = getSharedPreferences("config", MODE_PRIVATE)
				.getString("myIconName", null);
		// The return value is ignored; the new name is read back from preferences further down.
		getPhotoFileName();

		// Posted before any network work so the progress dialog appears first.
		handler.sendEmptyMessage(PROGRESS_BEGIN);
		HttpPost mHttpPost = new HttpPost();
		MultipartEntity entity = new MultipartEntity();

		File file = new File(touXiangFilePath);
		FileBody fb = new FileBody(file);
		entity.addPart("file", fb);

		GetMyUserInfo getMyUserInfo = new GetMyUserInfo(ctx);
		String acount = getMyUserInfo.getAcount();
		GetXmlFromLocalOrSvr getXmlFromLocalOrSvr = new GetXmlFromLocalOrSvr(
				ctx);
		String chatUrl = getXmlFromLocalOrSvr.getChatUrl();
		uploadUrl = chatUrl + "upload_file.php";
		Log.i("uploadUrl", uploadUrl);
		try {
			SharedPreferences sp = getSharedPreferences("config",
					MODE_PRIVATE);
			// Falls back to "1" if no name was stored.
			String iconName = sp.getString("iconName", "1");
			SharedPreferences.Editor edit = sp.edit();
			// The flag is set before the request and is left true whether the upload succeeds or
			// fails.
			edit.putBoolean("isUpload", true);
			edit.commit();

			entity.addPart("acount", new StringBody(acount));
			entity.addPart("iconName", new StringBody(iconName));

			mHttpPost.setEntity(entity);
			mHttpPost.setURI(new URI(uploadUrl));

			HttpClient client = new DefaultHttpClient();
			Log.e("main", "upload below of new defaulthttpclient");

			HttpResponse response = client.execute(mHttpPost);
			Log.e("main", "upload below of client.execute()");

			// A non-200 status, or any of the caught exceptions, falls through to the
			// restore-and-fail steps after the try block. A 200 reply whose trimmed body is "0"
			// counts as failure; any other body, for example "1", counts as success.
			if (null != response
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				Log.e("main", "upload result = " + result);
				if (!result.trim().equals("0")) {
					handler.sendEmptyMessage(PROGRESS_FINISH);
					return;
				} else {
					restoreIconName(prevIconName);
					handler.sendEmptyMessage(PROGRESS_FAIL);
					return;
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("e.printStackTrace()", "" + e.getMessage());
			Log.e("main", "upload exception = " + e.getMessage());
		}
		restoreIconName(prevIconName);
		handler.sendEmptyMessage(PROGRESS_FAIL);

	}

	/**
	 * Restores only "myIconName"; "iconName" keeps the new timestamp. When there was no previous
	 * name, the key is removed so that loadTouXiang falls back to "1".
	 */
	private void restoreIconName(String prevIconName) {
		SharedPreferences.Editor edit = getSharedPreferences("config",
				MODE_PRIVATE).edit();
		if (prevIconName == null) {
			edit.remove("myIconName");
		} else {
			edit.putString("myIconName", prevIconName);
		}
		edit.commit();
	}

	/**
	 * Each call starts a fresh thread, and nothing stops two uploads from running at once.
	 */
	void uploadFileThread() {
		uploadThread = new Thread() {

			@Override
			public void run() {
				uploadFile();
			}
		};
		uploadThread.start();
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI thread
	 * and can show dialogs and toasts posted from the upload worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PROGRESS_BEGIN) {
				progressDialog = ProgressDialog.show(ctx, "上传", "正在上传头像");
				// Keeps the dialog up for at most 8 seconds; an interrupt from FINISH or FAIL ends
				// the sleep early and closes it.
				progressThread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000 * 8);
						} catch (InterruptedException e) {
							progressDialog.dismiss();
						}
						progressDialog.dismiss();

					}

				};
				progressThread.start();
			}
			if (msg.what == PROGRESS_FAIL) {
				// progressThread was created by the PROGRESS_BEGIN message that uploadFile always
				// sends before this one.
				progressThread.interrupt();
				Toast.makeText(ctx, "上传失败", Toast.LENGTH_LONG).show();
			}
			if (msg.what == PROGRESS_FINISH) {
				progressThread.interrupt();
				Toast.makeText(ctx, "上传成功", Toast.LENGTH_LONG).show();
				// Reloads using the "myIconName" that the upload just stored.
				loadTouXiang();
			}
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When a new avatar was cropped, it is returned to the caller in the "touxiang" extra
			// with result code 100.
			if (touXiangAft != null) {
				Intent intent = new Intent();
				intent.putExtra("touxiang", touXiangAft);
				setResult(100, intent);
				finish();
				return true;
			}
			// With a dialog that is not indeterminate, the screen closes; otherwise the dialog is
			// dismissed and the key goes on to default handling.
			if (progressDialog != null) {
				if (!progressDialog.isIndeterminate()) {
					finish();
					return true;
				} else {
					progressDialog.dismiss();
				}
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		loadTouXiang();
	}

	void loadTouXiang() {
		// Reads the same "config" file through the application object rather than through this
		// activity.
		SharedPreferences sp = MyApp.singleton.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		ImageLoader mImageLoader = ImageLoader.getInstance();
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.touxiangupdate_touxiang_imgv_sel)
				.showImageForEmptyUri(R.drawable.defaulticon).cacheInMemory()

				.cacheOnDisc().cacheOnDisk(true)

				.displayer(new CircleBitmapDisplayer(20))

				.showImageOnFail(R.drawable.defaulticon).build();
		GetMyUserInfo getMyUserInfo = new GetMyUserInfo(ctx);
		String num = getMyUserInfo.getAcount();
		GetXmlFromLocalOrSvr getXmlFromLocalOrSvr = new GetXmlFromLocalOrSvr(
				ctx);
		// The URL combines the account with the stored icon name, which is "1" until an upload
		// stores a timestamp name.
		String url = getXmlFromLocalOrSvr.getUserIconUrl(num,
				sp.getString("myIconName", "1"));
		mImageLoader.displayImage(url, touXiangImgv, mOptions);
	}

}
