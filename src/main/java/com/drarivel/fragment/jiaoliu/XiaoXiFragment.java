package com.drarivel.fragment.jiaoliu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.push.ChatRecord;
import com.drarivel.push.ChatRecordDao;
import com.drarivel.push.PushDao;
import com.drarivel.zwtzflib.BadgeView;
import com.drarivel.zwtzflib.BaseFragment;
import com.drarivel.zwtzflib.ChatActivity;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.MyApp;
import com.drarivel.zwtzflib.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Message list tab: shows chat records from the local database and reloads them whenever a
 * new-message broadcast arrives.
 */
public class XiaoXiFragment extends BaseFragment {
	Handler handler_xiaoxi;
	PullToRefreshListView mPullRefreshListViewXiaoXi;
	xiaoXiAdapterSec adapterSec;
	ChatRecordDao xiaoXiRecordDao;
	MessageUpdateReceiver receiver;
	com.drarivel.zwtzflib.Config mConfig;

	@Override
	public void InitView() {

		setLanMuID(400);

		mLoaddingGui.setVisibility(View.GONE);
		mNetFailedGui.setVisibility(View.GONE);

		receiver = new MessageUpdateReceiver();
		mConfig = new com.drarivel.zwtzflib.Config(MyApp.singleton);

		adapterSec = new xiaoXiAdapterSec(getActivity(), mOptions, mImageLoader);

		// With no content view, the app is restarted instead of building this screen, though the
		// lines below still run and read contextView.
		if (contextView == null) {
			MyApp.getInstance().reStart();
		}

		mPullRefreshListViewXiaoXi = (PullToRefreshListView) contextView
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListViewXiaoXi.setPadding(0, 0, 0, 50);
		// Pull gestures are disabled, so the refresh listeners below are not triggered by the
		// user.
		mPullRefreshListViewXiaoXi.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListViewXiaoXi.setAdapter(adapterSec);

		mPullRefreshListViewXiaoXi
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						Log.e("BaseFragment", "onPullDownToRefresh");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("BaseFragment", "onPullUpToRefresh");
					}
				});

		mPullRefreshListViewXiaoXi
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = mPullRefreshListViewXiaoXi.getRefreshableView();
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int postion, long arg3) {
						// The raw list position is passed through; showDeleteDialog subtracts the
						// header offset itself.
						showDeleteDialog(postion);
						// Returning false leaves the long press unconsumed, so other handlers may
						// still see it.
						return false;
					}
				});
		actualListView.setAdapter(adapterSec);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				long startTime = System.currentTimeMillis();
				Intent i = new Intent(mContext, ChatActivity.class);
				Bundle bundle = new Bundle();
				// list positions are offset by one for the pull-to-refresh header
				ChatRecord chatRecord = adapterSec.getListChatRec().get(position - 1);

				bundle.putString("uid", chatRecord.ucount);
				bundle.putString("name", chatRecord.uname);
				bundle.putString("acounttype", chatRecord.chatType + "");
				bundle.putString("opentype", "1");
				i.putExtras(bundle);

				startActivity(i);

				Log.e("main", "start goto ChatActivity duration = "
								+ (System.currentTimeMillis() - startTime));

			}
		});

		// Only what == 0 updates the list; a null list and what == 9 just hide the loading and
		// failure views.
		handler_xiaoxi = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				if (msg.what == 0) {

					List<ChatRecord> glist = (List<ChatRecord>) msg.obj;

					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_xiaoxi glist.size() == " + glist.size());
						notifyDataSetChangedXiaoXi(glist);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_xiaoxi mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					}
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// This handler is local and never stored, so nothing can post to it after InitView
		// returns.
		Handler handler_send = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment",
						"handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {

					List<ChatRecord> glist = (List<ChatRecord>) msg.obj;

					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_xiaoxi glist.size() == " + glist.size());

						notifyDataSetChangedXiaoXi(glist);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_xiaoxi mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
	}

	/**
	 * position is a ListView position, one greater than the adapter index, so position 1 deletes
	 * the first record.
	 */
	public void showDeleteDialog(final int position) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("消息删除确认");
		builder.setMessage("您确认要删除当前消息?");
		builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The DAO is created lazily here and in sendDataRequestXiaoXi; if creation
						// throws, xiaoXiRecordDao stays null and the delete below fails.
						if (xiaoXiRecordDao == null) {
							try {
								xiaoXiRecordDao = new ChatRecordDao(
										MyApp.mHelper);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

						try {
							xiaoXiRecordDao.delete(adapterSec.getListChatRec().get(position - 1));
							// After the delete the whole list is reloaded from the database
							// instead of removing one item in memory.
							adapterSec.setListChatRec(xiaoXiRecordDao.getChatRecords());
							adapterSec.notifyDataSetChanged();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});

		builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 显示对话框
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);

		// The receiver is registered on the application context each time the fragment resumes.
		MyApp.singleton.registerReceiver(receiver, filter);

		new Thread() {
			@Override
			public void run() {
				try {
					// Marking chat messages as read runs on its own thread, so the reload below
					// can finish first and still show old unread counts.
					PushDao pushDao = new PushDao(MyApp.mHelper);
					pushDao.changeChatMessageToRead();
				} catch (android.database.SQLException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// The 200 ms delay gives the read-marking thread a head start; it does not wait for that
		// thread.
		sendDataRequestXiaoXi(200);
	}

	/**
	 * Loads all chat records off the UI thread after delaytime milliseconds and posts them as what
	 * == 0 to handler_xiaoxi.
	 */
	public void sendDataRequestXiaoXi(final int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);

					if (xiaoXiRecordDao == null) {
						try {
							xiaoXiRecordDao = new ChatRecordDao(MyApp.mHelper);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}

					// This runs on a worker thread, and the list is only handed to the UI through
					// handler_xiaoxi.
					List<ChatRecord> glist = xiaoXiRecordDao.getChatRecords();
					// A null handler means InitView has not run, so the app is restarted instead
					// of posting.
					if (handler_xiaoxi == null) {
						MyApp.getInstance().reStart();
					} else {
						// Both branches post the same message; a null list reaches the handler,
						// which then leaves the list alone.
						if (glist != null) {
							Log.e("BaseFragment", "get db cache data list.size="
											+ glist.size());
							handler_xiaoxi
									.sendMessage(handler_xiaoxi
											.obtainMessage(0, glist));
						} else {
							handler_xiaoxi
									.sendMessage(handler_xiaoxi
											.obtainMessage(0, glist));
						}
					}
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Must run on the UI thread, because it changes the adapter's backing list and notifies the
	 * view.
	 */
	void notifyDataSetChangedXiaoXi(List<ChatRecord> list) {
		adapterSec.setListChatRec(list);
		adapterSec.notifyDataSetChanged();
	}

	private class MessageUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ChatActivity", "receive one message");
			// Each broadcast triggers a full reload after 200 ms; several broadcasts close
			// together start several threads.
			sendDataRequestXiaoXi(200);
		}
	}

	/**
	 * Adapter whose rows are the conversations, each showing the head image, name, time, last
	 * message and unread badge.
	 */
	class xiaoXiAdapterSec extends android.widget.BaseAdapter {
		private Context context;
		List<ChatRecord> listChatRec = null;
		DisplayImageOptions mOptions = null;
		ImageLoader mImageLoader = null;

		/**
		 * Copies the items into the adapter's own list, so later changes to the caller's list are
		 * not seen. A null argument throws.
		 */
		public void setListChatRec(List<ChatRecord> listChatRec) {
			this.listChatRec.clear();
			this.listChatRec.addAll(listChatRec);
		}

		public List<ChatRecord> getListChatRec() {
			return listChatRec;
		}

		public xiaoXiAdapterSec(Context ctx, DisplayImageOptions mOptions, ImageLoader mImageLoader) {
			this.context = ctx;
			this.mOptions = mOptions;
			this.mImageLoader = mImageLoader;
			listChatRec = new ArrayList<ChatRecord>();
		}

		/**
		 * This constructor leaves listChatRec null, so getCount and setListChatRec would throw.
		 */
		public xiaoXiAdapterSec() {

		}

		public class ViewHolder {
			TextView nameText, timeText, contentText;
			ImageView headImg;
			BadgeView badgeView;
		}

		@Override
		public int getCount() {
			return listChatRec.size();
		}

		@Override
		public Object getItem(int position) {
			return listChatRec.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_jiaoliu_xiaoxi, parent, false);
			}

			// The tag holds the ViewHolder for recycled rows, so the child views are looked up
			// only once per inflated row.
			ViewHolder vh = (ViewHolder) convertView.getTag();

			if (vh == null) {
				vh = new ViewHolder();

				vh.contentText = (TextView) convertView
						.findViewById(R.id.content);
				vh.headImg = (ImageView) convertView.findViewById(R.id.tuxiang);
				vh.nameText = (TextView) convertView.findViewById(R.id.name);
				vh.timeText = (TextView) convertView.findViewById(R.id.time);
				// The badge is bound to the head image once per row view and is reused when the
				// row is recycled.
				vh.badgeView = new BadgeView(getActivity(), vh.headImg);

				convertView.setTag(vh);
			}

			ChatRecord chatRec = listChatRec.get(position);

			// chatType 2 uses the group drawable without a circle; every other type uses a round
			// avatar.
			if (chatRec.chatType == 2) {
				// The options are rebuilt per row and replace the ones passed to the constructor.
				mOptions = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.zuqunalive)
						.showImageForEmptyUri(R.drawable.zuqunalive)
						.showImageOnFail(R.drawable.zuqunalive).cacheInMemory()
						.cacheOnDisc().build();
			} else {
				mOptions = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.mini_avatar)
						.showImageForEmptyUri(R.drawable.mini_avatar)
						.showImageOnFail(R.drawable.mini_avatar)
						.displayer(new CircleBitmapDisplayer()).cacheInMemory()
						.cacheOnDisc().build();
			}

			String acount = chatRec.ucount;
			String headPath = new GetXmlFromLocalOrSvr(getActivity())
					.getUserHeadUrl(acount);
			mImageLoader.displayImage(headPath, vh.headImg, mOptions);

			vh.nameText.setText(chatRec.uname);
			vh.timeText.setText(MyDate.getTime(chatRec.date));
			vh.contentText.setText(chatRec.currentRecord);

			if (chatRec.unreadCount > 0) {
				vh.badgeView.setText(chatRec.unreadCount + "");
				vh.badgeView.show();
			} else {
				// Hiding the badge on every non-unread row keeps a recycled row from showing a
				// count left over from its earlier record.
				vh.badgeView.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
