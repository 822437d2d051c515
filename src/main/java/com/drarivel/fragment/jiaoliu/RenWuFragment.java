/*
 * Shows a pull-to-refresh list of task entries under a header with create, edit and delete
 * buttons; each button, and each row, checks login first and opens the login screen when the user
 * is not logged in. InitView wires the views, the adapter, the listeners and two Handlers, so it
 * must run before sendDataRequestRenWu or sendDataRequestRenWuPull, whose worker threads read
 * those Handler fields. Each request method sleeps, then calls the inherited sendInnerDataRequest
 * or sendInnerDataRequestPull, which reports to handler_renwu or handler_renwu_pull. Both handlers
 * pass a non-null list to notifyDataSetChangedRenWuNew. onResume starts a pull reload when the
 * "newrenwu" config flag is "1".
 */
package com.drarivel.fragment.jiaoliu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drarivel.zwtzflib.BaseFragment;
import com.drarivel.zwtzflib.Config;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.JiaoLiuRenWuAdapter;
import com.drarivel.zwtzflib.LoginActivity;
import com.drarivel.zwtzflib.R;
import com.drarivel.zwtzflib.RenWuBianJiActivity;
import com.drarivel.zwtzflib.RenWuGengXinActivity;
import com.drarivel.zwtzflib.RenWuNewActivity;
import com.drarivel.zwtzflib.RenWuShanChuActivity;

import java.util.List;
import java.util.Map;

public class RenWuFragment extends BaseFragment {

	String mBaseGetXmlFromSvrUrlRenWu;
	JiaoLiuRenWuAdapter mJiaoLiuRenWuAdapter;
	PullToRefreshListView mPullRefreshListViewRenWu;

	@Override
	public void InitView() {

		mLoaddingGui.setVisibility(View.GONE);
		mNetFailedGui.setVisibility(View.GONE);

		setLanMuID(400);
		// The URL is read once here and shared by the initial-load and pull-reload paths.
		mBaseGetXmlFromSvrUrlRenWu = getXmlSvr().getUserRenWuUrl();
		mPullRefreshListViewRenWu = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);

		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.mini_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.mini_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mini_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// The adapter shares the fragment's mImageLoader, so avatars use the placeholder and
		// caching options built above.
		mJiaoLiuRenWuAdapter = new JiaoLiuRenWuAdapter(getActivity(), mImageLoader, mOptions);

