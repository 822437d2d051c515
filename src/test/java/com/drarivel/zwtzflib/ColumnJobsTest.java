/*
 * Tests the study, public opinion and good people columns on a 360x640 dp xhdpi screen, set by
 * @Config, from a fresh start of the app. tab taps a column's tab by title and returns the view of
 * the fragment the main activity created for that column id. The tests then wait with
 * AppHost.listed or clickRow for rows the stub server sends, follow the activities those rows
 * open, and check the loaded URL or the texts. Two tests change shared data, the server's Store or
 * the user's column list, and put it back.
 */
package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/** Jobs 17 to 19: the study, public opinion and good people columns, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColumnJobsTest {

	/** Taps the column's tab; returns the column's page. */
	static View tab(MainActivity main, String title, int lanmuid) {
		// The indicator's first child holds one TextView per tab; a tab is tapped only when its
		// text equals title.
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) main.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Three seconds let the column's fragment be created and start loading.
		AppHost.idle(3000);
		// Created fragments are keyed by the column id as a string, such as "111".
		return main.getFragmentFromCreatedList(lanmuid).get("" + lanmuid).getView();
	}

	static String loadedUrl(Activity web) {
		// Null while the page's web view has loaded nothing.
		return shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl();
	}

	@Test
	public void studyListAndAnExamAskedAndAnsweredInTheChat() {
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000001");
		View page = tab(main, "学习", 111);
		AppHost.until(() -> AppHost.listed(page, "公文写作规范要点"));

		// The second sub-tab lists exams, each with its setter.
		page.findViewById(R.id.tabbtn2).performClick();
		AppHost.until(() -> AppHost.listed(page, "出题人:县委组织部"));
		AppHost.clickRow(page, "党规党纪知识测试");
		Activity exam = AppHost.follow();
		// the stand-in asks the paper's questions one by one and takes each answer
		AppHost.until(() -> AppHost.texts(exam).contains("第1题（选择题）"));
		((EditText) exam.findViewById(R.id.et_sendmessage)).setText("a");
		// Each answer is sent as a chat message, and the next question follows it.
		exam.findViewById(R.id.btn_send).performClick();
		AppHost.until(() -> AppHost.texts(exam).contains("第2题（填空题）"));
		((EditText) exam.findViewById(R.id.et_sendmessage)).setText("1921");
		exam.findViewById(R.id.btn_send).performClick();
		// The summary line counts questions and right answers, here 2 of 2 for 100 points.
		AppHost.until(() -> AppHost.texts(exam).contains("[答题结束：共2题，答对2题，得分100]"));
	}

	@Test
	public void publicOpinionSubColumnsAndTheLeaderInstructionMenu() {
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000001");
		View page = tab(main, "舆情", 102);
		// a leader is shown the items kept for leaders
		AppHost.until(() -> AppHost.listed(page, "舆情要报：农民工工资支付") && AppHost.listed(page, "网民关注城东道路施工进度"));
		// The sub-column buttons are looked up in the main window, not in the page.
		main.findViewById(R.id.tabbtn2).performClick();
		AppHost.until(() -> AppHost.listed(page, "网民建议增设便民停车位"));
		main.findViewById(R.id.tabbtn1).performClick();
		AppHost.clickRow(page, "舆情要报：农民工工资支付");
		Activity web = AppHost.follow();
		// A leader's item opens with type=yuqing added to its URL.
		assertTrue(loadedUrl(web).endsWith("/zixun/feidongyuqing1/html/20240304083000202/index.html?type=yuqing"));
		web.findViewById(R.id.moreaction).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		// For this item the menu offers a single entry.
		assertEquals(1, menu.getCount());
		AppHost.clickRow(menu, "领导批示");
		// The leader instruction shows the bottom comment bar.
		assertEquals(View.VISIBLE, web.findViewById(R.id.bottompinglunid).getVisibility());
	}

	@Test
	public void afterAColumnChangeThePublicOpinionPageHasItsOwnSubColumnBar() {
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000001");
		// the column list changes as the column manager stores it: 102 leaves and comes back
		GetMyUserInfo user = new GetMyUserInfo(main);
		String columns = user.getLanMuConfigList();
		// Removing "102," turns, for example, "111,102,130" into "111,130"; resuming with and then
		// without the change makes the main activity rebuild the column.
		user.setLanMuConfigList(columns.replace("102,", ""));
		MainActivity.resume();
		user.setLanMuConfigList(columns);
		MainActivity.resume();

		View page = tab(main, "舆情", 102);
		// The rebuilt column is the custom tab fragment, and the main activity's own sub-column
		// frame stays GONE.
		assertTrue(main.getFragmentFromCreatedList(102).get("102") instanceof YuQingTabCustomFragment);
		assertEquals(View.GONE, main.findViewById(R.id.yuqing_framlayout).getVisibility());
		page.findViewById(R.id.tabbtn3).performClick();
		AppHost.clickRow(page, "开学季校园周边交通整治");
		assertTrue(loadedUrl(AppHost.follow()).endsWith("/zixun/yuqing3/html/20240304110000221/index.html"));
	}

	@Test
	public void publicOpinionItemsForLeadersAreHiddenFromOthers() {
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000004");
		View page = tab(main, "舆情", 102);
		AppHost.until(() -> AppHost.listed(page, "网民关注城东道路施工进度"));
		// Checked after another item has appeared, so the list has loaded and the leader-only item
		// is truly absent.
		assertFalse(AppHost.listed(page, "舆情要报：农民工工资支付"));
	}

	@Test
	public void goodPeopleRankingByPinyinOpensAPersonsTopicAndItsVote() {
		MainActivity main = AppHost.start();
		View page = tab(main, "好人", 130);
		page.findViewById(R.id.haoren_tabbtn2).performClick();
		// the stand-in sends the newest first (周, 李, 张); the grid sorts by the pinyin initial
		AppHost.until(() -> AppHost.texts(main).contains("[张德明]"));
		String texts = AppHost.texts(main);
		// The initials are L, Z and Z. 李 comes first, and 周 and 张 keep the server's order, so
		// sorting by more than the first letter would fail here.
		assertTrue(texts, texts.indexOf("[李秀兰]") < texts.indexOf("[周国强]") && texts.indexOf("[周国强]") < texts.indexOf("[张德明]"));

		AppHost.clickRow(page, "李秀兰");
		// The row's dialog carries a button to the person's topic.
		ShadowDialog.getLatestDialog().findViewById(R.id.haorenbang_zhuanti_btn).performClick();
		Activity topic = AppHost.follow();
		AppHost.clickRow(topic.getWindow().getDecorView(), "李秀兰：孝老爱亲好儿媳");
		Activity vote = AppHost.follow();
		AppHost.until(() -> AppHost.texts(vote).contains("[点赞]") && AppHost.texts(vote).contains("[推荐]"));
		vote.findViewById(R.id.button_command_one).performClick();
		AppHost.idle(1000);
		// The vote page's first button adds one like, which the chat server counts for this
		// person's topic.
		assertEquals("点赞:1\n", AppHost.get(new GetXmlFromLocalOrSvr(main).getChatUrl() + "vote_haoren.php?specialurl=lixiulan"));
	}

	@Test
	public void goodPeopleTopicsFromTheListsAndTheSearch() {
		MainActivity main = AppHost.start();
		View page = tab(main, "好人", 130);
		page.findViewById(R.id.haoren_tabbtn3).performClick();
		AppHost.clickRow(page, "学习周国强见义勇为事迹");
		View topic = AppHost.follow().getWindow().getDecorView();
		AppHost.until(() -> AppHost.listed(topic, "周国强：见义勇为救起落水儿童"));
		// grown past a page, the topic shows the next page under the first when pulled up
		List<Map<String, String>> seed = Store.list("news/zhouguoqiang");
		for (int i = 0; i < 10; i++) {
			Map<String, String> item = new HashMap<String, String>();
			// Ids run from "20240301100003510" to "20240301100003519", and times from 10:00:00 to
			// 10:09:00; staying under 10 items keeps the minute a single digit.
			item.put("id", "2024030110000" + (3510 + i));
			item.put("title", "周国强事迹报道" + i);
			item.put("time", "2024-03-01 10:0" + i + ":00");
			Store.add("news/zhouguoqiang", item);
		}
		PullToRefreshListView pull = (PullToRefreshListView) topic.findViewById(R.id.pull_refresh_list);
		// Pulling down refreshes the first page, which now holds the new items; pulling up loads
		// the next page, where the seed item has moved.
		AppHost.pull(pull, false);
		AppHost.pull(pull, true);
		AppHost.until(() -> AppHost.listed(topic, "周国强事迹报道0") && AppHost.listed(topic, "周国强：见义勇为救起落水儿童"));
		// The saved seed items are added back after Store.take.
		Store.take("news/zhouguoqiang");
		for (Map<String, String> item : seed) {
			Store.add("news/zhouguoqiang", item);
		}

		page.findViewById(R.id.haoren_tabbtn2).performClick();
		AppHost.until(() -> AppHost.listed(page, "张德明"));
		page.findViewById(R.id.haorenbang_search_buttoninbanner).performClick();
		Activity search = AppHost.follow();
		((EditText) search.findViewById(R.id.pb_search_edit)).setText("张");
		// The search for the surname 张 lists the person, whose row opens the person's topic.
		search.findViewById(R.id.pb_serach_confirm).performClick();
		AppHost.clickRow(search.getWindow().getDecorView(), "张德明");
		View person = AppHost.follow().getWindow().getDecorView();
		AppHost.until(() -> AppHost.listed(person, "张德明：三十年守护乡村小学"));
	}

	@Test
	public void theThreeDimensionalBrowserIsDownloadedAndHandedToTheInstaller() throws IOException {
		MainActivity main = AppHost.start();
		View page = tab(main, "好人", 130);
		// the device is on Wi-Fi, with no Chrome to show the 3D hall
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is shown as connected, so tapping the 3D picture leads to the popup with the
		// download option.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		page.findViewById(R.id.image_3d).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.opt_upload).performClick();
		Intent[] install = new Intent[1];
		AppHost.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The installer gets the package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("haoren3dbrowser.apk", apk.getName());
		// The downloaded file opens as a zip with at least one entry.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.size() > 0);
		}
	}
}
