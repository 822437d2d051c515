/*
 * Shows a news list for one column and sends each tapped entry to a detail screen chosen from that
 * entry's map fields. InitView builds the list with a NewsAdapter, sets the first XML URL for the
 * column, and fetches data at once only for the column IDs in the static list. Header image taps
 * and list row taps are routed by two copies of the same decision chain. Both copies read string
 * values from a Map<String, Object> item and send them on as Intent extras. Both do nothing for a
 * user who is not logged in when the column is 102 or 111.
 */
package com.drarivel.fragment.yuqing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drarivel.zwtzflib.BaseFragment;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.GroupImgsViewPagerActivity;
import com.drarivel.zwtzflib.NewsAdapter;
import com.drarivel.zwtzflib.R;
import com.drarivel.zwtzflib.SpecialActivity;
import com.drarivel.zwtzflib.VideoContentActivity;
import com.drarivel.zwtzflib.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds on BaseFragment, which supplies mContext, mUserinfo, mImageLoader, mOptions,
 * actualListView and getLanMuID() as used below.
 */
public class YuqingFragment extends BaseFragment {

	/**
	 * Column IDs whose data is requested as soon as InitView runs; any column not in this list
	 * gets its URL set but no request from this class.
	 */
	public static List<Integer> list = new ArrayList<Integer>();
	static {
		list.add(102);
		list.add(121);
		list.add(122);
		list.add(123);
		list.add(124);
	}
	String[] imageUrls;

