/*
 * Drives the communication column end to end under Robolectric: the logged-in user works the
 * screens on this device, and other users' devices are imitated by HTTP calls to a local chat
 * server. Helpers send chat messages as multipart posts, read a user's waiting pushes as JSON
 * through Gson, post read receipts and task updates, and fetch usage-statistics records, and the
 * tests check what the screens show against what the server hands out. A read of push.php takes
 * the pushes waiting for a user, so tests read a queue once early to empty it, and later reads see
 * only what the test itself caused. The logged-in state and the "config" SharedPreferences are
 * shared between the app, its message service and these helpers, so start() must run before any
 * screen is used.
 */
package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.push.PushDialogActivity;
import com.drarivel.zwtzffuyang.MyMsgNotificationService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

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

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The communication jobs (column 400): 张丽 (13000000003) uses the app on this device, the other
 * users act through the stand-in server as their devices would.
 */
@RunWith(AppRunner.class)
public class CommJobsTest {

	/**
	 * Base of every chat-server request in this class; records() swaps its last two path segments
	 * to reach the statistics side of the same server.
	 */
	static final String CHAT = "http://127.0.0.1:8780/release3/anhui/hefei/feidong/ngnchat/ngnchat/";

	/** Starts the program, logs 张丽 in and starts the message service MainActivity asked for. */
	static MainActivity start() {
		// The returned main screen is the one every test later drives, so later lookups of
		// fragments and views go through it.
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000003");
		AppHost.follow();
		return main;
	}

	/**
	 * Logs out as TouXiangUpdateActivity does, so that the message service's threads, which loop
	 * on after the test as they do after an activity ends, poll as nobody.
	 */
	@After
	public void logout() {
		// JUnit runs this after every test, including failing ones, so a test that dies midway
		// still leaves no user logged in for the next.
		new GetMyUserInfo(RuntimeEnvironment.getApplication()).setLogouted();
	}

	/** Opens column 400 and its sub-tab. */
	static void column400(MainActivity main, int tab) {
		// The pager and the tab buttons belong to main, so this works only after start() has shown
		// the main screen.
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Page index 9 is where this helper finds column 400; the idle that follows lets the
		// page's fragment build its views before the tab button is looked up on main, where an
		// unbuilt page would give null.
		pager.setCurrentItem(9);
		AppHost.idle(500);
		main.findViewById(tab).performClick();
		AppHost.idle(500);
	}

