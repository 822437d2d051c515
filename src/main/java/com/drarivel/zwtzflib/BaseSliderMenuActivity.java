/*
 * Base activity for screens with a sliding side menu. The constructor stores a title resource, and
 * onCreate applies it, places a SettingFragment in the menu frame behind the content, sets the
 * menu offset and enables full-screen swipe. Each activity started from here, and this activity's
 * own finish, is followed by a slide transition: right-to-left on start and left-to-right on
 * finish. Each instance registers with MyApp when created, and onStop asks MyApp to exit the app
 * when MyApp reports it is in the background.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSliderMenuActivity extends SlidingFragmentActivity{
	
	private int mTitleRes;
	protected SettingFragment mFrag;
	private boolean isKeyHome=false; 
	/**
	 * Subclasses pass their title resource through this constructor because onCreate reads
	 * mTitleRes.
	 */
	public BaseSliderMenuActivity(int titleRes) {
	    mTitleRes = titleRes;
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTitle(mTitleRes);
	    XHPreferences preferences =XHPreferences.getInstence(this);
	    setBehindContentView(R.layout.menu_frame);
	    // With no saved state, a new fragment is created, given the preferences and put into
	    // menu_frame. After recreation, the fragment manager has already restored the fragment, so
	    // it is only looked up by id.
	    if (savedInstanceState == null) {
	        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
	        mFrag = new SettingFragment();
	        mFrag.setPreference(preferences);
	        t.replace(R.id.menu_frame, mFrag);
	        t.commit();
	    } else {
	        mFrag = (SettingFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	    }

	    // customize the SlidingMenu
	    SlidingMenu sm = getSlidingMenu();
	    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	    sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	    MyApp.getInstance().addActivity(this); 
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		Log.e("slideing", "start");
		// overridePendingTransition has to follow the start or finish call directly to affect that
		// transition, so both overrides call super first.
		startAnim();
	}
	@Override
	public void finish() {
		super.finish();
		Log.e("slideing", "close");
		finishAnim();
	}
	
	public void finishAnim(){
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
	}
	public void startAnim(){
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
	@Override
	protected void onUserLeaveHint() {
		if(isKeyHome)
		{
		  MyApp.getInstance().AppExit();
		}
		super.onUserLeaveHint();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_HOME){
			Toast.makeText(this, "home", Toast.LENGTH_SHORT).show();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// This check runs after super.onStop. AppExit is called only when MyApp's check says the
		// app as a whole is in the background.
		if(MyApp.getInstance().isAppOnBackground(this))
		{
		    MyApp.getInstance().AppExit();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("slideing", "onDetachedFromWindow");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("slideing", "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("slideing", "onStart");
	}
}
