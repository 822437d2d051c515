package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.drarivel.zwtzffuyang.MyMsgNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToMainWithTheConfiguredColumnsAndTheFirstList() {
		// The splash comes first; two seconds of clock let it hand over to the main screen.
		assertTrue(AppHost.launch() instanceof SplashActivity);
		AppHost.idle(2000);
		Activity main = AppHost.follow();
		assertTrue(main instanceof MainActivity);

		// config.json's columns with a uuid, in uuid order; 110 is named by the region
		PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getCount(); i++) {
			titles.add(tabs.getPageTitle(i).toString());
		}
		// Other tests reach columns by position in this order, so changing it breaks their
		// indices.
		assertEquals(Arrays.asList("头条", "图片", "安徽肥东", "视频", "舆情", "学习", "好人", "现场", "网络", "交流", "便民"),
				titles);
		// the first column's list is filled from the stand-in's items
		AppHost.idle(3000);
		assertTrue(AppHost.texts(main).contains("[文明城市创建志愿服务活动启动]"));
		// the side menu is built and the message service asked for
		assertNotNull(main.findViewById(R.id.setting_fragment_touxiang_imgv));
		// This takes the next started service, which must be the message service.
		assertEquals(MyMsgNotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
	}
}
