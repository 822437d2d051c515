/*
 * Drives an on-site report from the main activity's column to the server under Robolectric. The
 * report screen gets a simulated GPS fix, which CountyGeocoder always turns into one county
 * street. It also gets a photo served by the Pictures provider and a 30-second clip. The test then
 * commits three times: without a title, against an unreachable reporter address, and against the
 * stub server. Finally it checks the stored XML, the JSON description and the refreshed column
 * list.
 */
package com.drarivel.fragment.onsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drarivel.zwtzflib.AppHost;
import com.drarivel.zwtzflib.R;
import com.pwp.constant.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnSiteJobsTest.CountyGeocoder.class)
public class OnSiteJobsTest {

	/** The device's geocoder: every position lies on one street of the county. */
	@Implements(Geocoder.class)
	public static class CountyGeocoder {
		/**
		 * Ignores all three arguments and returns one address; the text checked after the fix
		 * joins admin area, locality, sub-locality and thoroughfare in that order.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("安徽省");
			address.setLocality("合肥市");
			address.setSubLocality("肥东县");
			address.setThoroughfare("龙城路");
			return Collections.singletonList(address);
		}
	}

	/** The device's media store, holding one picture. */
	public static class Pictures extends ContentProvider {
		/**
		 * Must be set before the provider is queried, since it is the only value any query
		 * returns.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Any query yields exactly one row holding path; MatrixCursor requires a row as long as
		 * its columns, so the projection must name one column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aReportWithLocationPhotoAndVideoIsUploadedAndShowsInTheColumn() throws Exception {
		Activity main = AppHost.start();
		AppHost.login(main, "13000000001");
		// Tab 7 is taken by position in the indicator's strip, so another column order or column
		// list would open a different column.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(7).performClick();
		AppHost.idle(2000);
		main.findViewById(R.id.create_onsite_tv).performClick();
		Activity create = AppHost.follow();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.88);
		fix.setLongitude(117.47);
		// The shadow location manager hands the fix to the app's listeners; the idle second lets
		// the app reverse-geocode it.
		shadowOf((LocationManager) create.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
		AppHost.idle(1000);
		assertTrue(AppHost.texts(create).contains("[安徽省合肥市肥东县龙城路]"));

		// a photo picked from the device's pictures
		File photo = new File(create.getExternalFilesDir("Pictures"), "dike.jpg");
		// A real 40x30 JPEG, so decoding the picked file gives an image.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Pictures.path = photo.getPath();
		// From here on, content-resolver queries on the media-store authority reach Pictures.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
		create.findViewById(R.id.onsite_add_pic).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_listView)).performItemClick(null, 0, 0);
		Activity pick = AppHost.follow();
		// The picker's layout is reached by position: child 1 of this page is the picture grid,
		// and child 1 of child 0 confirms the choice.
		ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		((GridView) page.getChildAt(1)).performItemClick(null, 0, 0);
		((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
		// Results are not passed between activities by themselves; the picker's intent serves as
		// the request create made.
		shadowOf(create).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());

		// a one-minute-or-less video handed back by another app
		File clip = new File(create.getExternalFilesDir("Movies"), "drill.mp4");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			// Zero bytes, not a real video; the duration read for this path is the 30000 ms, 30 s,
			// added below.
			out.write(new byte[2048]);
		}
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
		create.findViewById(R.id.onsite_add_pic).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_listView)).performItemClick(null, 2, 2);
		// Dialog position 2 starts another app; its request is answered with the clip's file URI.
		Intent videoPick = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(videoPick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		AppHost.idle(500);
		// One delete label per attachment, photo and clip.
		assertTrue(AppHost.texts(create).endsWith("[删除] [删除]"));

		((EditText) create.findViewById(R.id.et_desc)).setText("东堤溃口");

		// without a title the report is refused
		((EditText) create.findViewById(R.id.onsite_content)).setText("龙城路积水已排除。");
		create.findViewById(R.id.onsite_commit).performClick();
		AppHost.idle(500);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.onsite_title)).setText("现场：龙城路排涝");
		// while the report server cannot be reached the upload fails and the report stays
		SharedPreferences config = create.getSharedPreferences("config", 0);
		String reporter = config.getString("reporterurl", "");
		// Port 1 on the loopback address is closed, so the upload fails at once; the saved address
		// is put back before the next commit, which would otherwise fail too.
		config.edit().putString("reporterurl", "127.0.0.1:1").commit();
		create.findViewById(R.id.onsite_commit).performClick();
		AppHost.idle(3000);
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(create).contains("[现场：龙城路排涝] [龙城路积水已排除。]"));
		config.edit().putString("reporterurl", reporter).commit();
		create.findViewById(R.id.onsite_commit).performClick();
		AppHost.idle(3000);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String stored = AppHost.get("release3/anhui/hefei/feidong/zixun/xianchang/xml/1.xml");
		assertTrue(stored.contains("<title>现场：龙城路排涝</title><intro>龙城路积水已排除。</intro><time>"));
		// imgcount is 1 although a photo and a clip were attached.
		assertTrue(stored.contains("<source>王建国</source><imgcount>1</imgcount>"));
		// the description typed under the photo goes with it
		File[] json = new File(AppConstants.APP_JSON_PATH).listFiles();
		assertTrue(new String(Files.readAllBytes(json[json.length - 1].toPath()), "UTF-8").contains("\"sucaiDesc\":\"东堤溃口\""));

		// back in the column, a pull down the list shows the report
		create.onBackPressed();
		// Parents are climbed from the create button up to the pull-to-refresh list that holds it.
		View list = main.findViewById(R.id.create_onsite_tv);
		while (!(list instanceof PullToRefreshListView)) {
			list = (View) list.getParent();
		}
		// false pulls down from the top of the list.
		AppHost.pull((PullToRefreshListView) list, false);
		assertTrue(AppHost.texts(main).contains("[现场：龙城路排涝] [龙城路积水已排除。]"));
	}
}
