/*
 * Exercises login, avatar, feedback, settings, column manager, weather, update and region screens
 * against the stub server. Each test starts the app through AppHost, taps views by id, builds
 * whatever activity a tap started with AppHost.follow, and waits for the app's threads with
 * AppHost.until or idle. The static helpers shorten the steps: polling the server for an SMS code,
 * tapping and following, pressing an alert button, reading pager titles and touching a view's
 * centre. Some tests change shared state, such as MyApp.TODAYTIANQIID, a login held on the server
 * or the package's version code.
 */
package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weather.view.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Jobs 2-9: account, avatar, feedback, settings, column manager, weather, update, region. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** The code in the latest SMS that the gateway sent to the phone, once it has come. */
	static String sms(String phone) {
		// A one-element array lets the lambda hand the code out, since a lambda can only capture
		// effectively final locals.
		String[] code = new String[1];
		AppHost.until(() -> {
			try {
				// AppHost.get throws UncheckedIOException while the request fails, which keeps
				// until idling; the first answer that comes back is the code, and after 30 s until
				// fails.
				code[0] = AppHost.get("sms.php?number=" + phone);
				return true;
			} catch (UncheckedIOException e) {
				return false;
			}
		});
		return code[0];
	}

	/**
	 * Returns null when the tap started no activity.
	 */
	static Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return AppHost.follow();
	}

	/**
	 * Needs an alert dialog to be showing; button is a DialogInterface.BUTTON_ constant, and the
	 * short idle lets the click's work run.
	 */
	static void clickDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		AppHost.idle(200);
	}

	/**
	 * Titles in pager order, so indexOf gives the page to select, or -1 when a title is absent.
	 */
	static List<String> tabs(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	@Test
	public void loginShowsTheNameInTheMenuAndLogoutClearsIt() {
		MainActivity main = AppHost.start();
		TextView menuName = (TextView) main.findViewById(R.id.phonenum);
		assertEquals("立即登录", menuName.getText().toString());
		final Activity login = click(main, R.id.phonenum);
		((EditText) login.findViewById(R.id.phoneid)).setText("13000000002");
		login.findViewById(R.id.login).performClick();
		// a first login asks for the code that the SMS brings
		String code = sms("13000000002");
		// The code field appears only for a first login, after the SMS is sent.
		assertEquals(View.VISIBLE, login.findViewById(R.id.usercode_layout).getVisibility());
		((EditText) login.findViewById(R.id.vericode)).setText(code);
		login.findViewById(R.id.login).performClick();
		// back then pauses and resumes main, so the menu reads the new login.
		AppHost.until(login::isFinishing);
		AppHost.back(main);
		main.findViewById(R.id.myinfo).performClick();
		assertTrue(AppHost.texts(main).contains("[李明:13000000002]"));

		Activity me = click(main, R.id.setting_fragment_touxiang_imgv);
		assertTrue(AppHost.texts(me).contains("[李明] [13000000002]"));
		// Logout finishes the screen at once, so the check needs no wait.
		me.findViewById(R.id.loginout).performClick();
		assertTrue(me.isFinishing());
		AppHost.back(main);
		assertEquals("立即登录", menuName.getText().toString());
		// the server heard of the logout, so the number logs in here again
		Activity again = click(main, R.id.phonenum);
		((EditText) again.findViewById(R.id.phoneid)).setText("13000000002");
		// No code is asked this time; one tap completes the login.
		again.findViewById(R.id.login).performClick();
		AppHost.until(again::isFinishing);
		AppHost.back(main);
		// Logs out again, so the test ends with no one logged in.
		click(main, R.id.setting_fragment_touxiang_imgv).findViewById(R.id.loginout).performClick();
	}

	@Test
	public void loginRefusesUnknownNumbersLoginsElsewhereAndWrongCodesAndGuardedColumnsAskForIt() {
		MainActivity main = AppHost.start();
		// the communication column asks for a login first
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tabs(main).indexOf("交流"));
		// The guarded column starts the login screen as soon as its page is selected.
		final Activity login = AppHost.follow();
		assertTrue(login instanceof LoginActivity);

		EditText phone = (EditText) login.findViewById(R.id.phoneid);
		phone.setText("13900000000");
		login.findViewById(R.id.login).performClick();
		AppHost.until(() -> "您的手机号码尚未注册!".equals(ShadowToast.getTextOfLatestToast()));
		// a number logged in on another device, then logged out there
		AppHost.get("loginCount.php?flag=1&uid=13000000005&devuuid=other");
		// The number is now logged in elsewhere, as recorded on the server by loginCount with
		// flag=1; flag=0 below ends that login.
		phone.setText("13000000005");
		login.findViewById(R.id.login).performClick();
		AppHost.until(() -> "你的手机号码已在别的设备上被登录!".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.get("loginCount.php?flag=0&uid=13000000005&devuuid=other");
		login.findViewById(R.id.login).performClick();
		String code = sms("13000000005");
		((EditText) login.findViewById(R.id.vericode)).setText(code.equals("000000") ? "111111" : "000000");
		// The code entered is chosen to differ from the one sent: 000000, or 111111 when the SMS
		// held 000000.
		login.findViewById(R.id.login).performClick();
		AppHost.until(() -> "你输入的验证码错误!".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the screen open and stores no login.
		assertTrue(!login.isFinishing() && !new GetMyUserInfo(login).isLogined());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws IOException {
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000004");
		Activity me = click(main, R.id.setting_fragment_touxiang_imgv);
		me.findViewById(R.id.touxiangupdate_touxiang_imgv).performClick();
		// "本地选取": the gallery hands back a picture, the crop app a 350x350 bitmap
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// List position 1 picked from the avatar dialog starts a gallery request, checked by its
		// GET_CONTENT action.
		IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picture = new File(me.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Once the gallery answers, the app asks a crop app for the same file's path.
		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture.getPath(), crop.intent.getData().getPath());
		// The crop app's answer is a 350x350 bitmap under the data extra.
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888)));
		AppHost.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		// the server keeps it under the new name, where the menu and contacts look
		String name = AppHost.get("getIconName.php?phoneNum=13000000004");
		// The icon name is 14 digits, and a non-empty JPEG under that name is served.
		assertTrue(name.matches("\\d{14}"));
		assertTrue(AppHost.get("data/users/13000000004/icon/" + name + ".jpg").length() > 0);
		// back in the menu, the picture comes from the server, not the app's default
		AppHost.back(main);
		AppHost.idle(2000);
		// A resource-built drawable would report its resource id; -1 means it came from elsewhere,
		// here the server.
		assertEquals(-1, shadowOf(((ImageView) main.findViewById(R.id.setting_fragment_touxiang_imgv)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		MainActivity main = AppHost.start();
		Activity set = click(main, R.id.layout_set);
		Activity feedback = click(set, R.id.feedback);
		feedback.findViewById(R.id.sendid).performClick();
		// The empty check runs before any request, so the toast is there at once.
		assertEquals("请输入您的意见!", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.yijianid)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.sendid).performClick();
		// the screen closes once the server has taken it
		AppHost.until(feedback::isFinishing);
	}

	@Test
	public void settingsFontNoImagesCacheAndInstructions() {
		MainActivity main = AppHost.start();
		Activity set = click(main, R.id.layout_set);
		set.findViewById(R.id.zhengwenziti).performClick();
		// Position 1 of the font dialog selects the large font.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("大号字", ((TextView) set.findViewById(R.id.zhengwenzitiid)).getText().toString());
		// Ticks the no-images box; the end of the test checks it stays ticked.
		set.findViewById(R.id.downimageid).performClick();
		set.findViewById(R.id.clean).performClick();
		// Confirming the clear-cache dialog sets the size label to 0M.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0M", ((TextView) set.findViewById(R.id.cleanbuff)).getText().toString());
		Activity page = click(set, R.id.instructions);
		String url = shadowOf((WebView) page.findViewById(R.id.mywebview)).getLastLoadedUrl();
		assertTrue(url.endsWith("/ngnchat/ngnchat/instruction.htm?appid=0"));

		// both choices stay for the next time
		Activity again = click(main, R.id.layout_set);
		// A new settings activity is built, so these values come from storage, not the first
		// screen's views.
		assertTrue(AppHost.texts(again).contains("[大号字]"));
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.downimageid)).isChecked());
	}

	@Test
	public void columnManagerHidesAndMovesColumnsAndTheTabsFollow() {
		MainActivity main = AppHost.start();
		Activity manager = click(main, R.id.addlanmu);
		GridView shown = (GridView) manager.findViewById(R.id.dragGridView);
		// a tap hides a column, a long press drags another onto a new place
		shown.performItemClick(shown.getChildAt(3), 3, 3);
		// The tapped column is now listed last, so the manager's texts end with it.
		AppHost.idle(500);
		assertTrue(AppHost.texts(manager).endsWith("[视频]"));
		View from = shown.getChildAt(7), to = shown.getChildAt(1);
		// Down on item 7, a 1000 ms wait for the long press, then move onto item 1 and lift, which
		// drops it at position 1.
		touch(shown, MotionEvent.ACTION_DOWN, from);
		AppHost.idle(1000);
		touch(shown, MotionEvent.ACTION_MOVE, to);
		touch(shown, MotionEvent.ACTION_UP, to);
		manager.findViewById(R.id.returnback).performClick();
		// The manager's result does not reach main by itself; the pending request is answered as
		// cancelled with no data.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
				null);
		AppHost.back(main);
		assertEquals(Arrays.asList("头条", "网络", "图片", "安徽肥东", "舆情", "学习", "好人", "现场", "交流", "便民"), tabs(main));
	}

	/**
	 * Puts the event at the centre of the view's bounds in the grid's coordinates, with the down
	 * and event times both now.
	 */
	static void touch(View grid, int action, View at) {
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f,
				at.getTop() + at.getHeight() / 2f, 0));
	}

	@Test
	public void weatherInTheMenuAndTheWeatherScreen() {
		MainActivity main = AppHost.start();
		AppHost.idle(1000);
		// today's temperature in the title bar and in the menu's strip
		assertEquals("15℃", ((TextView) main.findViewById(R.id.tianqi_value)).getText().toString());
		// Both the title bar and the menu strip show today's temperature from the weather service.
		assertEquals("15℃", ((TextView) main.findViewById(R.id.temperature)).getText().toString());
		Activity weather = click(main, R.id.weather);
		assertTrue(weather instanceof WeatherActivity);
		AppHost.idle(2000);
		String texts = AppHost.texts(weather);
		// The message argument prints every text when the check fails.
		assertTrue(texts, texts.contains("[15℃]") && texts.contains("[多云]") && texts.contains("[良 PM2.5 62]"));
		assertTrue(texts, texts.contains("[多云] [6-15℃]") && texts.contains("[晴] [7-17℃]") && texts.contains("[小雨] [8-14℃]"));
		// a city the weather service does not know keeps the last weather shown, and the app runs on
		String known = MyApp.TODAYTIANQIID;
		// Crashes are cleared first, so only failures of the new screen count; the id is put back
		// before any assertion runs.
		MyApp.TODAYTIANQIID = "101000000";
		AppHost.crashes.clear();
		weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		AppHost.idle(2000);
		MyApp.TODAYTIANQIID = known;
		assertTrue(AppHost.crashes.isEmpty());
		// The screen still shows the 15℃ read before the unknown city.
		assertTrue(AppHost.texts(weather).contains("[15℃]"));
	}

	@Test
	public void updateIsSilentAtStartTipsFromTheMenuAndOffersANewerVersion() {
		MainActivity main = AppHost.start();
		// An alert dialog here would mean the start-up check offered an update.
		AppHost.idle(1000);
		// the installed version 1 is the region's newest
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.layout_update).performClick();
		AppHost.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// an older build offers the newest, downloads it and hands it to the installer
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 0;
		// With the installed versionCode set to 0 above, the server's version 1 is newer and a
		// dialog offers it.
		main.findViewById(R.id.layout_update).performClick();
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 1，是否下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent[] install = new Intent[1];
		// The assignment inside the lambda keeps the intent that ended the wait.
		AppHost.until(() -> (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		File apk = new File(install[0].getData().getPath());
		// The installer gets a non-empty file named for the county's build.
		assertTrue(apk.getName().equals("zwtzf_feidong.apk") && apk.length() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void regionAppsFromTheMap() {
		MainActivity main = AppHost.start();
		Activity map = click(main, R.id.layout_download);
		// Lu'an's colour lies at point (15, 2000) of the map picture, drawn over the whole screen
		// less 100 picture rows; a first tap marks the city, a second opens its app
		DisplayMetrics screen = map.getResources().getDisplayMetrics();
		// NATIVE graphics gives the map's bitmap real pixels for the colour lookup. x scales
		// column 15 of 120 to the screen width. y scales row 2100 of 3200, row 2000 plus the 100
		// rows left out, to its height. On a 320x470-pixel screen that is (40, 308.4).
		for (int i = 0; i < 2; i++) {
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 15f * screen.widthPixels / 120,
						2100f * screen.heightPixels / 3200, 0));
			}
		}
		AppHost.idle(1000);
		Activity apps = AppHost.follow();
		// The region's apps list shows both cities.
		assertTrue(AppHost.texts(apps).contains("[合肥市] [六安市]"));
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent[] install = new Intent[1];
		AppHost.until(() -> (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		// Confirming downloads the city's build and hands it to the installer.
		assertTrue(install[0].getData().getPath().endsWith("/zwtzf_luan.apk"));
	}

	@Test
	public void localColumnShowsTheRegionsPageAndTheCityPickerOpensAnother() {
		MainActivity main = AppHost.start();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tabs(main).indexOf("安徽肥东"));
		WebView local = (WebView) main.findViewById(R.id.webview);
		AppHost.until(() -> shadowOf(local).getLastLoadedUrl() != null);
		String url = shadowOf(local).getLastLoadedUrl();
		// The local page loads from the stub server's port, so the URL is built from
		// StubServer.port().
		assertEquals("http://127.0.0.1:" + StubServer.port() + "/release3/anhui/hefei/zixun/feidong/list.html", url);

		// the cities around, from the lookup at start; a county without a page of its own opens its list
		Activity picker = click(main, R.id.tip_view);
		assertTrue(AppHost.texts(picker).contains("[合肥市] [肥东县] [长丰县] [六安市] [舒城县]"));
		GridView hefei = (GridView) picker.findViewById(R.id.oncitylist);
		// Position 1 of the oncitylist grid opens a list activity, whose texts show the county's
		// news item.
		hefei.performItemClick(hefei.getChildAt(1), 1, 1);
		Activity county = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(county).contains("[草莓采摘季开启]"));
	}
}
