package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 10-16 and 20: news columns, opening items, comments, favourites, share, search, topics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentJobsTest.PageCalls.class)
public class ContentJobsTest {

	/** WebView keeps only its last address: this keeps every one, scripts included. */
	@Implements(WebView.class)
	public static class PageCalls extends ShadowWebView {
		static final List<String> urls = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	public void columnListsRefreshPageAndShowTheSlider() {
		Activity main = start();
		PullToRefreshListView list = (PullToRefreshListView) page(main, 0).getView().findViewById(R.id.pull_refresh_list);
		// the headlines' first page: header items in the slider, the others in the list
		assertTrue(AppHost.texts(main).contains("[县政府召开春季农业生产工作会议]"));
		assertEquals(8, titles(list.getRefreshableView()).size());
		assertFalse(titles(list.getRefreshableView()).contains("县人社局举办春风行动招聘会"));
		// pull up: the next page is added below
		AppHost.pull(list, true);
		assertTrue(titles(list.getRefreshableView()).contains("县人社局举办春风行动招聘会"));
		// pull down: back to the first page
		AppHost.pull(list, false);
		assertEquals(8, titles(list.getRefreshableView()).size());
		// the photo and video columns
		tab(main, "图片");
		assertTrue(titles(rows(main, 1)).contains("春季植树"));
		tab(main, "视频");
		assertTrue(AppHost.texts(main).contains("[视频：社区文艺汇演]"));
	}

	@Test
	public void articleOpensItsPageWithTheFontAndTheBridge() throws Exception {
		Activity main = start();
		ListView list = rows(main, 0);
		AppHost.clickRow(list, "县城新增三条公交线路");
		Activity web = AppHost.follow();
		WebView view = article(web);
		String url = TOUTIAO + "html/20240302090000103/index.html";
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// once the page is loaded (Robolectric's WebView loads nothing: the host tells so) it is told
		// the reader's font size
		PageCalls.urls.clear();
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		AppHost.idle(2500);
		assertTrue(PageCalls.urls.contains("javascript:setFont('" + new GetMyUserInfo(web).getFontSize() + "')"));
		// the page's picture opens in the picture viewer
		pageCall(view, "imagelistner.openImage", TOUTIAO + "img/480/20240302090000103.jpg");
		Activity picture = AppHost.follow();
		assertTrue(picture instanceof PictureYulan);
		// a link to another site goes to the browser, away from the page's bridge
		assertOpensInTheBrowser(view, "http://example.org/a.html");
		// an item with a link of its own opens that link
		AppHost.clickRow(list, "门户网站：一周要闻回顾");
		web = AppHost.follow();
		assertEquals("http://127.0.0.1:8780/api/open/List.aspx", shadowOf(article(web)).getLastLoadedUrl());
	}

