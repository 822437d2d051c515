/*
 * Binds a list of ChatInfo messages to chat rows. Each row is inflated from one layout that holds
 * a left subtree for messages from others and a right subtree for the user's own. getView picks
 * the side from getMessageBelong and fills text, voice, image, video or file content. It wires
 * taps to playback or viewer activities, and long presses to a popup offering copy, delete and
 * statistics. Voice playback shares one MediaPlayer and remembers the last playing row so a later
 * tap can stop it. Deletion, from the popup or from a per-message timeout, removes the message
 * through the DAO and record store, then asks the hosting ChatActivity to reload.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmerel.util.MyDate;
import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.push.ChatInfo;
import com.drarivel.push.ChatInfoDao;
import com.drarivel.push.ChatRecordDao;
import com.drarivel.push.StatusStat;
import com.drarivel.push.StatusStatDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatViewAdapter extends BaseAdapter {

	private static final String TAG = ChatViewAdapter.class.getSimpleName();
	public static int msg_del = 291;

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Backing list owned by the adapter; setList replaces its contents instead of adopting the
	 * caller's list, and getList exposes this same instance.
	 */
	private List<ChatInfo> coll;

	private ChatInfoDao chatInfoDao;
	private Context ctx;

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader; // 网络缓存图片

	View parentView;
	PopupWindow popWindow;

	/**
	 * Caches the views of one side of a row; isOther records which side the cached references
	 * point at, so a recycled row bound for the other side is re-resolved in getView.
	 */
	static class ViewHolder {
		public boolean isOther;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView tvContentImg;
		public TextView tvDiscribeText;
		public ImageView tvUserHead;
		public LinearLayout tvChatLayoutLeft;
		public LinearLayout tvChatLayoutRight;
		public TextView tvStatusText;
	}

	private DisplayImageOptions options;

	/**
	 * One player for the whole adapter, so at most one voice message plays at a time; playMusic
	 * resets it before each new source.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	
	/**
	 * Holder of the row currently being bound; overwritten on every getView call.
	 */
	private ViewHolder vh;

	// Ids of messages whose timed deletion has already been posted.
	private final Set<Integer> scheduledDeletes = new HashSet<Integer>();
	
	private ChatViewAdapter() {
	}

	public ChatViewAdapter(Context context, ChatInfoDao dao) {
		ctx = context;
		coll = new ArrayList<ChatInfo>();

		mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);
		chatInfoDao = dao;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar_shadow)
				.showImageForEmptyUri(R.drawable.default_avatar_shadow)
				.showImageOnFail(R.drawable.default_avatar_shadow)
				.displayer(new CircleBitmapDisplayer()).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Copies the entries of list into coll, so later changes to the caller's list do not reach the
	 * adapter; this method does not notify the view of the change.
	 */
	public void setList(List<ChatInfo> list) {
		coll.clear();
		coll.addAll(list);
		for (int i = 0; i < coll.size(); ++i) {
		}
	}

	public List<ChatInfo> getList() {
		return coll;
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * Uses the position as the id, so ids shift when earlier rows are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A single view type means a row built for one side can be recycled for the other, which is
	 * why getView re-resolves the holder when the side differs.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Written by each getView call, so it holds the chat type of the most recently bound row;
	 * initChatPopupwindow reads it to decide whether to show the statistics entry.
	 */
	private int chatType;
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept as the anchor for popups opened from this row's long-press listeners.
		parentView = parent;
		final ChatInfo entity = coll.get(position);

		// A belong value of 1 marks a message from someone else, shown on the left; any other
		// value uses the right side.
		final boolean isOther = entity.getMessageBelong() == 1 ? true : false;
		final int messageType = entity.getMessageType();
		chatType = entity.getChatType();

		vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.chatting_item_layout, parent, false);
		}
		
		// A view recycled from this adapter carries a holder tag; a freshly inflated view has
		// none, so the tag is null and the holder is built below.
		vh = (ViewHolder) convertView.getTag();

		if (vh == null) {
			vh = new ViewHolder();
			vh.tvChatLayoutLeft = (LinearLayout) convertView
					.findViewById(R.id.chat_left_layout);
			vh.tvChatLayoutRight = (LinearLayout) convertView
					.findViewById(R.id.chat_right_layout);

			// Only the visible side's views are looked up; tvStatusText exists only on the right
			// side, so a holder first built for the left leaves it unset.
			if (isOther) {
				vh.tvChatLayoutLeft.setVisibility(View.VISIBLE);
				vh.tvChatLayoutRight.setVisibility(View.GONE);

				vh.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent_left);
				vh.tvContentImg = (ImageView) convertView
						.findViewById(R.id.tv_chatimg_left);
				vh.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime_left);
				vh.tvUserHead = (ImageView) convertView
						.findViewById(R.id.iv_userhead_left);
				vh.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username_left);

			} else {
				vh.tvChatLayoutRight.setVisibility(View.VISIBLE);
				vh.tvChatLayoutLeft.setVisibility(View.GONE);

				vh.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent_right);
				vh.tvContentImg = (ImageView) convertView
						.findViewById(R.id.tv_chatimg_right);
				vh.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime_right);
				vh.tvUserHead = (ImageView) convertView
						.findViewById(R.id.iv_userhead_right);
				vh.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username_right);
				vh.tvStatusText = (TextView) convertView
						.findViewById(R.id.chat_status_text_right);
			}
			vh.isOther = isOther;

			convertView.setTag(vh);
		} else {
			// The recycled row was last bound for the other side, so visibility is swapped and
			// every cached view is re-fetched from the matching subtree.
			if (vh.isOther != isOther) {
				if (isOther) {
					vh.tvChatLayoutLeft.setVisibility(View.VISIBLE);
					vh.tvChatLayoutRight.setVisibility(View.GONE);
					vh.tvContent = (TextView) convertView
							.findViewById(R.id.tv_chatcontent_left);
					vh.tvContentImg = (ImageView) convertView
							.findViewById(R.id.tv_chatimg_left);
					vh.tvSendTime = (TextView) convertView
							.findViewById(R.id.tv_sendtime_left);
					vh.tvUserHead = (ImageView) convertView
							.findViewById(R.id.iv_userhead_left);
					vh.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username_left);
				} else {
					vh.tvChatLayoutRight.setVisibility(View.VISIBLE);
					vh.tvChatLayoutLeft.setVisibility(View.GONE);
					vh.tvContent = (TextView) convertView
							.findViewById(R.id.tv_chatcontent_right);
					vh.tvContentImg = (ImageView) convertView
							.findViewById(R.id.tv_chatimg_right);
					vh.tvSendTime = (TextView) convertView
							.findViewById(R.id.tv_sendtime_right);
					vh.tvUserHead = (ImageView) convertView
							.findViewById(R.id.iv_userhead_right);
					vh.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username_right);
					vh.tvStatusText = (TextView) convertView
							.findViewById(R.id.chat_status_text_right);
				}
				vh.isOther = isOther;
			}
		}
		// chatUrl prefixes server-side paths for thumbnails, full images and videos.
		final String chatUrl = new GetXmlFromLocalOrSvr(ctx).getChatUrl();
		String acount = entity.getSid();
		String headPath = new GetXmlFromLocalOrSvr(ctx)
				.getUserHeadUrl(acount);

		Log.e("main", "headimg path = " + headPath + " isother = " + isOther);

		mImageLoader.displayImage(headPath, vh.tvUserHead, options, null);
		vh.tvSendTime.setText(MyDate.getTime(entity.getDate()));
		if (messageType == 0) { // 普通聊天信息
			vh.tvContent.setText(entity.getContent());
			// Every text row is forced visible, since a recycled view may still be GONE from an
			// image row.
			vh.tvContent.setVisibility(View.VISIBLE);

			vh.tvContentImg.setVisibility(View.GONE);
			// Clears any voice icon left on the text view by a recycled voice row.
			vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (messageType == 2) { // 图片
			vh.tvContent.setVisibility(View.GONE);
			vh.tvContentImg.setVisibility(View.VISIBLE);
			String uri = null;
			if (isOther) {
				uri = chatUrl + entity.getThumbnail();
				
			} else {
				uri = "file://" + entity.getThumbnail();
			}

			// 加载缩略图数据
			mImageLoader.displayImage(uri, vh.tvContentImg);
		} else if (messageType == 1) { // 语音
			vh.tvContentImg.setVisibility(View.GONE);
			vh.tvContent.setVisibility(View.VISIBLE);
			// Shows the duration padded with spaces plus a double-quote mark, e.g. duration 12
			// gives "    12"    ". The icon goes on the left for received messages and on the
			// right for own ones, which playMusic later tells apart by checking the left drawable.
			vh.tvContent.setText("    " + entity.getDuration() + "\"" + "    ");
			if (isOther) {
				vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.chatto_voice_playing2, 0, 0, 0);
			} else {
				vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.chatto_voice_playing, 0);
			}
		} else if (messageType == 3) { // 视频
			vh.tvContent.setVisibility(View.GONE);
			vh.tvContentImg.setVisibility(View.VISIBLE);
			String uri = null;
			if (isOther) {
				uri = chatUrl + entity.getThumbnail();
				
			} else {
				uri = "file://" + entity.getThumbnail();
			}
			// 加载缩略图数据
			mImageLoader.displayImage(uri, vh.tvContentImg);
		} else if (messageType == 4) { // 文件
			vh.tvContent.setVisibility(View.GONE);
			vh.tvContentImg.setVisibility(View.VISIBLE);
			// Files show a fixed icon instead of a thumbnail; tapping it opens the download
			// screen.
			vh.tvContentImg.setImageResource(R.drawable.chat_file_img);
		}
        // Only own messages carry a status line.
        if (entity.getMessageBelong()==0) {
			vh.tvStatusText.setText(entity.getStatusText());
		}

		String time_str = entity.getTimeout();
		if (time_str != null) {
			// The timeout is in seconds, e.g. "5" schedules deletion 5000 ms later; a value of 0
			// means no timed deletion.
			final int timeout = Integer.valueOf(time_str);
			if (isOther) { // 如果是对方发来的消息，并且有时间参数，timeout秒之后删除消息
				if (timeout != 0 && scheduledDeletes.add(entity.getId())) {
					// The delayed deletion is posted only once per message, however often the row
					// is bound.
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							deleteChatInfo(entity);
						}
					};
					// The Handler is bound to the looper of the thread calling getView, which is
					// the UI thread, so deleteChatInfo runs there and can touch the activity.
					handler.postDelayed(runnable, timeout * 1000);
				}
			}
		}

		// Final copy of the side so the click listeners below can capture it.
		final boolean z = isOther;
		vh.tvContent.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Swaps in an animated drawable on the icon's side, then hands it to playMusic so
				// playback can start or stop the animation; compound drawable index 0 is left, 2
				// is right.
				if (messageType == 1) { // 声音播放
					TextView t = (TextView) v;
					if (z) {
						// 设置变换背景
						t.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.play_audio_left, 0, 0, 0);
						AnimationDrawable ad = (AnimationDrawable) t
								.getCompoundDrawables()[0];
						playMusic("file://" + entity.getFilePath(), ad, t);

					} else {
						t.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.play_audio_right, 0);
						AnimationDrawable ad = (AnimationDrawable) t
								.getCompoundDrawables()[2];
						playMusic("file://" + entity.getFilePath(), ad, t);
					}
				}
			}
		});
		vh.tvContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				TextView t = (TextView) view;
				// Saves the shown text for the popup's copy action, which only text rows display.
				tvContentToCopy = t.getText().toString();
				initChatPopupwindow(parentView, mInflater, entity);
				
				return true;
			}
		});

		// Image, video and file rows get the same popup, without the copy entry.
		vh.tvContentImg.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View view) {
                 initChatPopupwindow(parentView, mInflater, entity);
				
				return true;
			}
		});
		vh.tvContentImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (messageType == 2) { // 图片查看
					Intent i = new Intent(ctx, PictureYulan.class);
					// Full images always load from the server path, whichever side sent them.
					String filePath = chatUrl+entity.getFilePath();
					Log.e("main", "img filePath = "+filePath);
					i.putExtra("imageurl", filePath);
					ctx.startActivity(i);
				} else if (messageType == 3) { // 视频播放
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Received videos stream from the server path; own videos open from the local
					// file.
					Uri uri = z? Uri.parse(chatUrl+entity.getFilePath()) :Uri.parse("file://"+entity.getFilePath());
					i.setDataAndType(uri,
							"video/*");
					ctx.startActivity(i);
				} else if (messageType == 4) { // 打开文件下载界面
					Intent i = new Intent(ctx, DownloadFileActivity.class);
					i.putExtra("sessionid", entity.getSessionId());
					i.putExtra("fileName", entity.getFileName());
					i.putExtra("messageBelong", entity.getMessageBelong());
					i.putExtra("filePath", entity.getFilePath());
					ctx.startActivity(i);
				}
			}
		});

		if (isOther)
			vh.tvUserName.setText(entity.getSname());
		else
			vh.tvUserName.setText("我");
		return convertView;
	}

	private AnimationDrawable cacheAD;
	private TextView preText;

	/**
	 * Toggles playback. If the player is busy, any tap only stops it and restores the last playing
	 * row's static icon, without starting the new clip. Otherwise it starts ad and plays name from
	 * the beginning. A row whose left drawable is null is an own message, so its icon is restored
	 * on the right. cacheAD and preText remember the playing row for the stop branch. Any
	 * exception is only printed.
	 */
	private void playMusic(String name, final AnimationDrawable ad,
			final TextView t) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (cacheAD != null) {
					cacheAD.stop();
					Drawable d = preText.getCompoundDrawables()[0]; // 方向顺序【0左，1上，2右，3下】
					if (d == null) {
						preText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.chatto_voice_playing, 0);
					} else {
						preText.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.chatto_voice_playing2, 0, 0, 0);
					}
				}
			} else {
				if (!ad.isRunning())
					ad.start();

				// reset returns the player to idle so setDataSource is accepted after an earlier
				// clip.
				mMediaPlayer.reset();// 重置为初始状态
				Log.e("ChatActivity", "playmusic filepath = " + name);
				mMediaPlayer.setDataSource(name);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				cacheAD = ad;
				preText = t;
				// Completion stops this row's animation and restores its static icon, using the
				// same left-or-right check as the stop branch.
				mMediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								ad.stop();
								Drawable d = t.getCompoundDrawables()[0]; // 方向顺序【0左，1上，2右，3下】
								if (d == null) {
									t.setCompoundDrawablesWithIntrinsicBounds(
											0, 0,
											R.drawable.chatto_voice_playing, 0);
								} else {
									t.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.chatto_voice_playing2, 0,
											0, 0);
								}
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String tvContentToCopy;
	TextView tvPopwindowCopy, tvPopwindowDelete,tvPopwindowTongji;

	/**
	 * Builds a fresh popup on every long press, centred over parentView. Copy is shown only for
	 * text messages, and statistics only when chatType is 2.
	 */
	void initChatPopupwindow(View view, LayoutInflater inflater,
			final ChatInfo chatInfo) {
		View popView = inflater.inflate(R.layout.chat_popupwindow1, null);
		tvPopwindowCopy = (TextView) popView
				.findViewById(R.id.chat_popwindow_tv_copy);
		if (chatInfo.getMessageType() == 0) {
			tvPopwindowCopy.setVisibility(View.VISIBLE);
		} else {
			tvPopwindowCopy.setVisibility(View.GONE);
		}

		tvPopwindowDelete = (TextView) popView
				.findViewById(R.id.chat_popwindow_tv_delete);
		tvPopwindowTongji = (TextView) popView
				.findViewById(R.id.chat_popwindow_tv_tongji);
		// Size is 300 by 200 dp, converted to pixels for the screen density.
		popWindow = new PopupWindow(popView, DensityUtils.dp2px(ctx, 300),
				DensityUtils.dp2px(ctx, 200));
		// An empty bitmap background together with outside touch lets a tap outside the popup
		// dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		if(chatType != 2){
			tvPopwindowTongji.setVisibility(View.GONE);
		}
		tvPopwindowCopy.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				ClipboardManager cmb = (ClipboardManager) ctx
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tvContentToCopy);
				popWindow.dismiss();
			}
		});

		// Delete goes through deleteChatInfo, the same path as timed deletion.
		tvPopwindowDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteChatInfo(chatInfo);
				popWindow.dismiss();

			}
		});
		
		tvPopwindowTongji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popWindow.dismiss();
	 			Intent intent = new Intent(ctx, TongJiActivity.class);
	 			intent.putExtra("sessionid", chatInfo.getSessionId());
	 			ctx.startActivity(intent);
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Deletes the adapter's copy of the message, found by id in coll, through chatInfoDao, and the
	 * message's record through ChatRecordDao. It then asks the hosting activity to reload, so ctx
	 * must be a ChatActivity. An SQLException is only printed.
	 */
	public void deleteChatInfo(ChatInfo chatInfo) {
		try {
			ChatRecordDao chatRecord = new ChatRecordDao(MyApp.mHelper);
			chatInfoDao.delete(getChatInfoById(chatInfo.getId()));
			ChatActivity chat = (ChatActivity) ctx;
			chatRecord.deleteRecord(chatInfo);
			chat.getDataRequest();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * signs must hold at least seven entries, since indices 3, 5 and 6 are read. The returned
	 * string holds only the status-3 part, e.g. two status-3 entries and signs[3] "x" give "2 x".
	 */
	private String getStatusStatStr(List<StatusStat> datas, String[] signs) {
		String statusStatStr = "";
		String str3 = getStatCount(datas, 3) + " " + signs[3];
		statusStatStr += str3;
		String str5 = getStatCount(datas, 5) + " " + signs[5];
		String str6 = getStatCount(datas, 6) + " " + signs[6];

		return statusStatStr;
	}

	/**
	 * Counts entries whose status equals the given value; an empty list gives 0.
	 */
	private int getStatCount(List<StatusStat> datas, int status) {
		int count = 0;
		for (int i = 0; i < datas.size(); i++) {
			StatusStat data = datas.get(i);
			if (data.status == status) {
				count++;
			}
		}
		return count;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int i = msg.what;
		}
	};
	private StatusStatDao statusDao;

	/**
	 * Linear search of coll; returns null when no entry has the id.
	 */
	private ChatInfo getChatInfoById(int id) {
		for (int i = 0; i < coll.size(); i++) {

			if (coll.get(i).getId() == id) {
				return coll.get(i);
			}
		}
		return null;
	}
}
