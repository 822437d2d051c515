package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivel.fragment.jiaoliu.StartServiceActivity;
import com.drarivel.push.PushDialogActivity;
import com.drarivel.zwtzffuyang.MyMsgNotificationService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The communication jobs (column 400): 张丽 (13000000003) uses the app on this device, the other
 * users act through the stand-in server as their devices would.
 */
@RunWith(AppRunner.class)
public class CommJobsTest {

	static final String CHAT = "http://127.0.0.1:8780/release3/anhui/hefei/feidong/ngnchat/ngnchat/";

	/** Starts the program, logs in and starts the message service MainActivity asked for. */
	static MainActivity start() {
		AppHost.launch();
		AppHost.idle(2000);
		MainActivity main = login((MainActivity) AppHost.follow());
		AppHost.follow();
		return main;
	}

	/** Logs in as LoginActivity's success does, with 张丽's seed data. */
	static MainActivity login(MainActivity main) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", "13000000003");
		user.put("name", "张丽");
		user.put("department", "县委宣传部");
		user.put("levelid", "2");
		user.put("group", "干部");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(user);
		new GetMyUserInfo(main).updatePhoneNum("13000000003");
		new GetMyUserInfo(main, list);
		MainActivity.resume();
		return main;
	}

	/**
	 * Logs out as TouXiangUpdateActivity does, so that the message service's threads, which loop
	 * on after the test as they do after an activity ends, poll as nobody.
	 */
	@After
	public void logout() {
		new GetMyUserInfo(RuntimeEnvironment.getApplication()).setLogouted();
	}

	/** Opens column 400 and its sub-tab. */
	static void column400(MainActivity main, int tab) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		pager.setCurrentItem(9);
		AppHost.idle(500);
		main.findViewById(tab).performClick();
		AppHost.idle(500);
	}

	/** Runs the app until the condition holds or ms of real time have passed. */
	static boolean waitFor(BooleanSupplier condition, int ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			AppHost.idle(200);
		}
		return true;
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	@Test
	public void contacts() throws Exception {
		MainActivity main = start();
		get(CHAT + "push.php?phonenum=13000000002&devid=li-ming"); // 李明's device is online
		column400(main, R.id.jiaoliu_tabbtn4);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[县委办公室] [县政府办公室] [县委宣传部]"), 5000));

		// a department's people, by initial, with the online mark and avatars
		ListView departments = ((BaseFragment) main.getFragmentFromCreatedList(400).get("400")).mPullRefreshListView
				.getRefreshableView();
		departments.performItemClick(departments.getChildAt(3), 3, 3);
		Activity people = AppHost.follow();
		assertTrue(waitFor(() -> AppHost.texts(people).contains("[L] [李明] [科长] [13000000002] [Z] [赵强] [科员] [13000000005]"), 5000));
		PullToRefreshListView refresh = (PullToRefreshListView) people.findViewById(R.id.pb_listvew);
		pull(refresh, true);
		AppHost.idle(2000);
		ListView rows = refresh.getRefreshableView();
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.tubiao_mengban).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.tubiao_mengban).getVisibility());
		String icon = (String) ((Map<?, ?>) rows.getChildAt(2).getTag()).get("iconurl");
		assertTrue(waitFor(() -> ImageLoader.getInstance().getDiskCache().get(icon).exists(), 5000));

		// search all contacts
		rows.getChildAt(1).findViewById(R.id.choose_city_hint).performClick();
		Activity search = AppHost.follow();
		AppHost.idle(2000);
		((EditText) search.findViewById(R.id.pb_search_edit)).setText("科员");
		search.findViewById(R.id.pb_serach_confirm).performClick();
		AppHost.idle(500);
		assertTrue(AppHost.texts(search).endsWith("[C] [陈静] [科员] [13000000004] [Z] [赵强] [科员] [13000000005]"));
	}

	/** Sends a chat message as the other user's device does (receive_message.php). */
	static String send(String sid, String sname, String rid, String rname, String room, int type, String content,
			File file) throws Exception {
		String session = java.util.UUID.randomUUID().toString();
		String pairs = "messagetype:" + type + ",date:2026-01-05 09:30:00,rid:" + rid + ",filename:"
				+ (file == null ? "" : file.getName()) + ",sid:" + sid + ",rname:" + rname + ",sname:" + sname
				+ ",chatroomid:" + room + ",types:4,timeout:0,status:0,subtype:" + (room.equals("1") ? 1 : 2)
				+ ",sessionid:" + session;
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pairstrs", new StringBody(pairs, Charset.forName("utf-8")));
		entity.addPart("content", new StringBody(content, Charset.forName("utf-8")));
		if (file != null) {
			entity.addPart("file", new FileBody(file));
		}
		HttpPost post = new HttpPost(CHAT + "receive_message.php");
		post.setEntity(entity);
		EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
		return session;
	}

	/** The pushes waiting for a user's device, as its poll of push.php takes them. */
	static List<Map<String, Object>> pushes(String phone) throws Exception {
		return new Gson().fromJson(get(CHAT + "push.php?phonenum=" + phone), new TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp", shadows = Recorder.class)
	public void chat() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
		Files.write(minutes.toPath(), "会议纪要".getBytes("UTF-8"));
		MainActivity main = start();
		pushes("13000000002");
		send("13000000002", "李明", "13000000003", "张丽", "1", 0, "下午开会", null);
		String fileSession = send("13000000002", "李明", "13000000003", "张丽", "1", 4, "文件", minutes);
		column400(main, R.id.jiaoliu_tabbtn1);
		// the conversation with its unread badge
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[2] [李明] [01-05 09:30] [文件]"), 15000));
		ListView conversations = ((PullToRefreshListView) main.getFragmentFromCreatedList(400).get("400").getView()
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		conversations.performItemClick(conversations.getChildAt(1), 1, 1);
		ChatActivity chat = (ChatActivity) AppHost.follow();
		assertTrue(waitFor(() -> AppHost.texts(chat).contains("[李明] [下午开会]"), 5000));

		// text, picture, file and voice to 李明
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的");
		chat.findViewById(R.id.btn_send).performClick();
		chat.findViewById(R.id.btn_add).performClick();
		AppHost.idle(500);
		GridView add = (GridView) chat.findViewById(R.id.chat_add_layout);
		add.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = new Intent();
		camera.putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, camera);
		AppHost.idle(2000);
		add.performItemClick(null, 1, 1);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(minutes)));
		AppHost.idle(2000);
		chat.findViewById(R.id.sound_input_btn).performClick();
		View record = chat.findViewById(R.id.btn_rcd);
		int[] at = new int[2];
		record.getLocationInWindow(at);
		chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		Thread.sleep(1200);
		chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
		assertTrue(waitFor(() -> {
			try {
				received.addAll(pushes("13000000002"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return received.size() >= 8;
		}, 10000));
		// 李明's device got them, with receipts for his two messages
		List<String> messages = new ArrayList<String>();
		List<String> receipts = new ArrayList<String>();
		String text = null, file = null;
		for (Map<String, Object> push : received) {
			if (push.get("subtype").equals("4")) {
				receipts.add(push.get("status") + (push.get("sessionid").equals(fileSession) ? "file" : ""));
			} else {
				messages.add(push.get("content") + ":" + push.get("messageType"));
				text = push.get("content").equals("好的") ? (String) push.get("sessionid") : text;
				file = push.get("content").equals("文件") ? (String) push.get("filePath") : file;
			}
		}
		assertEquals(Arrays.asList("好的:0", "图片:2", "文件:4", "语音:1"), messages);
		assertTrue(receipts.containsAll(Arrays.asList("3", "3file", "5", "5file")));
		assertEquals("会议纪要", get(CHAT + file));

		// his receipt comes back to the sender
		get(CHAT + "receive_status.php?pairstrs=types:4,subtype:4,sid:13000000002,rid:13000000003,sessionid:" + text
				+ ",status:5,date:2026-01-05%2010:00:00,sname:" + URLEncoder.encode("李明", "UTF-8") + ",rname:"
				+ URLEncoder.encode("张丽", "UTF-8"));
		assertTrue(waitFor(() -> AppHost.texts(chat).contains("[好的] [对方已阅读 2026-01-05 10:00:00]"), 10000));

		// his file, downloaded and opened
		ListView bubbles = ((PullToRefreshListView) chat.findViewById(R.id.xiaoxilistvew)).getRefreshableView();
		bubbles.getChildAt(2).findViewById(R.id.tv_chatimg_left).performClick();
		Activity download = AppHost.follow();
		Button open = (Button) download.findViewById(R.id.download_file_open);
		assertEquals("下载", open.getText());
		open.performClick();
		assertTrue(waitFor(() -> open.getText().equals("打开"), 5000));
		open.performClick();
		Intent view = shadowOf(download).getNextStartedActivity();
		assertEquals("text/plain", view.getType());
		assertEquals("会议纪要", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

		// the conversation, read now, and then deleted from the list
		download.finish();
		chat.finish();
		back(main);
		AppHost.idle(3000); // the list reloads on resume
		assertTrue(waitFor(() -> AppHost.texts(conversations).startsWith(" [李明] ["), 5000));
		conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> !AppHost.texts(conversations).contains("[李明]"), 5000));
	}

	static String receipt(String sid, String sname, String session, int status) throws Exception {
		return get(CHAT + "receive_status.php?pairstrs=types:4,subtype:4,sid:" + sid + ",rid:13000000003,sessionid:"
				+ session + ",status:" + status + ",date:2026-01-05%2010:00:00,sname:" + URLEncoder.encode(sname, "UTF-8")
				+ ",rname:" + URLEncoder.encode("张丽", "UTF-8"));
	}

	@Test
	public void groupChatStatistics() throws Exception {
		MainActivity main = start();
		pushes("13000000002");
		pushes("13000000005");
		column400(main, R.id.jiaoliu_tabbtn2);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[县政府办工作群] [3人]"), 5000));
		ListView groups = ((PullToRefreshListView) main.getFragmentFromCreatedList(400).get("400").getView()
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		ChatActivity chat = (ChatActivity) AppHost.follow();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周五例会");
		chat.findViewById(R.id.btn_send).performClick();
		AppHost.idle(2000);

		// every other member's device gets it and answers
		List<Map<String, Object>> toLi = pushes("13000000002");
		List<Map<String, Object>> toZhao = pushes("13000000005");
		assertEquals("周五例会", toLi.get(0).get("content"));
		assertEquals(toLi.get(0).get("sessionid"), toZhao.get(0).get("sessionid"));
		String session = (String) toLi.get(0).get("sessionid");
		receipt("13000000002", "李明", session, 3);
		receipt("13000000005", "赵强", session, 3);
		receipt("13000000002", "李明", session, 5);
		assertTrue(waitFor(() -> AppHost.texts(chat).contains("[周五例会] [1 对方已收到1 对方已阅读0 对方已下载]"), 10000));

		// the message's statistics, which stay right when a new receipt refreshes them
		ListView bubbles = ((PullToRefreshListView) chat.findViewById(R.id.xiaoxilistvew)).getRefreshableView();
		bubbles.getChildAt(1).findViewById(R.id.tv_chatcontent_right).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chat_popwindow_tv_tongji).performClick();
		Activity statistics = AppHost.follow();
		assertTrue(waitFor(() -> AppHost.texts(statistics).equals(" [统计] [接收] [1人] [赵强] [13000000005] [2026-01-05 10:00:00]"
				+ " [打开] [阅读] [1人] [李明] [13000000002] [2026-01-05 10:00:00] [下载] [0人]"), 3000));
		receipt("13000000005", "赵强", session, 5);
		assertTrue(waitFor(() -> AppHost.texts(statistics).contains("[接收] [0人] [打开] [阅读] [2人]"), 10000));
	}

	/** Returns to an activity as Android does when the one above it finishes: it pauses and resumes. */
	static void back(Activity activity) {
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		AppHost.idle(500);
	}

	/** Hands a finished activity's result to the one that asked for it. */
	static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		AppHost.idle(500);
	}

	/** Clicks the list's row that shows the text, once it shows. */
	static void clickRow(ListView list, String text) {
		waitFor(() -> AppHost.texts(list).contains("[" + text + "]"), 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains("[" + text + "]")) {
				list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
				return;
			}
		}
		throw new AssertionError(text + " not in " + AppHost.texts(list));
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void groups() throws Exception {
		MainActivity main = start();
		column400(main, R.id.jiaoliu_tabbtn2);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[县政府办工作群] [3人]"), 5000));
		View list = main.getFragmentFromCreatedList(400).get("400").getView();

		// create
		list.findViewById(R.id.newcreateid).performClick();
		Activity create = AppHost.follow();
		((EditText) create.findViewById(R.id.name)).setText("宣传工作组");
		((EditText) create.findViewById(R.id.discribe)).setText("宣传口的协作");
		create.findViewById(R.id.btncmptid).performClick();
		assertTrue(waitFor(create::isFinishing, 5000));
		back(main);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[宣传工作组] [1人] [宣传口的协作]"), 5000));

		// its members: two added from the contacts, one removed
		list.findViewById(R.id.bianjiid).performClick();
		Activity edit = AppHost.follow();
		clickRow(((PullToRefreshListView) edit.findViewById(R.id.zuqunlist)).getRefreshableView(), "宣传工作组");
		Activity members = AppHost.follow();
		AppHost.idle(2000);
		GridView grid = (GridView) members.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity contacts = AppHost.follow();
		AppHost.idle(1000);
		ListView people = ((PullToRefreshListView) contacts.findViewById(R.id.pb_listvew)).getRefreshableView();
		clickRow(people, "李明");
		clickRow(people, "赵强");
		contacts.findViewById(R.id.addcmpt).performClick();
		assertTrue(waitFor(contacts::isFinishing, 5000));
		result(contacts, members);
		assertTrue(waitFor(() -> AppHost.texts(members).contains("[张丽] [李明] [赵强]"), 5000));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> AppHost.texts(members).endsWith("组群成员] [张丽] [李明]"), 5000));

		// renamed
		members.findViewById(R.id.zuqunname).performClick();
		Activity rename = AppHost.follow();
		((EditText) rename.findViewById(R.id.name)).setText("宣传协作组");
		rename.findViewById(R.id.btncmptid).performClick();
		assertTrue(waitFor(rename::isFinishing, 5000));
		result(rename, members);
		assertTrue(AppHost.texts(members).contains("[组群名称] [宣传协作组]"));
		members.finish();
		edit.finish();
		back(main);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[宣传协作组] [2人] [宣传口的协作]"), 5000));

		// deleted
		list.findViewById(R.id.deleteid).performClick();
		Activity delete = AppHost.follow();
		clickRow(((PullToRefreshListView) delete.findViewById(R.id.zuqunlist)).getRefreshableView(), "宣传协作组");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> !AppHost.texts(delete).contains("[宣传协作组]"), 5000));
		delete.finish();
		back(main);
		assertTrue(waitFor(() -> !AppHost.texts(main).contains("[宣传协作组]"), 5000));
		assertTrue(AppHost.texts(main).contains("[县政府办工作群] [3人]"));
	}

	/** Pulls a pull-to-refresh list as a finger does, down from its top or up from its bottom. */
	static void pull(View list, boolean down) {
		float x = list.getWidth() / 2f, from = down ? 10 : list.getHeight() - 10, by = down ? 600 : -600;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 60; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, from + by * i / 60, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, x, from + by, 0));
		AppHost.idle(500);
	}

	/** Posts to ngnchat_renwu.php as a device does. */
	static void post(String... form) throws Exception {
		HttpPost post = new HttpPost(CHAT + "ngnchat_renwu.php");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
	}

	@Test
	@Config(qualifiers = "w360dp-h3000dp")
	public void tasks() throws Exception {
		MainActivity main = start();
		column400(main, R.id.jiaoliu_tabbtn3);
		View list = main.getFragmentFromCreatedList(400).get("400").getView();

		// a new task with 李明 as its owner
		list.findViewById(R.id.newcreateid).performClick();
		Activity create = AppHost.follow();
		((EditText) create.findViewById(R.id.name)).setText("秋季宣传方案");
		((EditText) create.findViewById(R.id.discribe)).setText("十月前定稿");
		create.findViewById(R.id.rlzhuyaofuzeren).performClick();
		Activity owner = AppHost.follow();
		clickRow(((PullToRefreshListView) owner.findViewById(R.id.pb_listvew)).getRefreshableView(), "李明");
		result(owner, create);
		assertEquals("李明", ((TextView) create.findViewById(R.id.zhuyaofuzeren)).getText().toString());
		create.findViewById(R.id.btncmptid).performClick();
		assertTrue(waitFor(create::isFinishing, 5000));
		back(main);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[秋季宣传方案] [2人] [十月前定稿]"), 5000));

		// renamed
		list.findViewById(R.id.bianjiid).performClick();
		Activity edit = AppHost.follow();
		clickRow(((PullToRefreshListView) edit.findViewById(R.id.zuqunlist)).getRefreshableView(), "秋季宣传方案");
		Activity task = AppHost.follow();
		task.findViewById(R.id.zuqunname).performClick();
		Activity rename = AppHost.follow();
		((EditText) rename.findViewById(R.id.name)).setText("秋季宣传工作方案");
		rename.findViewById(R.id.btncmptid).performClick();
		assertTrue(waitFor(rename::isFinishing, 5000));
		result(rename, task);
		task.finish();
		edit.finish();
		back(main);
		assertTrue(waitFor(() -> AppHost.texts(main).contains("[秋季宣传工作方案] [2人] [十月前定稿]"), 5000));

		// its updates: eleven from 李明's device, one from here, a comment on it, and the next page
		String id = null;
		for (Map<String, Object> t : GetXmlFromLocalOrSvr.parse(get(CHAT + "get_myinfo2.php?optid=4&acount=13000000002"))) {
			id = t.get("name").equals("秋季宣传工作方案") ? (String) t.get("id") : id;
		}
		for (int i = 1; i <= 11; i++) {
			post("optid", "1", "renwuid", id, "acount", "13000000002", "name", "李明", "content", "进展" + i, "sendtime",
					"2026-01-0" + (i < 10 ? i : 9) + " 08:" + (10 + i) + ":00");
		}
		ListView tasks = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		clickRow(tasks, "秋季宣传工作方案");
		Activity updates = AppHost.follow();
		updates.findViewById(R.id.writegengxinid).performClick();
		((EditText) updates.findViewById(R.id.et_sendmessage)).setText("初稿已完成");
		updates.findViewById(R.id.btn_send).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) updates.findViewById(R.id.xiaoxilistvew);
		ListView rows = pull.getRefreshableView();
		assertTrue(waitFor(() -> AppHost.texts(rows.getChildAt(1)).contains("[张丽]") && AppHost.texts(rows.getChildAt(1))
				.contains("[初稿已完成\r\n]"), 5000));
		rows.getChildAt(1).findViewById(R.id.fabiaoid).performClick();
		((EditText) updates.findViewById(R.id.et_sendmessage)).setText("请补充数据");
		updates.findViewById(R.id.btn_send).performClick();
		assertTrue(waitFor(() -> AppHost.texts(rows.getChildAt(1)).contains("张丽:请补充数据"), 5000));
		AppHost.idle(2000);
		assertEquals(12, rows.getAdapter().getCount()); // ten updates and the list's header and footer
		pull(pull, false);
		assertTrue(waitFor(() -> AppHost.texts(pull).contains("[进展2\r\n]"), 5000));
		assertEquals(14, rows.getAdapter().getCount());

		// deleted
		updates.finish();
		back(main);
		list.findViewById(R.id.deleteid).performClick();
		Activity delete = AppHost.follow();
		clickRow(((PullToRefreshListView) delete.findViewById(R.id.zuqunlist)).getRefreshableView(), "秋季宣传工作方案");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> !AppHost.texts(delete).contains("[秋季宣传工作方案]"), 5000));
		delete.finish();
		back(main);
		assertTrue(waitFor(() -> !AppHost.texts(main).contains("[秋季宣传工作方案]"), 5000));
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void pushes() throws Exception {
		String article = "http://127.0.0.1:8780/release3/anhui/hefei/feidong/zixun/toutiao/html/20240301083000101/index.html";
		MainActivity main = start();
		pushes("13000000002");
		pushes("13000000005");

		// a leader's instruction forwarded to people, and to a department, as the article's
		// instruction dialog opens these screens
		Intent people = new Intent(main, TongXunLuAddToZuQunActivity.class).putExtra("type", "1")
				.putExtra("title", "请各部门抓好春耕").putExtra("url", article);
		Activity pick = Robolectric.buildActivity(TongXunLuAddToZuQunActivity.class, people).setup().get();
		ListView contacts = ((PullToRefreshListView) pick.findViewById(R.id.pb_listvew)).getRefreshableView();
		clickRow(contacts, "李明");
		pick.findViewById(R.id.addcmpt).performClick();
		assertTrue(waitFor(pick::isFinishing, 5000));
		assertEquals("请各部门抓好春耕", pushes("13000000002").get(0).get("content"));
		assertEquals(0, pushes("13000000005").size());
		Intent departments = new Intent(main, ContainerActivity.class).putExtra("title", "请各部门抓好春耕").putExtra("url",
				article);
		Activity container = Robolectric.buildActivity(ContainerActivity.class, departments).setup().get();
		ListView list = ((PullToRefreshListView) container.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> AppHost.texts(list).contains("[县政府办公室]"), 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains("[县政府办公室]")) {
				list.getChildAt(i).findViewById(R.id.checkbok).performClick();
			}
		}
		container.findViewById(R.id.addcmpt).performClick();
		assertTrue(waitFor(container::isFinishing, 5000));
		for (String phone : new String[] { "13000000002", "13000000005" }) {
			Map<String, Object> push = pushes(phone).get(0);
			assertEquals("3", push.get("types"));
			assertEquals(article, push.get("contenturl"));
		}

		// an instruction pushed to this user shows in a dialog, which opens the article
		HttpPost post = new HttpPost(CHAT + "writepushNews.php");
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("userType", "4"),
				new BasicNameValuePair("type", "2"), new BasicNameValuePair("data", "13000000003"),
				new BasicNameValuePair("title", "请宣传部跟进"), new BasicNameValuePair("ctnurl", article)), "UTF-8"));
		new DefaultHttpClient().execute(post);
		Activity[] dialog = new Activity[1];
		assertTrue(waitFor(() -> (dialog[0] = AppHost.follow()) != null, 25000));
		assertTrue(dialog[0] instanceof PushDialogActivity);
		assertTrue(AppHost.texts(dialog[0]).contains("[请宣传部跟进]"));
		dialog[0].findViewById(R.id.news_look).performClick();
		Activity web = AppHost.follow();
		assertEquals(article, shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());

		// a chat message shows as a notification, which opens the conversation
		send("13000000002", "李明", "13000000003", "张丽", "1", 0, "请回电话", null);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1, 25000));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("政务资讯", shadowOf(notification).getContentTitle());
		assertEquals("李明:请回电话", shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertTrue(waitFor(() -> AppHost.texts(chat).contains("[李明] [请回电话]"), 5000));
	}

	/** A device's records of one kind of usage statistics, as the stand-in keeps them. */
	static List<Map<String, Object>> records(String list, String device) throws Exception {
		return new Gson().fromJson(get(CHAT.replace("/ngnchat/ngnchat/", "/ngnchat/stat/") + "records.php?list=" + list
				+ "&devuuid=" + device), new TypeToken<List<Map<String, Object>>>() {
				}.getType());
	}

	@Test
	public void messageService() throws Exception {
		// this device sends its statistics on every tick rather than in one hour of the day
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("isSendData", "1").commit();
		AppHost.launch();
		AppHost.idle(2000);
		MainActivity main = login((MainActivity) AppHost.follow());
		String device = main.getSharedPreferences("config", 0).getString("phoneid", "");
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyMsgNotificationService.class.getName(), asked.getComponent().getClassName());
		Thread.sleep(4000); // the app runs a while before the service starts
		ServiceController<MyMsgNotificationService> service = Robolectric.buildService(MyMsgNotificationService.class,
				asked).create().startCommand(0, 1);

		// its threads poll the pushes and send the operations and the device's data
		assertTrue(waitFor(() -> {
			try {
				return get(CHAT + "user_alive_stat.php").contains("13000000003") && !records("operate", device).isEmpty()
						&& !records("devInfo", device).isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000));
		assertTrue(records("devInfo", device).toString().contains("objectid=com.drarivel.zwtzffuyang"));
		service.destroy();

		// the next start, from StartServiceActivity, sends the times the last one counted
		Robolectric.buildActivity(StartServiceActivity.class).setup();
		Intent again = null;
		for (int t = 0; t < 20 && again == null; t++) {
			Thread.sleep(100);
			again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals(MyMsgNotificationService.class.getName(), again.getComponent().getClassName());
		Robolectric.buildService(MyMsgNotificationService.class, again).create().startCommand(0, 1);
		assertTrue(waitFor(() -> {
			try {
				return !records("activiTime", device).isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000));
		// the app was active for longer than the service ran
		Map<String, Object> times = records("activiTime", device).get(0);
		assertTrue(Integer.parseInt((String) times.get("activiTime")) > Integer.parseInt((String) times.get("serviceTime")));
		assertTrue(Integer.parseInt((String) times.get("serviceTime")) > 0);
	}

	/** Builds an activity with the extras its callers give it. */
	static Activity open(Class<? extends Activity> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		AppHost.idle(1000);
		return activity;
	}

	@Test
	public void groupAndTaskScreensRefuseWhatTheCodeRefuses() throws Exception {
		start();
		// an empty name or update
		Activity create = open(ZuQunNewActivity.class);
		create.findViewById(R.id.btncmptid).performClick();
		assertEquals("请输入组群名称!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, GetXmlFromLocalOrSvr.parse(get(CHAT + "get_myinfo2.php?optid=2&acount=13000000003")).size());
		Activity task = open(RenWuNewActivity.class);
		task.findViewById(R.id.btncmptid).performClick();
		assertEquals("请输入任务名称!", ShadowToast.getTextOfLatestToast());

		// a group that 李明 leads: no renaming, adding or deleting by anyone else
		Activity group = open(ZuQunChangeActivity.class, "gid", "g1714521600000", "gname", "县政府办工作群", "master",
				"13000000002");
		group.findViewById(R.id.zuqunname).performClick();
		assertEquals("对不起，您无权编辑该组群名称!", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) group.findViewById(R.id.grid);
		assertTrue(waitFor(() -> AppHost.texts(group).endsWith("[李明] [张丽] [赵强]"), 5000));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals("对不起，您无权添加用户!", ShadowToast.getTextOfLatestToast());
		Activity delete = open(ZuQunShanChuActivity.class);
		clickRow(((PullToRefreshListView) delete.findViewById(R.id.zuqunlist)).getRefreshableView(), "县政府办工作群");
		assertEquals("对不起，您无权删除该组群!", ShadowToast.getTextOfLatestToast());
	}

	/** Robolectric's MediaRecorder; what it records is left in its output file, as on a device. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		String path;

		@Implementation
		protected void setOutputFile(String path) {
			super.setOutputFile(path);
			this.path = path;
		}

		@Implementation
		protected void stop() {
			super.stop();
			try {
				Files.write(new File(path).toPath(), "#!AMR\n".getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
