package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.obmerel.util.BaseGetXmlFromSvr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Format;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A column's page XML, read by the parser the list screens fetch through, fills a news column:
 * members with newstype "1" go to the header pager, all others to the list, in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentListTest {

	private static Map<String, String> item(String id, String title, String newstype, String imgsrc) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("id", id);
		item.put("title", title);
		item.put("time", "2024-05-01 09:00:00");
		item.put("imgcount", imgsrc.isEmpty() ? "0" : "1");
		item.put("imgsrc", imgsrc);
		item.put("newstype", newstype);
		return item;
	}

	@Test
	public void headerItemsGoToThePagerTheRestToTheList() {
		// the column's directory, which config.json would give
		Zwtzf.getInstance().mAppInfo = new Gson().fromJson("{lanmuInfo:[{lanmuid:'105',lanmudir:'toutiao'}]}", AppInfo.class);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		T1Activity column = new T1Activity();
		column.setLanMuID(105);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		// a page as the stand-in server writes it
		String page = Format.members(Arrays.asList(item("20240501000000001", "Head", "1", "img/20240501000000001.jpg"),
				item("20240501000000002", "First", "0", ""), item("20240501000000003", "Second", "", "")),
				"uuid", "title", "intro", "time", "imgcount", "imgsrc", "videourl", "newstype", "zhuanti");
		column.handler.sendMessage(column.handler.obtainMessage(0, BaseGetXmlFromSvr.parse(page)));
		shadowOf(Looper.getMainLooper()).idle();

		List<Map<String, Object>> header = column.mBigImageAdapter.getList();
		assertEquals(1, header.size());
		assertEquals("Head", header.get(0).get("title"));
		assertTrue(((String) header.get(0).get("imgurl")).contains("20240501000000001"));
		List<Map<String, Object>> rows = column.getBaseAdapter().getList();
		assertEquals(2, rows.size());
		assertEquals("20240501000000002", rows.get(0).get("id"));
		assertEquals("Second", rows.get(1).get("title"));
	}
}