	@Test
	public void galleryPagesThroughItsPicturesThenZoomsAndSavesOne() {
		Activity main = start();
		tab(main, "图片");
		AppHost.clickRow(rows(main, 1), "春季植树");
		Activity gallery = AppHost.follow();
		AppHost.idle(3000);
		assertTrue(AppHost.texts(gallery).contains("[1/3] [　　干部群众义务植树]"));
		ViewPager pager = ((PullToRefreshViewPager) gallery.findViewById(R.id.groupimgviewpager)).getRefreshableView();
		pager.setCurrentItem(1, false);
		AppHost.idle(3000);
		assertTrue(AppHost.texts(gallery).contains("[2/3] [　　为新苗浇水]"));
		// the picture shown opens in the viewer, which zooms it and saves it to the gallery
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.image).performClick();
			}
		}
		Activity viewer = AppHost.follow();
		AppHost.idle(3000);
		ImageView picture = (ImageView) viewer.findViewById(R.id.image);
		float fitted = scale(picture);
		pinch(picture);
		assertTrue(scale(picture) > fitted * 1.2f);
		// the gallery app (the media provider) takes the picture's file
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(viewer.getContentResolver()).setNextDatabaseIdForInserts(1);
		shadowOf(viewer.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		viewer.findViewById(R.id.btn_save).performClick();
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.size() > 0);
	}

	@Test
	public void videoPlaysAndFallsBackToItsLowBitrateCopy() throws Exception {
		Activity main = start();
		tab(main, "视频");
		AppHost.clickRow(rows(main, 3), "视频：社区文艺汇演");
		Activity web = AppHost.follow();
		// the article's page opens the other video through the bridge
		String video = "http://127.0.0.1:8780/release3/anhui/hefei/feidong/zixun/shipin/";
		pageCall(article(web), "imagelistner.openNews",
				linkOf(video + "html/20240302130000142/index.html", "openNews", "视频：春耕时节田间忙"));
		Activity content = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(content).contains("机械化作业大大提高了春耕效率"));
		// on this device's 2G network the player takes the low-bitrate copy at once
		Set<Thread> before = AppHost.threads("TimeThread");
		VideoView low = play(content);
		assertEquals(video + "vid/100k/20240301130000141.mp4", shadowOf(low).getVideoPath());
		// on 4G it starts with the full copy and, still not playing after ten seconds, falls back
		shadowOf(content.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
				true, NetworkInfo.State.CONNECTED));
		VideoView high = play(content);
		ShadowVideoView full = shadowOf(high);
		assertEquals(video + "vid/400k/20240301130000141.mp4", full.getVideoPath());
		AppHost.until(() -> full.getVideoPath().equals(video + "vid/100k/20240301130000141.mp4"));
		// closed, the players stop counting the time watched
		Set<Thread> counters = AppHost.threads("TimeThread");
		counters.removeAll(before);
		assertEquals(2, counters.size());
		((Activity) low.getContext()).finish();
		((Activity) high.getContext()).finish();
		AppHost.until(() -> counters.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void commentIsPostedFromAnArticleAndListedWithMine() throws Exception {
		Activity main = start();
		AppHost.clickRow(rows(main, 0), "县城新增三条公交线路");
		Activity web = AppHost.follow();
		// the article's page opens another item as a native article
		pageCall(article(web), "imagelistner.openNews",
				linkOf(TOUTIAO + "html/20240302090000103/index.html", "openNews", "县人大常委会召开第十五次会议"));
		Activity article = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(article).contains("优化营商环境工作情况的报告"));
		// its menu's first entry opens the comment box; an empty comment is refused
		article.findViewById(R.id.moreaction).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		menu.performItemClick(null, 0, 0);
		article.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入您的评论!", ShadowToast.getTextOfLatestToast());
		// so is one from a user who is not logged in, who is sent to log in
		((TextView) article.findViewById(R.id.et_sendmessage)).setText("措施实在，点赞");
		article.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		AppHost.login(article, "13000000002");
		article.findViewById(R.id.btn_send).performClick();
		AppHost.idle(15000);
		assertEquals("发表成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.get(CHAT + "data/pinglun/20240228090000109/1.xml").contains("<content>措施实在，点赞</content>"));
		// the comments' list: the newest first, the next page on a pull up
		article.findViewById(R.id.morepinglunbtn).performClick();
		Activity comments = AppHost.follow();
		AppHost.idle(3000);
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.xiaoxilistvew);
		assertTrue(AppHost.texts(comments).contains("[最新评论(10条)]"));
		assertTrue(AppHost.texts(comments).contains("[措施实在，点赞]"));
		AppHost.pull(list, true);
		ListView rows = list.getRefreshableView();
		assertEquals(11, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// my comments, from the settings
		main.findViewById(R.id.layout_set).performClick();
		AppHost.follow().findViewById(R.id.wodepinglun).performClick();
		Activity mine = AppHost.follow();
		AppHost.idle(3000);
		assertTrue(AppHost.texts(mine).contains("[措施实在，点赞]"));
	}

	@Test
	public void favouriteIsCollectedListedReopenedAndDeleted() {
		Activity main = start();
		AppHost.clickRow(rows(main, 0), "县城新增三条公交线路");
		AppHost.follow().findViewById(R.id.btn_collect).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.layout_collect).performClick();
		Activity favourites = AppHost.follow();
		AppHost.idle(3000);
		ListView list = (ListView) favourites.findViewById(android.R.id.list);
		assertEquals(Collections.singletonList("县城新增三条公交线路"), titles(list));
		// reopened, it is the same article, shared with its description
		AppHost.clickRow(list, "县城新增三条公交线路");
		Activity web = AppHost.follow();
		assertEquals(TOUTIAO + "html/20240302090000103/index.html",
				shadowOf(article(web)).getLastLoadedUrl());
		assertTrue(share(web).getStringExtra(Intent.EXTRA_TEXT).contains("新线路覆盖城东新区和两个工业园区"));
		// a long press deletes it
		View row = list.getChildAt(list.getHeaderViewsCount());
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(3000);
		assertEquals(Collections.emptyList(), titles(list));
	}

	@Test
	public void shareHandsTitleAndLinkToTheChooser() {
		Activity main = start();
		AppHost.clickRow(rows(main, 0), "县城新增三条公交线路");
		Intent shared = share(AppHost.follow());
		assertEquals("县城新增三条公交线路", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(TOUTIAO + "html/20240302090000103/index.html?flag=1"));
	}

	@Test
	public void furtherReadingOpensAnItemAboutTheKeywords() throws Exception {
		Activity main = start();
		AppHost.clickRow(rows(main, 0), "县城新增三条公交线路");
		Activity web = AppHost.follow();
		// the article's bar switched to searching: the keywords go to the page
		web.findViewById(R.id.btn_switch).performClick();
		web.findViewById(R.id.btn_write_comments).performClick();
		((TextView) web.findViewById(R.id.et_sendmessage)).setText("春风行动");
		web.findViewById(R.id.btn_send).performClick();
		AppHost.idle(500);
		assertTrue(PageCalls.urls.contains("javascript:loadExtendNews('春风行动')"));
		// which asks for the items' titles and opens one
		assertEquals("县人社局举办春风行动招聘会|", pageCall(article(web), "imagelistner.furtherReading", "春风行动"));
		pageCall(article(web), "imagelistner.openFurtherNews", "0");
		assertTrue(AppHost.texts(AppHost.follow()).contains("[县人社局举办春风行动招聘会] [县人力资源社会保障局]"));
	}

	@Test
	public void searchFindsItemsPageByPageAndOnSiteReportsApart() {
		Activity main = start();
		main.findViewById(R.id.layout_serach).performClick();
		Activity search = AppHost.follow();
		ListView results = search(search, "植树");
		assertEquals(Collections.singletonList("春季植树"), titles(results));
		// again, from the cache and then the server, and with a space typed after the word
		assertEquals(Collections.singletonList("春季植树"), titles(search(search, "植树")));
		assertEquals(Collections.singletonList("春季植树"), titles(search(search, "植树 ")));
		// a gallery found opens in the gallery
		AppHost.clickRow(results, "春季植树");
		Activity gallery = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(gallery).contains("[1/3] [　　干部群众义务植树]"));
		// ten at a time
		results = search(search, "县");
		assertEquals(10, titles(results).size());
		AppHost.pull((PullToRefreshListView) search.findViewById(R.id.pb_listvew), true);
		assertTrue(titles(results).size() > 10);
		// a new search starts again from the first page
		assertEquals(3, titles(search(search, "老街")).size());
		// the on-site column's search finds only on-site reports
		tab(main, "现场");
		page(main, 7).getView().findViewById(R.id.onsite_search).performClick();
		search = AppHost.follow();
		results = search(search, "现场");
		assertTrue(titles(results).contains("现场：防汛应急演练"));
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			Object item = results.getAdapter().getItem(i);
			assertTrue(item == null || "xianchang".equals(((Map<?, ?>) item).get("column")));
		}
	}

	@Test
	public void topicsShowTheirItemsInBothStyles() {
		Activity main = start();
		ListView list = rows(main, 0);
		// style 5: a header slider over the list
		AppHost.clickRow(list, "乡村振兴专题");
		Activity topic = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(topic).contains("[乡村振兴] [乡村振兴看变化]"));
		ListView items = (ListView) topic.findViewById(android.R.id.list);
		assertTrue(titles(items).containsAll(Arrays.asList("特色种植带动村民增收", "美丽乡村建设见闻")));
		// style 6: the topic's introduction above the list
		AppHost.clickRow(list, "政务服务专题");
		topic = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(topic).contains("[政务服务] [聚焦政务服务改革，看群众办事新体验。]"));
		assertTrue(titles((ListView) topic.findViewById(android.R.id.list)).contains("政务服务“一网通办”"));
	}

	@Test
	public void webColumnLoadsThePortalsList() {
		Activity main = start();
		tab(main, "网络");
		assertEquals("http://127.0.0.1:8780/api/open/List.aspx",
				shadowOf((WebView) page(main, 8).getView().findViewById(R.id.mywebview)).getLastLoadedUrl());
	}

	@Test
	public void localNewsPageOpensAGallery() throws Exception {
		Activity main = start();
		tab(main, "安徽肥东");
		WebView local = ((PullToRefreshWebView) page(main, 2).getView().findViewById(R.id.mywebview2)).getRefreshableView();
		String page = "http://127.0.0.1:8780/release3/anhui/hefei/zixun/feidong/list.html";
		pageCall(local, "mlistner.loadContent", linkOf(page, "loadContent", "图集：古镇春色"));
		Activity gallery = AppHost.follow();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(gallery).contains("[1/2] [　　古镇老街]"));
		assertOpensInTheBrowser(local, "http://example.org/a.html");
	}

	/** The page follows a link to url: it is handed to the browser and not loaded in the page. */
	static void assertOpensInTheBrowser(WebView view, String url) {
		PageCalls.urls.clear();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		assertFalse(PageCalls.urls.contains(url));
	}

	// --- the host's part: the program's start, its tabs, lists and gestures

	static final String TOUTIAO = "http://127.0.0.1:8780/release3/anhui/hefei/feidong/zixun/toutiao/";
	static final String CHAT = "http://127.0.0.1:8780/release3/anhui/hefei/feidong/ngnchat/ngnchat/";

	static Activity start() {
		PageCalls.urls.clear();
		Activity main = AppHost.start();
		AppHost.idle(3000);
		return main;
	}

	static Fragment page(Activity main, int position) {
		return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
	}

	/** The list of the column on the tab at position. */
	static ListView rows(Activity main, int position) {
		return (ListView) page(main, position).getView().findViewById(android.R.id.list);
	}

	/** Taps the view showing text (a tab, a button). */
	static void tab(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
		AppHost.idle(3000);
	}

	static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Searches for the keywords: the results' list. */
	static ListView search(Activity search, String keywords) {
		((TextView) search.findViewById(R.id.pb_search_edit)).setText(keywords);
		search.findViewById(R.id.pb_serach_confirm).performClick();
		AppHost.idle(2000);
		return ((PullToRefreshListView) search.findViewById(R.id.pb_listvew)).getRefreshableView();
	}

	/** Taps the article's share button: what the chooser is asked to send. */
	static Intent share(Activity web) {
		web.findViewById(R.id.btn_share).performClick();
		AppHost.idle(1000);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Taps play on the video's page and confirms the network dialog: the player's view. */
	static VideoView play(Activity content) {
		content.findViewById(R.id.videoplay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		return (VideoView) AppHost.follow().findViewById(R.id.vv);
	}

	static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers spread apart on the view. */
	static void pinch(View view) {
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 12; i++) {
			at[0].x = x - 20 - 10 * i;
			at[1].x = x + 20 + 10 * i;
			at[0].y = at[1].y = view.getHeight() / 2f;
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: i == 12 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
			if (i == 0) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Calls the page's bridge, e.g. "imagelistner.openNews", as the page would. */
	static Object pageCall(WebView page, String call, String... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface(call.substring(0, call.indexOf('.')));
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(call.substring(call.indexOf('.') + 1))) {
				Object result = m.invoke(bridge, (Object[]) args);
				AppHost.idle(1000);
				return result;
			}
		}
		throw new AssertionError(call);
	}

	static WebView article(Activity web) {
		return (WebView) web.findViewById(R.id.mywebview);
	}

	/** The arguments of the page's call (a function's name) on the link with the title. */
	static String[] linkOf(String page, String function, String title) {
		Matcher m = Pattern.compile("\\." + function + "\\('([^\"]*)'\\)[^>]*>" + title + "<").matcher(AppHost.get(page));
		assertTrue(title, m.find());
		return m.group(1).split("','");
	}

	/** The titles of a list's rows. */
	@SuppressWarnings("unchecked")
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Map) {
				titles.add((String) ((Map<String, Object>) adapter.getItem(i)).get("title"));
			}
		}
		return titles;
	}
}