	@Test
	public void contacts() throws Exception {
		MainActivity main = start();
		// Polling push.php with a devid registers that device as online, which later shows as the
		// hidden mask on that contact's row.
		AppHost.get(CHAT + "push.php?phonenum=13000000002&devid=li-ming"); // 李明's device is online
		column400(main, R.id.jiaoliu_tabbtn4);
		AppHost.until(() -> AppHost.texts(main).contains("[县委办公室] [县政府办公室] [县委宣传部]"));

		// a department's people, by initial, with the online mark and avatars
		ListView departments = ((BaseFragment) main.getFragmentFromCreatedList(400).get("400")).mPullRefreshListView
				.getRefreshableView();
		// Positions here count the list's non-data rows, so the index is the row as laid out, not
		// the department's place in the text above.
		departments.performItemClick(departments.getChildAt(3), 3, 3);
		Activity people = AppHost.follow();
		AppHost.until(() -> AppHost.texts(people).contains("[L] [李明] [科长] [13000000002] [Z] [赵强] [科员] [13000000005]"));
		PullToRefreshListView refresh = (PullToRefreshListView) people.findViewById(R.id.pb_listvew);
		// Refreshes the people list so its rows are rebuilt with the online state set by the
		// earlier poll; the idle gives the reload time to finish.
		AppHost.pull(refresh, false);
		AppHost.idle(2000);
		ListView rows = refresh.getRefreshableView();
		// Child 2 is the contact whose device polled above, so its mask is gone; child 3 never
		// polled and keeps the mask visible.
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.tubiao_mengban).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.tubiao_mengban).getVisibility());
		// Each row's tag is the map it was built from, and its iconurl is the key the image loader
		// caches the avatar under.
		String icon = (String) ((Map<?, ?>) rows.getChildAt(2).getTag()).get("iconurl");
		// The avatar counts as loaded only once Universal Image Loader's disk cache holds a file
		// for that URL.
		AppHost.until(() -> ImageLoader.getInstance().getDiskCache().get(icon).exists());

		// search all contacts
		rows.getChildAt(1).findViewById(R.id.choose_city_hint).performClick();
		// Child 1 holds the search hint, and clicking it opens the search screen picked up here.
		Activity search = AppHost.follow();
		AppHost.idle(2000);
		((EditText) search.findViewById(R.id.pb_search_edit)).setText("科员");
		// The expected text includes a contact outside the department opened above, which shows
		// the search runs over every contact and matches on the title field.
		search.findViewById(R.id.pb_serach_confirm).performClick();
		AppHost.idle(500);
		// endsWith is used because the search box and other fixed text come before the result
		// rows.
		assertTrue(AppHost.texts(search).endsWith("[C] [陈静] [科员] [13000000004] [Z] [赵强] [科员] [13000000005]"));

		// opened again, the department's people come from the encoded list the app kept
		departments.performItemClick(departments.getChildAt(3), 3, 3);
		// The department list kept its rows, so the same child can be clicked again without
		// reloading column 400.
		Activity again = AppHost.follow();
		AppHost.until(() -> AppHost.texts(again).contains("[L] [李明] [科长] [13000000002] [Z] [赵强] [科员] [13000000005]"));
	}

	/** Sends a chat message as the other user's device does (receive_message.php). */
	static String send(String sid, String sname, String rid, String rname, String room, int type, String content,
			File file) throws Exception {
		// A fresh random session id keeps each sent message distinct, and returning it lets a test
		// match receipts to this message.
		String session = java.util.UUID.randomUUID().toString();
		// pairstrs is a comma-separated list of key:value items with no escaping, so names and
		// file names passed here must not contain ',' or ':'; room "1" is what the one-to-one
		// tests use and gets subtype 1, every other room gets 2.
		String pairs = "messagetype:" + type + ",date:2026-01-05 09:30:00,rid:" + rid + ",filename:"
				+ (file == null ? "" : file.getName()) + ",sid:" + sid + ",rname:" + rname + ",sname:" + sname
				+ ",chatroomid:" + room + ",types:4,timeout:0,status:0,subtype:" + (room.equals("1") ? 1 : 2)
				+ ",sessionid:" + session;
		// The text travels in two UTF-8 string parts so Chinese names and content survive the
		// multipart encoding.
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pairstrs", new StringBody(pairs, Charset.forName("utf-8")));
		entity.addPart("content", new StringBody(content, Charset.forName("utf-8")));
		// A file part is added only for file messages; text messages send an empty filename in
		// pairstrs instead.
		if (file != null) {
			entity.addPart("file", new FileBody(file));
		}
		HttpPost post = new HttpPost(CHAT + "receive_message.php");
		post.setEntity(entity);
		// Reading the body to a string consumes the whole response so the post has completed
		// before the method returns; its content is not checked.
		EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
		return session;
	}

	/** The pushes waiting for a user's device, as its poll of push.php takes them. */
	static List<Map<String, Object>> pushes(String phone) {
		// Gson turns each JSON object into a map; JSON numbers would come back as Double, so the
		// tests' equals checks against strings such as "4" rely on the server sending these fields
		// as strings.
		return new Gson().fromJson(AppHost.get(CHAT + "push.php?phonenum=" + phone), new TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}

	@Test
	@Config(qualifiers = "w360dp-h3000dp", shadows = Recorder.class)
	public void chat() throws Exception {
		// Every media source the app plays reports a 2000 ms duration, so voice and video items
		// have a length without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// A file with known content lets the test compare the copy the other device receives, and
		// later the downloaded copy, against the original text.
		File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
		Files.write(minutes.toPath(), "会议纪要".getBytes("UTF-8"));
		MainActivity main = start();
		// Empties the other user's queue so the count of nine pushes below holds only what this
		// test causes.
		pushes("13000000002");
		// Type 0 is a text and type 4 a file, the same codes the app's own messages carry in the
		// check on messages below.
		send("13000000002", "李明", "13000000003", "张丽", "1", 0, "下午开会", null);
		// The file message's session is kept so its receipts can be told apart from those for the
		// text.
		String fileSession = send("13000000002", "李明", "13000000003", "张丽", "1", 4, "文件", minutes);
		column400(main, R.id.jiaoliu_tabbtn1);
		// the conversation with its unread badge
		AppHost.until(() -> AppHost.texts(main).contains("[2] [李明] [01-05 09:30] [文件]"));
		// The conversation list is reached through column 400's fragment view rather than main,
		// because the pull-to-refresh list id lives in that fragment.
		ListView conversations = ((PullToRefreshListView) main.getFragmentFromCreatedList(400).get("400").getView()
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Child 1 is the first conversation, after the list's header row.
		conversations.performItemClick(conversations.getChildAt(1), 1, 1);
		ChatActivity chat = (ChatActivity) AppHost.follow();
		AppHost.until(() -> AppHost.texts(chat).contains("[李明] [下午开会]"));

		// text, picture, file, video and voice to 李明
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的");
		// The text goes out first; the attachments below follow in the order the check on messages
		// expects.
		chat.findViewById(R.id.btn_send).performClick();
		// Opens the attachment grid; its positions 0, 1 and 2 give the picture, file and video
		// items used next.
		chat.findViewById(R.id.btn_add).performClick();
		AppHost.idle(500);
		GridView add = (GridView) chat.findViewById(R.id.chat_add_layout);
		// Position 0 asks, through a dialog, where the picture comes from; item 0 leads to an
		// activity started for a result.
		add.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = new Intent();
		// The bitmap goes in the "data" extra, which is where a camera app puts a small picture
		// when no output file was given.
		camera.putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// Robolectric only records the started activity, so the result is handed back by hand to
		// the request the chat made.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, camera);
		AppHost.idle(2000);
		add.performItemClick(null, 1, 1);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(minutes)));
		AppHost.idle(2000);
		// a video chosen as a file, which the phone's media index does not know
		File clip = new File(minutes.getParent(), "clip.mp4");
		// The 64 zero bytes only give the file a size; nothing reads them as a real video.
		Files.write(clip.toPath(), new byte[64]);
		add.performItemClick(null, 2, 2);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(clip)));
		AppHost.idle(2000);
		// Switches the input bar to voice, which shows the record button looked up next.
		chat.findViewById(R.id.sound_input_btn).performClick();
		View record = chat.findViewById(R.id.btn_rcd);
		int[] at = new int[2];
		// The button's window position plus 5 pixels puts both touches just inside it, and
		// dispatching through the activity routes them as a real touch would.
		record.getLocationInWindow(at);
		chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// Real time passes between down and up so the recording has a length; the Recorder shadow
		// below writes the file when it stops.
		Thread.sleep(1200);
		chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
		// Each poll takes the new pushes and appends them, and the wait ends at nine: five
		// messages plus two receipts for each of the two incoming messages.
		AppHost.until(() -> received.addAll(pushes("13000000002")) && received.size() >= 9);
		// 李明's device got them, with receipts for his two messages
		List<String> messages = new ArrayList<String>();
		List<String> receipts = new ArrayList<String>();
		String text = null, file = null;
		for (Map<String, Object> push : received) {
			// Receipts come with subtype "4"; everything else is a message.
			if (push.get("subtype").equals("4")) {
				// Each receipt becomes its status, plus "file" when it belongs to the file
				// message, so the four expected tokens are two statuses for each incoming message.
				receipts.add(push.get("status") + (push.get("sessionid").equals(fileSession) ? "file" : ""));
			} else {
				// The message kind is read from "messageType", not the lower-case key used when
				// sending, because this is how pushes come back from push.php.
				messages.add(push.get("content") + ":" + push.get("messageType"));
				// The text's session and the file's server path are kept for the read receipt and
				// the download check below.
				text = push.get("content").equals("好的") ? (String) push.get("sessionid") : text;
				file = push.get("content").equals("文件") ? (String) push.get("filePath") : file;
			}
		}
		// Kinds must arrive in send order: text 0, picture 2, file 4, video 3, voice 1.
		assertEquals(Arrays.asList("好的:0", "图片:2", "文件:4", "视频:3", "语音:1"), messages);
		assertTrue(receipts.containsAll(Arrays.asList("3", "3file", "5", "5file")));
		// The pushed file path is relative to the chat base, and fetching it must give back the
		// original text.
		assertEquals("会议纪要", AppHost.get(CHAT + file));

		// his receipt comes back to the sender
		AppHost.get(CHAT + "receive_status.php?pairstrs=types:4,subtype:4,sid:13000000002,rid:13000000003,sessionid:" + text
				+ ",status:5,date:2026-01-05%2010:00:00,sname:" + URLEncoder.encode("李明", "UTF-8") + ",rname:"
				+ URLEncoder.encode("张丽", "UTF-8"));
		// The sent text's bubble must gain the read label with the receipt's time.
		AppHost.until(() -> AppHost.texts(chat).contains("[好的] [对方已阅读 2026-01-05 10:00:00]"));

		// his file, downloaded and opened
		ListView bubbles = ((PullToRefreshListView) chat.findViewById(R.id.xiaoxilistvew)).getRefreshableView();
		// Child 2 comes after the header and the first incoming text, so it is the incoming file's
		// bubble.
		bubbles.getChildAt(2).findViewById(R.id.tv_chatimg_left).performClick();
		Activity download = AppHost.follow();
		Button open = (Button) download.findViewById(R.id.download_file_open);
		// Before the download the button offers to download; once the file is local it changes to
		// open, which the wait below watches for.
		assertEquals("下载", open.getText());
		open.performClick();
		AppHost.until(() -> open.getText().equals("打开"));
		open.performClick();
		// Opening fires a view intent whose MIME type comes from the .txt name and whose data
		// points at the downloaded local copy.
		Intent view = shadowOf(download).getNextStartedActivity();
		assertEquals("text/plain", view.getType());
		assertEquals("会议纪要", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

		// the conversation, read now, and then deleted from the list
		download.finish();
		// The chat closes before going back so main resumes and reloads its list, now with the
		// messages read.
		chat.finish();
		AppHost.back(main);
		AppHost.idle(3000); // the list reloads on resume
		// A row starting straight with the name has no unread badge in front of it any more.
		AppHost.until(() -> AppHost.texts(conversations).startsWith(" [李明] ["));
		// The long-click listener is called directly, which is how the delete confirmation dialog
		// is raised here.
		conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getChildAt(1), 1, 1);
		// Confirming removes the conversation, and the wait checks that its name leaves the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> !AppHost.texts(conversations).contains("[李明]"));
	}

	static String receipt(String sid, String sname, String session, int status) throws IOException {
		// The receiver is fixed to the logged-in user, so every receipt built here is addressed to
		// this device.
		return AppHost.get(CHAT + "receive_status.php?pairstrs=types:4,subtype:4,sid:" + sid + ",rid:13000000003,sessionid:"
				+ session + ",status:" + status + ",date:2026-01-05%2010:00:00,sname:" + URLEncoder.encode(sname, "UTF-8")
				+ ",rname:" + URLEncoder.encode("张丽", "UTF-8"));
	}

	@Test
	public void groupChatStatistics() throws Exception {
		MainActivity main = start();
		// Both other group members' queues are emptied so each read below sees this group message
		// first.
		pushes("13000000002");
		pushes("13000000005");
		column400(main, R.id.jiaoliu_tabbtn2);
		// The group row shows its member count, here three people.
		AppHost.until(() -> AppHost.texts(main).contains("[县政府办工作群] [3人]"));
		ListView groups = ((PullToRefreshListView) main.getFragmentFromCreatedList(400).get("400").getView()
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Child 2 is the row laid out for this group after the list's non-data rows.
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		ChatActivity chat = (ChatActivity) AppHost.follow();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周五例会");
		chat.findViewById(R.id.btn_send).performClick();
		AppHost.idle(2000);

		// every other member's device gets it and answers
		List<Map<String, Object>> toLi = pushes("13000000002");
		List<Map<String, Object>> toZhao = pushes("13000000005");
		assertEquals("周五例会", toLi.get(0).get("content"));
		// One group message fans out to each member with a single shared session id, which the
		// receipts below refer to.
		assertEquals(toLi.get(0).get("sessionid"), toZhao.get(0).get("sessionid"));
		String session = (String) toLi.get(0).get("sessionid");
		// Two first-level receipts, then a second status from the first member: the expected
		// counts are one and one with none downloaded, so a member's later status replaces the
		// earlier one.
		receipt("13000000002", "李明", session, 3);
		receipt("13000000005", "赵强", session, 3);
		receipt("13000000002", "李明", session, 5);
		AppHost.until(() -> AppHost.texts(chat).contains("[周五例会] [1 对方已收到1 对方已阅读0 对方已下载]"));

		// the message's statistics, which stay right when a new receipt refreshes them
		ListView bubbles = ((PullToRefreshListView) chat.findViewById(R.id.xiaoxilistvew)).getRefreshableView();
		// A long press on the outgoing bubble opens a popup menu whose statistics entry is clicked
		// next.
		bubbles.getChildAt(1).findViewById(R.id.tv_chatcontent_right).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chat_popwindow_tv_tongji).performClick();
		Activity statistics = AppHost.follow();
		// The whole screen text is compared, so both the per-status counts and each member's name,
		// account and receipt time must match.
		AppHost.until(() -> AppHost.texts(statistics).equals(" [统计] [接收] [1人] [赵强] [13000000005] [2026-01-05 10:00:00]"
				+ " [打开] [阅读] [1人] [李明] [13000000002] [2026-01-05 10:00:00] [下载] [0人]"));
		// The second member's later status moves him too, leaving no one at the first level and
		// two at the read level, which shows the open screen refreshes on a new receipt.
		receipt("13000000005", "赵强", session, 5);
		AppHost.until(() -> AppHost.texts(statistics).contains("[接收] [0人] [打开] [阅读] [2人]"));
	}

	/** Hands a finished activity's result to the one that asked for it. */
	static void result(Activity from, Activity to) {
		// Robolectric does not route a finished activity's result back by itself, so the result
		// code and intent are passed to the request the target last started.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		// The idle lets the receiving activity's handler, and any reload it starts, run before the
		// caller checks the screen.
		AppHost.idle(500);
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void groups() throws Exception {
		MainActivity main = start();
		column400(main, R.id.jiaoliu_tabbtn2);
		AppHost.until(() -> AppHost.texts(main).contains("[县政府办工作群] [3人]"));
		// The list fragment's view holds the create, edit and delete buttons used through this
		// test.
		View list = main.getFragmentFromCreatedList(400).get("400").getView();

		// create
		list.findViewById(R.id.newcreateid).performClick();
		Activity create = AppHost.follow();
		((EditText) create.findViewById(R.id.name)).setText("宣传工作组");
		((EditText) create.findViewById(R.id.discribe)).setText("宣传口的协作");
		create.findViewById(R.id.btncmptid).performClick();
		// The create screen finishes itself once the server has accepted the new group.
		AppHost.until(create::isFinishing);
		AppHost.back(main);
		// A new group starts with one member, its creator, and shows its description.
		AppHost.until(() -> AppHost.texts(main).contains("[宣传工作组] [1人] [宣传口的协作]"));

		// its members: two added from the contacts, one removed
		list.findViewById(R.id.bianjiid).performClick();
		Activity edit = AppHost.follow();
		AppHost.clickRow(edit.findViewById(R.id.zuqunlist), "宣传工作组");
		Activity members = AppHost.follow();
		AppHost.idle(2000);
		GridView grid = (GridView) members.findViewById(R.id.grid);
		// Child 1 of the member grid follows the creator and opens the contact picker used to add
		// members.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity contacts = AppHost.follow();
		AppHost.idle(1000);
		ListView people = ((PullToRefreshListView) contacts.findViewById(R.id.pb_listvew)).getRefreshableView();
		// Clicking a row marks that contact; two rows are marked before adding.
		AppHost.clickRow(people, "李明");
		AppHost.clickRow(people, "赵强");
		contacts.findViewById(R.id.addcmpt).performClick();
		AppHost.until(contacts::isFinishing);
		// The picked contacts reach the member screen only through its activity result.
		result(contacts, members);
		AppHost.until(() -> AppHost.texts(members).contains("[张丽] [李明] [赵强]"));
		// A long press puts the grid in delete mode; the click that follows picks the third
		// member, and the confirm button removes it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the creator and the first added member remain at the end of the screen text.
		AppHost.until(() -> AppHost.texts(members).endsWith("组群成员] [张丽] [李明]"));

		// renamed
		members.findViewById(R.id.zuqunname).performClick();
		Activity rename = AppHost.follow();
		((EditText) rename.findViewById(R.id.name)).setText("宣传协作组");
		rename.findViewById(R.id.btncmptid).performClick();
		AppHost.until(rename::isFinishing);
		// The rename result updates the member screen's name row, checked right after.
		result(rename, members);
		assertTrue(AppHost.texts(members).contains("[组群名称] [宣传协作组]"));
		members.finish();
		edit.finish();
		AppHost.back(main);
		// The count is one creator plus two added minus one removed, giving two.
		AppHost.until(() -> AppHost.texts(main).contains("[宣传协作组] [2人] [宣传口的协作]"));

		// deleted
		list.findViewById(R.id.deleteid).performClick();
		Activity delete = AppHost.follow();
		// Picking the group in the delete screen raises a confirmation dialog, which is accepted
		// next.
		AppHost.clickRow(delete.findViewById(R.id.zuqunlist), "宣传协作组");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> !AppHost.texts(delete).contains("[宣传协作组]"));
		delete.finish();
		AppHost.back(main);
		AppHost.until(() -> !AppHost.texts(main).contains("[宣传协作组]"));
		// Deleting the new group must leave the existing group untouched.
		assertTrue(AppHost.texts(main).contains("[县政府办工作群] [3人]"));
	}

	/** Posts to ngnchat_renwu.php as a device does. */
	static void post(String... form) throws Exception {
		HttpPost post = new HttpPost(CHAT + "ngnchat_renwu.php");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// form holds name and value in turn; an odd count throws ArrayIndexOutOfBoundsException
		// when the last name has no value.
		for (int i = 0; i < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		// The form is encoded as UTF-8 so the Chinese names and contents reach the server intact.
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
		// Opens the owner picker, whose choice comes back through result() below.
		create.findViewById(R.id.rlzhuyaofuzeren).performClick();
		Activity owner = AppHost.follow();
		AppHost.clickRow(owner.findViewById(R.id.pb_listvew), "李明");
		result(owner, create);
		assertEquals("李明", ((TextView) create.findViewById(R.id.zhuyaofuzeren)).getText().toString());
		create.findViewById(R.id.btncmptid).performClick();
		AppHost.until(create::isFinishing);
		AppHost.back(main);
		// The task shows two people, its creator and the owner chosen above.
		AppHost.until(() -> AppHost.texts(main).contains("[秋季宣传方案] [2人] [十月前定稿]"));

		// renamed
		list.findViewById(R.id.bianjiid).performClick();
		Activity edit = AppHost.follow();
		AppHost.clickRow(edit.findViewById(R.id.zuqunlist), "秋季宣传方案");
		Activity task = AppHost.follow();
		// The task screen must show the description the task was created with.
		assertEquals("十月前定稿", ((TextView) task.findViewById(R.id.renwudiscribe)).getText().toString());
		task.findViewById(R.id.zuqunname).performClick();
		Activity rename = AppHost.follow();
		((EditText) rename.findViewById(R.id.name)).setText("秋季宣传工作方案");
		rename.findViewById(R.id.btncmptid).performClick();
		AppHost.until(rename::isFinishing);
		result(rename, task);
		task.finish();
		edit.finish();
		AppHost.back(main);
		AppHost.until(() -> AppHost.texts(main).contains("[秋季宣传工作方案] [2人] [十月前定稿]"));

		// its updates: eleven from 李明's device, one from here, a comment on it, and the next page
		String id = null;
		// The task's id is looked up in the owner's own list from the server; if several tasks
		// match, the loop keeps the last.
		for (Map<String, Object> t : GetXmlFromLocalOrSvr.parse(AppHost.get(CHAT + "get_myinfo2.php?optid=4&acount=13000000002"))) {
			id = t.get("name").equals("秋季宣传工作方案") ? (String) t.get("id") : id;
		}
		// Eleven updates from the owner's account, each with its own number in the text.
		for (int i = 1; i <= 11; i++) {
			// The day digit is i capped at 9 so the date stays well formed, and the minute is 10 +
			// i: i = 11 gives day 9 and minute 21.
			post("optid", "1", "renwuid", id, "acount", "13000000002", "name", "李明", "content", "进展" + i, "sendtime",
					"2026-01-0" + (i < 10 ? i : 9) + " 08:" + (10 + i) + ":00");
		}
		ListView tasks = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		AppHost.clickRow(tasks, "秋季宣传工作方案");
		Activity updates = AppHost.follow();
		// Opens the input bar used for writing a new update.
		updates.findViewById(R.id.writegengxinid).performClick();
		((EditText) updates.findViewById(R.id.et_sendmessage)).setText("初稿已完成");
		updates.findViewById(R.id.btn_send).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) updates.findViewById(R.id.xiaoxilistvew);
		ListView rows = pull.getRefreshableView();
		// Row 1 is the newest entry, which must be this user's own update; the app keeps the
		// content with a trailing CRLF.
		AppHost.until(() -> AppHost.texts(rows.getChildAt(1)).contains("[张丽]") && AppHost.texts(rows.getChildAt(1))
				.contains("[初稿已完成\r\n]"));
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.laypinglun).getVisibility()); // no comments yet
		// The comment button on that update opens the same input bar, so the next send is a
		// comment on it.
		rows.getChildAt(1).findViewById(R.id.fabiaoid).performClick();
		((EditText) updates.findViewById(R.id.et_sendmessage)).setText("请补充数据");
		updates.findViewById(R.id.btn_send).performClick();
		AppHost.until(() -> AppHost.texts(rows.getChildAt(1)).contains("张丽:请补充数据"));
		AppHost.idle(2000);
		// Twelve updates exist, eleven sent plus this one, but only the first page of ten is
		// shown.
		assertEquals(12, rows.getAdapter().getCount()); // ten updates and the list's header and footer
		// The true pull asks for the next page, which holds the two oldest updates, one and two,
		// so the count grows from 12 to 14.
		AppHost.pull(pull, true);
		AppHost.until(() -> AppHost.texts(pull).contains("[进展2\r\n]"));
		assertEquals(14, rows.getAdapter().getCount());

		// deleted
		updates.finish();
		AppHost.back(main);
		// Back on main, the delete button opens the screen listing the tasks that can be deleted.
		list.findViewById(R.id.deleteid).performClick();
		Activity delete = AppHost.follow();
		AppHost.clickRow(delete.findViewById(R.id.zuqunlist), "秋季宣传工作方案");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> !AppHost.texts(delete).contains("[秋季宣传工作方案]"));
		delete.finish();
		AppHost.back(main);
		AppHost.until(() -> !AppHost.texts(main).contains("[秋季宣传工作方案]"));
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void pushes() throws Exception {
		MainActivity main = start();
		// Both department members' queues are emptied so the counts and first pushes below come
		// from this test alone.
		pushes("13000000002");
		pushes("13000000005");

		// a leader's instruction on a public-opinion article, forwarded to people, then to a department
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
		AppHost.idle(2000);
		AppHost.clickRow(main.getFragmentFromCreatedList(102).get("102").getView(), "网民关注城东道路施工进度");
		Activity web = AppHost.follow();
		// The article URL the web view loaded is kept to check that every instruction carries it.
		String article = shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl();
		Activity pick = instruct(web, "从人员列表选择");
		AppHost.clickRow(pick.findViewById(R.id.pb_listvew), "李明");
		// The unreachable-server case runs first on the same screen, so the real send right after
		// proves the screen still works.
		failsOutOfReach(pick);
		pick.findViewById(R.id.addcmpt).performClick();
		AppHost.until(pick::isFinishing);
		assertEquals("网民关注城东道路施工进度", pushes("13000000002").get(0).get("content"));
		// Only the person picked gets the instruction; the other member's queue stays empty.
		assertEquals(0, pushes("13000000005").size());
		Activity container = instruct(web, "从部门列表选择");
		ListView list = ((PullToRefreshListView) container.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		AppHost.until(() -> AppHost.texts(list).contains("[县政府办公室]"));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains("[县政府办公室]")) {
				// Ticking the checkbox on the department's row sends to everyone in it.
				list.getChildAt(i).findViewById(R.id.checkbok).performClick();
			}
		}
		failsOutOfReach(container);
		container.findViewById(R.id.addcmpt).performClick();
		AppHost.until(container::isFinishing);
		// Each member of the department gets a push of type "3" that carries the article's URL.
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
		// follow() is retried until the push opens a screen; the one-slot array carries it out of
		// the lambda.
		AppHost.until(() -> (dialog[0] = AppHost.follow()) != null);
		assertTrue(dialog[0] instanceof PushDialogActivity);
		assertTrue(AppHost.texts(dialog[0]).contains("[请宣传部跟进]"));
		// The look button opens the article from the push in a web view.
		dialog[0].findViewById(R.id.news_look).performClick();
		assertEquals(article, shadowOf((WebView) AppHost.follow().findViewById(R.id.mywebview)).getLastLoadedUrl());

		// a chat message shows as a notification, which opens the conversation
		send("13000000002", "李明", "13000000003", "张丽", "1", 0, "请回电话", null);
		// The notification is read back through Robolectric's shadow of the system notification
		// manager.
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("政务资讯", shadowOf(notification).getContentTitle());
		assertEquals("李明:请回电话", shadowOf(notification).getContentText());
		// The PendingIntent's saved intent is the one the app built, and building ChatActivity
		// from it stands in for tapping the notification.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		AppHost.until(() -> AppHost.texts(chat).contains("[李明] [请回电话]"));
	}

	/** Writes a leader's instruction from the article's menu and sends it on to whom the choice names: the screen that opens. */
	static Activity instruct(Activity web, String choice) {
		// The more-actions button opens a popup whose instruction entry is clicked next.
		web.findViewById(R.id.moreaction).performClick();
		AppHost.clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "领导批示");
		((EditText) web.findViewById(R.id.et_sendmessage)).setText("请相关部门跟进");
		web.findViewById(R.id.btn_send).performClick();
		AlertDialog[] to = new AlertDialog[1];
		// The wait takes the latest dialog only once it is showing a list, since an older dialog
		// may still be the latest one.
		AppHost.until(() -> (to[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && to[0].isShowing() && to[0].getListView() != null);
		AppHost.clickRow(to[0].getListView(), choice);
		return AppHost.follow();
	}

	/** While the server is out of reach, the instruction chosen fails to go out and the screen stays. */
	static void failsOutOfReach(Activity screen) {
		// The chat server address lives in the shared "config" preferences, so changing it
		// redirects the next send.
		SharedPreferences config = screen.getSharedPreferences("config", 0);
		String chat = config.getString("chaturl", "");
		// Port 1 on the local host is the unreachable address used here.
		config.edit().putString("chaturl", "127.0.0.1:1").commit();
		screen.findViewById(R.id.addcmpt).performClick();
		// A failed send must show its error toast and leave the screen open.
		AppHost.until(() -> "批示推送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// The address the app had is put back so the real send that follows can reach the server.
		config.edit().putString("chaturl", chat).commit();
	}

	/** A device's records of one kind of usage statistics, as the stand-in keeps them. */
	static List<Map<String, Object>> records(String list, String device) {
		// The statistics records are read from the server's stat path; list names the kind, and
		// devuuid picks out one device.
		return new Gson().fromJson(AppHost.get(CHAT.replace("/ngnchat/ngnchat/", "/ngnchat/stat/") + "records.php?list=" + list
				+ "&devuuid=" + device), new TypeToken<List<Map<String, Object>>>() {
				}.getType());
	}

	@Test
	public void messageService() throws Exception {
		// this device sends its statistics on every tick rather than in one hour of the day
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("isSendData", "1").commit();
		// The app is started and logged in without start(), so the service it asks for is not
		// started yet and can be built by hand below.
		MainActivity main = AppHost.start();
		AppHost.login(main, "13000000003");
		// phoneid is the device id the service reports under, used to find this device's records.
		String device = main.getSharedPreferences("config", 0).getString("phoneid", "");
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyMsgNotificationService.class.getName(), asked.getComponent().getClassName());
		Thread.sleep(4000); // the app runs a while before the service starts
		// Threads running before the service starts are set aside, so only the ones it starts are
		// counted.
		Set<Thread> before = serviceThreads();
		ServiceController<MyMsgNotificationService> service = Robolectric.buildService(MyMsgNotificationService.class,
				asked).create().startCommand(0, 1);
		Set<Thread> threads = serviceThreads();
		threads.removeAll(before);
		// The service starts one thread under each of the four names serviceThreads() looks for.
		assertEquals(4, threads.size());

		// its threads poll the pushes and send the operations and the device's data
		AppHost.until(() -> AppHost.get(CHAT + "user_alive_stat.php").contains("13000000003")
				&& !records("operate", device).isEmpty() && !records("devInfo", device).isEmpty());
		// The device data must name the app's package as its object id.
		assertTrue(records("devInfo", device).toString().contains("objectid=com.drarivel.zwtzffuyang"));
		service.destroy();
		// its threads end with it
		AppHost.until(() -> threads.stream().noneMatch(Thread::isAlive));
		// an operation sent after that leaves the times counted, which are not sent yet
		int sent = records("operate", device).size();
		// A login operation recorded after the service is gone still lands in the local store.
		OperateServer.insertData(OperateValue.TYPE_STATE, OperateValue.SUBTYPE_STATE_LOGIN, "13000000003", 0, 0);
		AppHost.idle(1000);
		// The upload is run by hand with the destroyed service's context, since no service thread
		// is left to send it.
		OperateServer.uploading(service.get());
		// The count taken before the destroy is the baseline the new upload must pass.
		AppHost.until(() -> records("operate", device).size() > sent);
		AppHost.idle(1000);

		// the next start, from StartServiceActivity, sends the times the last one counted
		Robolectric.buildActivity(StartServiceActivity.class).setup();
		Intent[] again = new Intent[1];
		AppHost.until(() -> (again[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		assertEquals(MyMsgNotificationService.class.getName(), again[0].getComponent().getClassName());
		// The new start sends the active and service times the previous run counted.
		Robolectric.buildService(MyMsgNotificationService.class, again[0]).create().startCommand(0, 1);
		AppHost.until(() -> !records("activiTime", device).isEmpty());
		// the app was active for longer than the service ran
		Map<String, Object> times = records("activiTime", device).get(0);
		// The app's active time must be larger than the service's, and the service's time must be
		// above zero.
		assertTrue(Integer.parseInt((String) times.get("activiTime")) > Integer.parseInt((String) times.get("serviceTime")));
		assertTrue(Integer.parseInt((String) times.get("serviceTime")) > 0);
	}

	/** The service's polling, broadcasting, statistics and server-probing threads now running. */
	static Set<Thread> serviceThreads() {
		// Threads are found by name, and the four sets are joined into one.
		Set<Thread> threads = AppHost.threads("GetPushThread");
		threads.addAll(AppHost.threads("SendbroadThread"));
		threads.addAll(AppHost.threads("ListenOperate"));
		threads.addAll(AppHost.threads("NetWorkState"));
		return threads;
	}

	@Test
	public void messageServiceProbesTheServersAgainWhenTheAppIsBack() throws Exception {
		// the service starts with the app's settings, but no main screen counts the app's run yet
		AppHost.launch();
		AppHost.idle(2000);
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		Set<Thread> before = AppHost.threads("NetWorkState");
		// Only create() runs here, which is enough to start the server probe.
		ServiceController<MyMsgNotificationService> service = Robolectric.buildService(MyMsgNotificationService.class).create();
		Set<Thread> probes = AppHost.threads("NetWorkState");
		probes.removeAll(before);
		// the app is out, so the probe stops after its turn
		AppHost.until(() -> probes.stream().noneMatch(Thread::isAlive));
		// The rule is cleared so that its return shows a fresh probe has run.
		config.edit().remove("rule").commit();
		// once the app runs again, the servers are probed again and the rule set
		config.edit().putInt("runcount", 1).commit();
		// The wait ends once a new probe has set the rule to "5".
		AppHost.until(() -> "5".equals(config.getString("rule", "")));
		// Destroying the service ends the threads it started before the next test.
		service.destroy();
	}

	/** Builds an activity with the extras its callers give it. */
	static Activity open(Class<? extends Activity> type, String... extras) {
		// extras holds key and value in turn; an odd count throws ArrayIndexOutOfBoundsException
		// when the last key has no value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start and resume, and the idle lets its first
		// loads run.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		AppHost.idle(1000);
		return activity;
	}

	@Test
	public void groupAndTaskScreensRefuseWhatTheCodeRefuses() throws Exception {
		// Logs in so the screens below check rights against this account.
		start();
		// an empty name or update
		Activity create = open(ZuQunNewActivity.class);
		// Pressing create with an empty name must be refused with a toast.
		create.findViewById(R.id.btncmptid).performClick();
		assertEquals("请输入组群名称!", ShadowToast.getTextOfLatestToast());
		// This account still has exactly one group, so nothing was created on the server.
		assertEquals(1, GetXmlFromLocalOrSvr.parse(AppHost.get(CHAT + "get_myinfo2.php?optid=2&acount=13000000003")).size());
		Activity task = open(RenWuNewActivity.class);
		task.findViewById(R.id.btncmptid).performClick();
		// An empty task name is refused with its own toast.
		assertEquals("请输入任务名称!", ShadowToast.getTextOfLatestToast());

		// a group that 李明 leads: no renaming, adding or deleting by anyone else
		Activity group = open(ZuQunChangeActivity.class, "gid", "g1714521600000", "gname", "县政府办工作群", "master",
				"13000000002");
		// The group's master is another account, so renaming is refused.
		group.findViewById(R.id.zuqunname).performClick();
		assertEquals("对不起，您无权编辑该组群名称!", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) group.findViewById(R.id.grid);
		// The grid lists the master first, then the other members.
		AppHost.until(() -> AppHost.texts(group).endsWith("[李明] [张丽] [赵强]"));
		// Child 3 follows the three members and is the add cell, which is refused for a
		// non-master.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals("对不起，您无权添加用户!", ShadowToast.getTextOfLatestToast());
		Activity delete = open(ZuQunShanChuActivity.class);
		AppHost.clickRow(delete.findViewById(R.id.zuqunlist), "县政府办工作群");
		// Deleting a group led by another account is refused as well.
		assertEquals("对不起，您无权删除该组群!", ShadowToast.getTextOfLatestToast());
	}

	/** Robolectric's MediaRecorder; what it records is left in its output file, as on a device. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		/**
		 * Output path the app set, kept so stop() knows which file to write.
		 */
		String path;

		@Implementation
		protected void setOutputFile(String path) {
			// The path is kept after Robolectric's own handling so both stay in step.
			super.setOutputFile(path);
			this.path = path;
		}

		@Implementation
		protected void stop() {
			// After Robolectric's stop, a short text is written so the voice file exists with
			// content when the app sends it.
			super.stop();
			try {
				Files.write(new File(path).toPath(), "#!AMR\n".getBytes("UTF-8"));
			} catch (IOException e) {
				// stop() cannot declare IOException, so a failed write is rethrown unchecked and
				// fails the test.
				throw new IllegalStateException(e);
			}
		}
	}
}
