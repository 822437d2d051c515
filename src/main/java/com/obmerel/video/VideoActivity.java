/*
 * Plays the video named by the launching intent's "path" extra in a custom VideoView, using either
 * that address or a lower-bitrate variant. onCreate sets up the player and starts MyThread, which
 * posts a message each second with the kilobytes received since its last sample. A Handler on the
 * UI thread counts these ticks and starts playback once the view is prepared and buffered. If
 * playback has not begun after about ten ticks, it reloads the low-rate address. The shared flag
 * threadflag stops both the sampler loop and the handler's work, and it is cleared when playback
 * starts or the activity is destroyed. TimeThread separately adds elapsed seconds to a global
 * counter until the activity finishes.
 */
package com.obmerel.video;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.proxy.HttpGetProxy;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.zwtzflib.BaseActivity;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.MyApp;
import com.drarivel.zwtzflib.R;

public class VideoActivity extends BaseActivity {
	private static final String LOGTAG  = "VideoActivity";
	private static final int TIME = 6868;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;

	/**
	 * Handler message codes; within this class only UPDATE_BUFFER_MSG is actually sent (by
	 * MyThread), and CAN_NOT_PLAY would finish the activity with result code 30.
	 */
	private final int STOP_ROTATION_MSG = 1;
	private final int UPDATE_BUFFER_MSG = 2;
	private final int START_PLAY = 3;
	private final int CAN_NOT_PLAY = 4;

	/**
	 * 1 while the sampler should keep looping and the handler should act on messages; set to 0 by
	 * HideVideoPlayGui, by the handler's start branch and by onDestroy.
	 */
	private int threadflag = 1;
	private int count = 0;
	/**
	 * Handler ticks counted toward the low-rate fallback; -1 disarms the fallback, set when the
	 * slow address is already in use from onCreate or once playback has started.
	 */
	private int waitcount = 0;
	String mUrl = "";
	/**
	 * Ticks since the last "slow network" toast; the toast fires when it passes 30, so once every
	 * 31 ticks.
	 */
	int tipcount = 0;
	private ImageView btnreturn;
	private boolean enablePrebuffer = false;

	Handler handler = null;
	/**
	 * old_KB holds the previous cumulative reading from getUidRxBytes and new_KB the difference;
	 * percount counts ticks seen while the view reports prepared.
	 */
	long new_KB = 0;
	long old_KB = 0;
	int percount = 0;

	/**
	 * Sent as text to OperateServer in onDestroy; it is only read in this class, so it keeps its
	 * default of 0.
	 */
	private static long operate;
	private ImageView wLoading;
	private TextView txtBufferView;
	private HttpGetProxy proxy;
	private Thread datathread;

	private boolean isOnline = false;
	private boolean isChangedVideo = false;
	private VideoView vv = null;