	/**
	 * Handles a tap on header image number position and picks the target screen the same way as
	 * the row listener in InitView, so a change to the routing has to be made in both places.
	 */
	@Override
	public void HeadBigIMgOnClickListenr(int position,
			List<Map<String, Object>> AHeadBigImgs) {
		// A null list means nothing happens, but a position outside the list's range still throws
		// from get().
		if (AHeadBigImgs != null) {
			Map<String, Object> item = AHeadBigImgs.get(position);
			String videourl = (String) item.get("videourl");
			String imgcount = (String) item.get("imgcount");
			String specialUrl = (String) item.get("zhuanti");
			String specialName = (String) item.get("zhuantiname");
			// && binds tighter than ||, so this reads isLogined() || (id != 102 && id != 111); for
			// example, a logged-out user on column 121 gets through, but on column 102 the tap is
			// ignored.
			if (mUserinfo.isLogined() || getLanMuID() != 102
					&& getLanMuID() != 111) {

				String ctntype = (String) item.get("ctntype");
				String newsurl = (String) item.get("newsurl");

				if (newsurl != null && !newsurl.trim().equals("")) {
					// A non-blank newsurl takes priority over every other field, so an entry that
					// has both newsurl and zhuanti opens the web page and not the special screen.
					Intent i = new Intent(mContext, WebViewActivity.class);
					i.putExtra("lanmu", getLanMuID());
					i.putExtra("id", (String) item.get("id"));
					i.putExtra("title", (String) item.get("title"));
					i.putExtra("discribe", (String) item.get("intro"));
					i.putExtra("imgurl", (String) item.get("imgurl"));
					i.putExtra("iconurl", (String) item.get("iconurl"));
					i.putExtra("newsurl", newsurl);
					startActivity(i);
				} else if (specialUrl != null && !specialUrl.trim().equals("")) {
					// This is the only special-screen path that also sends "haoren" as "0"; the
					// later special branch leaves it out.
					Intent i = new Intent(mContext, SpecialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("specialurl", specialUrl);
					bundle.putString("specialname", specialName);
					bundle.putString("isYuqing", "1");
					bundle.putString("haoren", "0");
					i.putExtras(bundle);
					startActivity(i);
				} else if (ctntype != null && ctntype.equals("6")) {
					Intent i = new Intent(mContext, WebViewActivity.class);
					// The base URL is looked up again for the current column on every tap of a
					// ctntype "6" entry and is sent only on this web-view path.
					String baseurl = new GetXmlFromLocalOrSvr(mContext)
							.getBaseUrl(getLanMuID());
					i.putExtra("baseurl", baseurl);
					i.putExtra("lanmu", getLanMuID());
					i.putExtra("id", (String) item.get("id"));
					i.putExtra("title", (String) item.get("title"));
					i.putExtra("discribe", (String) item.get("intro"));
					i.putExtra("imgurl", (String) item.get("imgurl"));
					i.putExtra("iconurl", (String) item.get("iconurl"));
					i.putExtra("isYuqing", "1");
					startActivity(i);
				} else {
					// A video URL that is null or empty leads to the image, special or plain web
					// paths; any other value opens the video screen in the else branch.
					if (videourl == null || videourl.length() == 0)
					{

						// imgcount must be a base-10 integer string; a value such as "3" opens the
						// image gallery, "0" falls through, and text that is not a number makes
						// parseInt throw a NumberFormatException that this method does not catch.
						if (imgcount != null && Integer.parseInt(imgcount) >= 1) {
							Intent i = new Intent(mContext,
									GroupImgsViewPagerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("newsid", (String) item.get("id"));
							bundle.putString("imgurl",
									(String) item.get("imgurl"));
							bundle.putString("iconurl",
									(String) item.get("iconurl"));
							bundle.putString("videourl",
									(String) item.get("videourl"));

							// Bundle paths carry the column ID as a string (121 becomes "121"),
							// while the WebViewActivity paths put it under "lanmu" as an int.
							bundle.putString("lanmuid", getLanMuID() + "");
							bundle.putString("ctnxmlurl",
									(String) item.get("ctnxmlurl"));
							bundle.putString("title", (String) item.get("title"));
							bundle.putString("discribe", (String) item.get("intro"));
							bundle.putString("newstype",
									(String) item.get("newstype"));
							bundle.putString("acount", "");
							bundle.putString("time", (String) item.get("time"));
							bundle.putString("imgcount",
									(String) item.get("imgcount"));
							bundle.putString("pingluncount",
									(String) item.get("newsgentie"));
							bundle.putString("isYuqing", "1");
							i.putExtras(bundle);
							startActivity(i);
						} else if (specialUrl != null
								&& !specialUrl.trim().equals("")) {
							Intent i = new Intent(mContext,
									SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("specialurl", specialUrl);
							bundle.putString("specialname", specialName);
							bundle.putString("isYuqing", "1");
							i.putExtras(bundle);
							startActivity(i);

						} else {
							// Last resort for an entry with no video, no images and no special
							// URL: the web view gets neither newsurl nor baseurl, only the entry's
							// id and display fields.
							Intent i = new Intent(mContext,
									WebViewActivity.class);
							i.putExtra("lanmu", getLanMuID());
							i.putExtra("id", (String) item.get("id"));
							i.putExtra("title", (String) item.get("title"));
							i.putExtra("discribe", (String) item.get("intro"));
							i.putExtra("imgurl", (String) item.get("imgurl"));
							i.putExtra("iconurl", (String) item.get("iconurl"));
							i.putExtra("isYuqing", "1");
							startActivity(i);
						}
					} else {

						// Sends the same bundle keys as the gallery path, with "pingluncount"
						// taken from the item's "newsgentie" value.
						Intent i = new Intent(mContext,
								VideoContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("newsid", (String) item.get("id"));
						bundle.putString("imgurl", (String) item.get("imgurl"));
						bundle.putString("iconurl",
								(String) item.get("iconurl"));
						bundle.putString("videourl",
								(String) item.get("videourl"));

						bundle.putString("lanmuid", getLanMuID() + "");
						bundle.putString("ctnxmlurl",
								(String) item.get("ctnxmlurl"));
						bundle.putString("title", (String) item.get("title"));
						bundle.putString("discribe", (String) item.get("intro"));
						bundle.putString("newstype",
								(String) item.get("newstype"));
						bundle.putString("acount", "");
						bundle.putString("time", (String) item.get("time"));
						bundle.putString("imgcount",
								(String) item.get("imgcount"));
						bundle.putString("pingluncount",
								(String) item.get("newsgentie"));
						bundle.putString("isYuqing", "1");
						i.putExtras(bundle);
						startActivity(i);
					}
				}
			}

		}
	}

	/**
	 * Sets up the header, refresh mode, image options, adapter and row click routing, then the
	 * data URL, and last of all may start the first load.
	 */
	@Override
	public void InitView() {
		
		AddHeadView();

		SetRefreshBothMode();
		// The same default icon serves as placeholder, empty-URI image and failure image, and
		// loaded images are kept in both memory and disk cache.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.base_list_default_icon)
				.showImageForEmptyUri(R.drawable.base_list_default_icon)
				.showImageOnFail(R.drawable.base_list_default_icon)
				.cacheInMemory().cacheOnDisc().build();
		// The adapter is built with the options made just above, so those options have to exist
		// before this line runs.
		setBaseAdapter(new NewsAdapter(mContext, mImageLoader, mOptions));
		// Leaves 50 pixels of bottom padding under the list's last row.
		actualListView.setPadding(0, 0, 0, 50);
		actualListView.setAdapter(getBaseAdapter());
		// 设置列表的点击事件
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's item map comes from the tapped view's tag and not from the adapter
				// position, so every row view must carry its Map as its tag or this cast fails.
				Map<String, Object> item = (Map<String, Object>) view.getTag();
				String videourl = (String) item.get("videourl");
				String imgcount = (String) item.get("imgcount");
				String specialUrl = (String) item.get("zhuanti");
				String specialName = (String) item.get("zhuantiname");
				// Logs the special URL at error level on every row tap, before the login check.
				Log.e("main", "specialUrl = " + specialUrl);
				// The same login and column check as the header handler; a blocked tap gives no
				// feedback.
				if (mUserinfo.isLogined() || getLanMuID() != 102
						&& getLanMuID() != 111) {

					String ctntype = (String) item.get("ctntype");
					String newsurl = (String) item.get("newsurl");

					if (newsurl != null && !newsurl.trim().equals("")) {
						Intent i = new Intent(mContext, WebViewActivity.class);
						i.putExtra("lanmu", getLanMuID());
						i.putExtra("id", (String) item.get("id"));
						i.putExtra("title", (String) item.get("title"));
						i.putExtra("discribe", (String) item.get("intro"));
						i.putExtra("imgurl", (String) item.get("imgurl"));
						i.putExtra("iconurl", (String) item.get("iconurl"));
						i.putExtra("newsurl", newsurl);
						startActivity(i);
					} else if (specialUrl != null
							&& !specialUrl.trim().equals("")) {
						Intent i = new Intent(mContext, SpecialActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("specialurl", specialUrl);
						bundle.putString("specialname", specialName);
						bundle.putString("isYuqing", "1");
						bundle.putString("haoren", "0");
						i.putExtras(bundle);
						startActivity(i);
					} else if (ctntype != null && ctntype.equals("6")) {
						Intent i = new Intent(mContext, WebViewActivity.class);
						String baseurl = new GetXmlFromLocalOrSvr(mContext)
								.getBaseUrl(getLanMuID());
						i.putExtra("baseurl", baseurl);
						i.putExtra("lanmu", getLanMuID());
						i.putExtra("id", (String) item.get("id"));
						i.putExtra("title", (String) item.get("title"));
						i.putExtra("discribe", (String) item.get("intro"));
						i.putExtra("imgurl", (String) item.get("imgurl"));
						i.putExtra("iconurl", (String) item.get("iconurl"));
						i.putExtra("isYuqing", "1");
						startActivity(i);
					} else {
						if (videourl == null || videourl.length() == 0)
						{

							if (imgcount != null
									&& Integer.parseInt(imgcount) >= 1) {
								Intent i = new Intent(mContext,
										GroupImgsViewPagerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("newsid",
										(String) item.get("id"));
								bundle.putString("imgurl",
										(String) item.get("imgurl"));
								bundle.putString("iconurl",
										(String) item.get("iconurl"));
								bundle.putString("videourl",
										(String) item.get("videourl"));

								bundle.putString("lanmuid", getLanMuID() + "");
								bundle.putString("ctnxmlurl",
										(String) item.get("ctnxmlurl"));
								bundle.putString("title",
										(String) item.get("title"));
								bundle.putString("discribe",
										(String) item.get("intro"));
								bundle.putString("newstype",
										(String) item.get("newstype"));
								bundle.putString("acount", "");
								bundle.putString("time",
										(String) item.get("time"));
								bundle.putString("imgcount",
										(String) item.get("imgcount"));
								bundle.putString("pingluncount",
										(String) item.get("newsgentie"));
								bundle.putString("isYuqing", "1");
								i.putExtras(bundle);
								startActivity(i);
							} else if (specialUrl != null
									&& !specialUrl.trim().equals("")) {
								Intent i = new Intent(mContext,
										SpecialActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("specialurl", specialUrl);
								bundle.putString("specialname", specialName);
								bundle.putString("isYuqing", "1");
								i.putExtras(bundle);
								startActivity(i);

							} else {
								Intent i = new Intent(mContext,
										WebViewActivity.class);
								i.putExtra("lanmu", getLanMuID());

								i.putExtra("id", (String) item.get("id"));
								i.putExtra("title", (String) item.get("title"));
								i.putExtra("discribe",
										(String) item.get("intro"));
								i.putExtra("imgurl", (String) item.get("imgurl"));
								i.putExtra("iconurl",
										(String) item.get("iconurl"));
								i.putExtra("isYuqing", "1");

								startActivity(i);
							}
						} else {

							Intent i = new Intent(mContext,
									VideoContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("newsid", (String) item.get("id"));
							bundle.putString("imgurl",
									(String) item.get("imgurl"));
							bundle.putString("iconurl",
									(String) item.get("iconurl"));
							bundle.putString("videourl",
									(String) item.get("videourl"));

							bundle.putString("lanmuid", getLanMuID() + "");
							bundle.putString("ctnxmlurl",
									(String) item.get("ctnxmlurl"));
							bundle.putString("title",
									(String) item.get("title"));
							bundle.putString("discribe",
									(String) item.get("intro"));
							bundle.putString("newstype",
									(String) item.get("newstype"));
							bundle.putString("acount", "");
							bundle.putString("time", (String) item.get("time"));
							bundle.putString("imgcount",
									(String) item.get("imgcount"));
							bundle.putString("pingluncount",
									(String) item.get("newsgentie"));
							bundle.putString("isYuqing", "1");
							i.putExtras(bundle);
							startActivity(i);
						}
					}
				}

			}
		});
		// The first XML URL for the current column is stored for every column, even one that is
		// not in the list and so sends no request here.
		setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(getLanMuID()));
		Log.e("BaseFragment", "start sendDataRequest");

		// Only columns 102 and 121 to 124 request data right away, and the argument 100 is passed
		// as it stands.
		if (list.contains(getLanMuID())) {
			sendDataRequest(100);
		}
	}

}
