/*
 * Shows a loading screen with a spinner whose frame animation restarts on every window focus
 * change. A Handler reacts to STOP_ROTATION_MSG by clearing the animation on iv, hiding it and
 * enabling ib. MyThread is the loop that posts that message.
 */
package com.obmerel.video;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.drarivel.zwtzflib.R;

public class VideoBufferLoading extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoloading);
		
		wLoading = (ImageView) this.findViewById(R.id.welcomeLoading);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Resets the background each time so the animation starts from its first frame; the cast
		// requires spinner_small to be an animation drawable.
		wLoading.setBackgroundResource(R.drawable.spinner_small);
		AnimationDrawable ad = (AnimationDrawable) wLoading.getBackground();
		ad.start();
		super.onWindowFocusChanged(hasFocus);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only STOP_ROTATION_MSG is acted on; other codes go straight to the superclass.
			if (msg.what == STOP_ROTATION_MSG) {
				iv.clearAnimation();
				iv.setVisibility(View.INVISIBLE);
				ib.setEnabled(true);
			}
			super.handleMessage(msg);
		}

	};
	
	class MyThread implements Runnable {
		public void run() {
			// Sends the stop message every 5 seconds until the activity is finishing.
			while (!isFinishing()) {
				try {
					// The finishing check runs before each five-second sleep, so one more message
					// can be posted after finishing begins.
					Thread.sleep((long) 5 * 1000);
					Message message = new Message();
					message.what = STOP_ROTATION_MSG;
					handler.sendMessage( message );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final int STOP_ROTATION_MSG = 1;

	private ImageView wLoading;

	private ImageButton ib;
	private ImageView iv;
	private Animation animation;
}