	/** 视屏控制界面上的监听器 **/
	private View.OnClickListener btnCkListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			vv.stopPlayback();
			VideoActivity.this.finish();
		}
	};

	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private boolean isFullScreen = false;
	private boolean isSilent = false;
	private boolean isSoundShow = false;
	/** 手势识别组件 **/
	private GestureDetector mGestureDetector = null;
	/** 滚动条组件 **/
	MediaController mediacontrol = null;
	ProgressBar mProgressBar = null;
	private static final int CONNECT_TIMEOUT = 5 * 1000;// 设置超时时间为5s

    /**
     * Returns 0 when the app's package cannot be found or per-uid statistics are unsupported;
     * otherwise it returns the device-wide total of received bytes divided by 1024, so traffic
     * from other apps is included.
     */
    public long getUidRxBytes() {
            long ret = 0;
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(MyApp.PACKETNAME,
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (ai != null) {
                if (TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED) {
                    ret = 0;
                } else {
                    ret = TrafficStats.getTotalRxBytes() / 1024;
                }
            }

            return ret;
    }

    class MyThread implements Runnable {
		public void run() {
			int bufindex = 0;
			// Loops until threadflag is 0, which is checked only after each one-second sleep, so
			// the thread can outlive the flag change by up to a second.
			while (threadflag == 1) {
				try {
					Thread.sleep((long) 1 * 1000);// 休眠1秒钟
					Message message = new Message();
					message.what = UPDATE_BUFFER_MSG;
					// The first sample seeds old_KB, so the first delta is near 0; e.g. old 1000,
					// next reading 1250 gives new_KB 250, and old_KB is then re-read rather than
					// set to 1250.
					if(old_KB == 0)
						old_KB = getUidRxBytes();
					new_KB = getUidRxBytes() - old_KB;
					old_KB = getUidRxBytes();
					message.arg1 = (int) new_KB;
					bufindex++;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.e(LOGTAG, "MyThread exit");
		}
	}

	/**
	 * Returns the text after the last '/' only if the path contains both a '/' and a '.', else
	 * null; e.g. "a/b/c.mp4" gives "c.mp4".
	 */
	public String getFileName(String apath) {
		String fileName = null;
		int start = apath.lastIndexOf("/");
		int end = apath.lastIndexOf(".");
		if (start != -1 && end != -1) {
			fileName = apath.substring(start + 1);
		}
		return fileName;

	}

	/**
	 * Keeps everything up to and including the last '/'; e.g. "a/b/c.mp4" gives "a/b/", and a path
	 * without '/' gives null.
	 */
	public String getFilePath(String apath) {
		String filepath = null;
		int start = apath.lastIndexOf("/");
		if (start != -1) {
			filepath = apath.substring(0, start + 1);
		}
		return filepath;
	}

	/**
	 * Replaces every "400k" with "100k"; a URL without "400k" comes back unchanged.
	 */
	public String getLowRateUrl(String srcUrl) {
		String fileLesshBandWidthUrl = srcUrl.replace("400k", "100k");
		return fileLesshBandWidthUrl;

	}


	/**
	 * Besides hiding the controls, clearing threadflag makes the sampler exit and the handler
	 * ignore all further messages.
	 */
	public void HideVideoPlayGui() {
		btnreturn.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		vv.setBackgroundResource(0);
		threadflag = 0;
	}

	public void ShowVideoPlayGui() {
		vv.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		btnreturn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		// Initial size from display metrics; getScreenSize refreshes it on configuration changes.
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		vv = (VideoView) this.findViewById(R.id.vv);
		mediacontrol = new MediaController(VideoActivity.this);
		vv.setMediaController(mediacontrol);

		TimeThread mt = new TimeThread();
		mt.start();
		String nettype = MyApp.getInstance().getCurrentNetType(VideoActivity.this);
		if (nettype.equals("wifi")) {
			Toast.makeText(VideoActivity.this, "当前网络环境为wifi", Toast.LENGTH_SHORT).show();
		}
		// On a player error, stops playback, marks the stream offline and tells the user to
		// reload.
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv.stopPlayback();
				isOnline = false;
				VideoActivity.this.toast("对不起，视频加载失败，请重新加载!");
				return false;
			}
		});

		Intent it1 = getIntent();
		String path = it1.getStringExtra("path");
		mUrl = path;
		Log.e(LOGTAG, "oncreate mUrl=" + mUrl);
		path = mUrl;

		GetMyUserInfo getMyUserInfo = new GetMyUserInfo(this);
		getMyUserInfo.getCtnWidth();
		// On a network not reported as fast, the low-rate address is used from the start and the
		// later fallback is disarmed.
		if (!MyApp.getInstance().isFastMobileNetwork(VideoActivity.this)) {
			path = getLowRateUrl(mUrl);
			waitcount = -1;
			Log.e(LOGTAG, "isFastMobileNetwork=false newurl=" + path);
		}

		if (path != null) {
			// With prebuffering on, a local proxy on port 9110 maps the path to two URLs: the
			// first is prebuffered with 3 * 1024 * 1024 = 3,145,728 bytes, and the second replaces
			// the play path. Prebuffer failures are ignored.
			if (enablePrebuffer) {
				proxy = new HttpGetProxy(9110);
				proxy.asynStartProxy();
				String[] urls = proxy.getLocalURL(path);
				String mp4Url = urls[0];
				path = urls[1];
				try {
					proxy.prebuffer(mp4Url, 3 * 1024 * 1024);
				} catch (Exception e) {
				}
			}

			// The sampler is started here, and its first message comes one second later; flag 1 is
			// SCREEN_DEFAULT, the aspect-preserving fit.
			datathread = new Thread(new MyThread());// 开启线程更新下载进度
			datathread.start();
			vv.stopPlayback();
			setVideoScale(1);
			vv.setVideoPath(path);
			setVideoScale(1);
			isOnline = true;
		}

		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
			}
		});
		// 处理手势
		mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				// Long press toggles between pause and resume, with isPaused recording the new
				// state.
				if (isPaused) {
					vv.start();
					cancelDelayHide();
					hideControllerDelay();
				} else {
					vv.pause();
					cancelDelayHide();
					showController();
				}
				isPaused = !isPaused;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (!isControllerShow) {
					showController();
					hideControllerDelay();
				} else {
					cancelDelayHide();
					hideController();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isControllerShow) {
					showController();
				}
				return true;
			}
		});

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Once prepared, the view is stretched to the full screen size (flag 0 is
				// SCREEN_FULL).
				setVideoScale(0);
			}

		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the video ends, the activity closes.
				vv.stopPlayback();
                VideoActivity.this.finish();
			}
		});

		txtBufferView = (TextView) this.findViewById(R.id.percent);
		wLoading = (ImageView) this.findViewById(R.id.welcomeLoading);
		mProgressBar = (ProgressBar) this.findViewById(R.id.loading);
		btnreturn = (ImageView) this.findViewById(R.id.btnreturn);
		btnreturn.setOnClickListener(btnCkListen);

		ShowVideoPlayGui();
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// After threadflag drops to 0, every message is ignored, including CAN_NOT_PLAY.
				if(threadflag==0)
				{
					return ;
				}

				if (msg.what == STOP_ROTATION_MSG) {
				} else if (msg.what == UPDATE_BUFFER_MSG) {
					int percent = vv.getBufferPercentage();
					// 在线观看视频缓冲区的当前缓冲百分比，如果流是本地文件，只返回0或100
                    Log.e(LOGTAG,"percent="+percent+" new_KB="+msg.arg1+" IsPrepared="+vv.IsPrepared());
					tipcount++;
					if(tipcount > 30){
						VideoActivity.this
						.toast("您的网络条件比较差，加载时间比较长，请耐心等待!");
						tipcount = 0;
					}
				    int arg1 = msg.arg1;
				    if(vv.IsPrepared()){
				    	percount++;
				    	// Playback starts on a prepared tick once percount exceeds 3 and buffering
				    	// exceeds 10%. For example, prepared ticks 1 to 3 do nothing, and the
				    	// fourth tick starts playback at 15% buffered. percount is not reset when
				    	// the buffer is too low, so any later tick above 10% starts it.
				    	if((percount > 3) && percent > 10)
				    	{
				    		percount = 0;
					    	count++;	
							// Stops the sampler, goes back to the fitted size, disarms the
							// fallback and hides the loading controls.
							threadflag = 0;
							setVideoScale(1);
							isFullScreen = true;
							showController();
							Log.e(LOGTAG,"thread  start raw-mUrl="+mUrl);
							vv.start();
							waitcount = -1;
						    hideControllerDelay();		
						    HideVideoPlayGui();
				    	}
				    }
                    // 等待约10次更新仍未开始播放时，改用低码率地址
                    if(waitcount != -1){
                        waitcount++;
                        // On the tenth counted tick, if nothing has started (count is 0), it
                        // reloads the low-rate address with a fresh MediaController and resets
                        // percount so the start rule counts again; either way the fallback is then
                        // disarmed.
                        if(waitcount >= 10)
                        {
                            if(count == 0)
                            {
                                VideoActivity.this.toast("您的网络条件比较差，加载时间比较长，请耐心等待!");
    							vv.stopPlayback();
    							mediacontrol = new MediaController(VideoActivity.this);
    							vv.setMediaController(mediacontrol);
                                String newurl = getLowRateUrl(mUrl);
                                vv.setVideoPath(newurl);
                                vv.setUseLowBitrate();
                                percount = 0;
                                Log.e(LOGTAG,"choice newurl="+newurl+" raw-mUrl="+mUrl);
                            }
                            waitcount = -1;
                        }
                    }
				    
				} else if (msg.what == START_PLAY) {
				} else if (msg.what == CAN_NOT_PLAY) {
					VideoActivity.this.setResult(30);
					VideoActivity.this.finish();
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Gestures are tried first; only an unconsumed ACTION_UP toggles the controller before the
		// event goes to the superclass.
		boolean result = mGestureDetector.onTouchEvent(e);
		if (!result) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				if (!isControllerShow) {
					showController();
					hideControllerDelay();
				} else {
					cancelDelayHide();
					hideController();
				}
			}
			result = super.onTouchEvent(e);
		}
		return result;
	}

	private void showController() {
	}

	private void hideController() {
	}

	private void hideControllerDelay() {
	}

	private void cancelDelayHide() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops playback if running and ends the sampler loop before recording the viewing event.
		if (vv.isPlaying())
			vv.stopPlayback();
		threadflag = 0;
		OperateServer.insertData(OperateValue.TYPE_COLUMN,
				OperateValue.SUBTYPE_COLUMN_VIDEO, operate + "", 0, 4);
		super.onDestroy();
	}

	// 定义TimeThread
	class TimeThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Adds 2 to MyApp.time every 2 seconds until the activity is finishing.
			while (!isFinishing()) {
				try {
					// It sleeps before adding, so one more increment can land up to two seconds
					// after finishing begins.
					Thread.sleep((long) 2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MyApp.time += 2;
			}
		}
	}

	/** 获得屏幕大小 **/
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// Control height is a quarter of the screen height; e.g. 1920 gives 480.
		controlHeight = screenHeight / 4;
	}

	/** 设置屏幕大小 **/
	private void setVideoScale(int flag) {
		// Each call adds CENTER_IN_PARENT. Flag 0 stretches to the screen and sets the fullscreen
		// window flag. Flag 1 fits the video by comparing aspect ratios through
		// cross-multiplication.
		ViewGroup.LayoutParams lp = vv.getLayoutParams();
		((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		switch (flag) {
		case SCREEN_FULL: {
			Log.d("VideoActivity", "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
			vv.setVideoScale(screenWidth, screenHeight);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
		case SCREEN_DEFAULT: {// 自适应视频大小，不变形

			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight;

			if (videoWidth > 0 && videoHeight > 0) {
				// For example, a 1080x1920 screen with a 1920x1080 video gives 1920*1920 >
				// 1080*1080, so height becomes 1080*1080/1920 = 607 after integer division. An
				// unknown (0) video size keeps the full screen size.
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			vv.setVideoScale(mWidth, mHeight);
			break;
		}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat finishes the activity; false is always returned, so the event is
		// never reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			VideoActivity.this.finish();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getScreenSize(); // 获取分辨率
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost, resetting the spinner and restarting its
		// frame animation; the cast needs spinner_small to be an animation drawable.
		wLoading.setBackgroundResource(R.drawable.spinner_small);
		AnimationDrawable ad = (AnimationDrawable) wLoading.getBackground();
		ad.start();
		super.onWindowFocusChanged(hasFocus);
	}

	private static final String VIDEO_LIMIT_ACTION = "com.drarivel.zwtzflib.video";
	/** 常量 */
	private final static String BASE_URL = "http://203.0.113.10:81/release/video/video_limit.php";
	/**
	 * Values accepted by setVideoScale; onCreate passes the literals 1 and 0.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
}