		// Pull-down reloads after 200 ms; pull-up only logs, so no further pages are ever
		// requested.
		mPullRefreshListViewRenWu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The 200 ms wait happens on the worker thread, not here, so the refresh animation
				// keeps running until handler_renwu_pull calls onRefreshComplete.
				sendDataRequestRenWuPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});

		mPullRefreshListViewRenWu.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});

		ListView actualListView = mPullRefreshListViewRenWu.getRefreshableView();
		final Context ctx = getActivity();
		// The header is inflated without a parent and its tag is never set, which matters for the
		// item click handler below.
		View mHeader = inflate.inflate(R.layout.head_renwu, null);
		LinearLayout newcreateid = (LinearLayout) mHeader.findViewById(R.id.newcreateid);
		// Each header button calls getAcount before isLogined, so the login state is read fresh at
		// every tap rather than cached.
		newcreateid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, RenWuNewActivity.class);
					startActivity(intent);
				}
			}

		});

		LinearLayout bianjiid = (LinearLayout) mHeader.findViewById(R.id.bianjiid);
		bianjiid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, RenWuBianJiActivity.class);
					startActivity(intent);
				}
			}

		});
		LinearLayout deleteid = (LinearLayout) mHeader.findViewById(R.id.deleteid);
		deleteid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, RenWuShanChuActivity.class);
					startActivity(intent);
				}
			}

		});

		// On older platform versions ListView requires header views to be added before setAdapter,
		// so this order must be kept.
		actualListView.addHeaderView(mHeader);

		actualListView.setAdapter(mJiaoLiuRenWuAdapter);
		// The bottom padding is in pixels, 50 px regardless of screen density.
		actualListView.setPadding(0, 0, 0, 50);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row's data map comes from the view tag; a row with no tag, such as the
				// header, yields null, and then nothing opens after the login check.
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) arg1.getTag();
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					if (map != null) {
						Intent i = new Intent(mContext, RenWuGengXinActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cmdid", "521");
						bundle.putString("renwuid", (String) map.get("id"));
						bundle.putString("name", (String) map.get("name"));
						bundle.putString("master", (String) map.get("master"));
						bundle.putString("discribe", (String) map.get("discribe"));
						bundle.putString("acounttype", "1");
						bundle.putString("opentype", "1");
						bundle.putString("renwuchat", "1");
						i.putExtras(bundle);
						startActivity(i);
					}
				}
			}
		});
		// Pull-reload results: the refresh animation is stopped first for every message 0, even a
		// failed one; a null list only shows a toast, and message 9 shows the same failure toast
		// without touching the loading or failure views.
		handler_renwu_pull = new Handler() {
			public void handleMessage(Message msg) {

				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;

					mPullRefreshListViewRenWu.onRefreshComplete();

					if (list != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu glist.size() == " + list.size());
						notifyDataSetChangedRenWuNew(list);

					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu mNetFailedGui VISIBLE");
						toast("加载失败!");
					}
				} else if (msg.what == 9) {

					toast("加载失败!");
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
		// Initial-load results toggle the full-screen views: 9 shows the loading view, 0 with a
		// list fills the adapter and hides both views, and 0 with null shows the network-failure
		// view.
		handler_renwu = new Handler() {

			public void handleMessage(Message msg) {

				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;

					if (list != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu glist.size() == " + list.size());
						notifyDataSetChangedRenWuNew(list);

						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu mNetFailedGui VISIBLE");

						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

	}

	/**
	 * Nothing happens when mContext is null; if the sleeping thread is interrupted, the request is
	 * skipped and only a log line is written.
	 */
	public void sendDataRequestRenWu(final int delaytime) {
		if (mContext != null) {
			new Thread(new Runnable() {
				public void run() {

					try {
						Thread.sleep(delaytime);

						sendInnerDataRequest(handler_renwu, mBaseGetXmlFromSvrUrlRenWu);

					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}

				}
			}).start();
		}
	}

	/**
	 * Same pattern as sendDataRequestRenWu, but it reports to handler_renwu_pull, so only the
	 * refresh header changes, not the full-screen loading or failure views.
	 */
	void sendDataRequestRenWuPull(final int delaytime) {
		if (mContext != null) {
			new Thread(new Runnable() {
				public void run() {

					try {
						Thread.sleep(delaytime);

						sendInnerDataRequestPull(handler_renwu_pull, mBaseGetXmlFromSvrUrlRenWu);

					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}

				}
			}).start();
		}
	}

	Handler handler_renwu_pull;

	Handler handler_renwu;

	/**
	 * The caller must pass a non-null list; both handlers check. The list is reordered and then
	 * changed in place: every item's "iconurl" is set to the empty string before the same list
	 * object is handed to the adapter.
	 */
	void notifyDataSetChangedRenWuNew(List<Map<String, Object>> list) {
		reOrderListMapTimeGreater(list);

		String iconurl = "";
		for (int i = 0; i < list.size(); i++) {

			list.get(i).put("iconurl", iconurl);

		}

		mJiaoLiuRenWuAdapter.setListMap(list);
		mJiaoLiuRenWuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		Config mConfig = new Config(mContext);
		mConfig.getKey("xiaoxichange");
		String result = mConfig.getKey("newrenwu");
		// The flag is reset to "0" before the reload starts, so a later resume does not reload
		// again unless the flag is set back to "1".
		if (result != null && result.equals("1")) {
			mConfig.setKey("newrenwu", "0");
			sendDataRequestRenWuPull(200);
		}
	}

}
