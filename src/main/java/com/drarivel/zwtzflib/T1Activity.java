/*
 * A list fragment that sets up its list, stores the first XML feed URL for its getLanMuID value,
 * and routes taps on list rows and on header images to detail screens. InitView adds a region
 * picker only for value 110, installs a NewsAdapter, and registers a row listener. The row
 * listener and HeadBigIMgOnClickListenr read the same keys from an item map and test them in the
 * same order: non-blank newsurl, non-blank zhuanti, ctntype "6", imgcount of at least 1, and
 * otherwise a WebViewActivity without a URL. RigonSelectOnclick picks MapActivity or
 * SetChengshiActivity from the stored region name.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class T1Activity extends BaseFragment{
	String[] imageUrls;
	/**
	 * Reads regionName from the private "config" preferences and tests it for a fixed substring.
	 * An unset name defaults to empty and so falls to the city list. Both targets get
	 * MapActivity.TYPE_LOCALNEWA under "type".
	 */
	@Override
	public void RigonSelectOnclick() {
		// regions in Anhui are picked on the map, all others from the city list
		boolean regionSelectFromMap = MyApp.singleton.getSharedPreferences("config",Context.MODE_PRIVATE).getString("regionName", "").contains("\u5b89\u5fbd");
		Intent i=null;
		if (regionSelectFromMap) {
			i=new Intent(MyApp.singleton,MapActivity.class);
			i.putExtra("type", MapActivity.TYPE_LOCALNEWA);
			startActivity(i);
		} else {
			i=new Intent(MyApp.singleton,SetChengshiActivity.class);
			i.putExtra("type", MapActivity.TYPE_LOCALNEWA);
			startActivity(i);
		}
	}

	@Override
	public void InitView() {
		// Only this getLanMuID value gets the region selector; every value gets the head view and
		// both refresh directions.
		if (getLanMuID()==110) {
			AddRegionSelect();
		}
		AddHeadView();	
		SetRefreshBothMode();	
		 // The same placeholder drawable shows while an image loads, for an empty URI and on
		 // failure, and images are cached on disk and in memory. mOptions has to be built here
		 // because the adapter below receives it.
		 mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.base_list_default_icon)
			.showImageForEmptyUri(R.drawable.base_list_default_icon)
			.showImageOnFail(R.drawable.base_list_default_icon)
			.cacheOnDisc()
			.cacheInMemory()
			.build();
		setBaseAdapter(new NewsAdapter(mContext, mImageLoader, mOptions));
		actualListView.setAdapter(getBaseAdapter());
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
					// Each row view carries its item map as its tag, and a row with no tag ignores
					// the tap.
					Map<String, Object> map=(Map<String, Object>) v.getTag();
					if (map!=null) {
						String videoUrl=(String) map.get("videourl");
						String imgcount=(String) map.get("imgcount");
						String strSpecialUrl=(String) map.get("zhuanti");
						String strSpecialName=(String) map.get("zhuantiname");
						Log.e("main", "specialUrl = "+strSpecialUrl);
						// columns 102 and 111 open only for logged-in users
						if (mUserinfo.isLogined() || (getLanMuID()!=102 && getLanMuID()!=111)  ) {
							String ctntype=(String) map.get("ctntype");
							String strNewsUrl=(String) map.get("newsurl");
							// The branch order decides the screen. For example, an item with
							// newsurl "x" and imgcount "3" opens the web view with that URL, not
							// the gallery.
							if (strNewsUrl!=null && !strNewsUrl.trim().equals("")) {
								Intent i = new Intent(mContext,WebViewActivity.class);
								i.putExtra("lanmu", getLanMuID());
								i.putExtra("id", (String) map.get("id"));
								i.putExtra("title",(String) map.get("title"));
								i.putExtra("discribe",(String) map.get("intro"));
								i.putExtra("imgurl",(String) map.get("imgurl"));
								i.putExtra("iconurl",(String) map.get("iconurl"));
								i.putExtra("newsurl",strNewsUrl);
								startActivity(i);
							}else if (strSpecialUrl!=null && !strSpecialUrl.trim().equals("")) {
								Intent i=new Intent(mContext,SpecialActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("specialurl", strSpecialUrl);
								bundle.putString("specialname", strSpecialName);
								bundle.putString("specialstyle", (String) map.get("specialstyle"));
								bundle.putString("speintro",(String) map.get("speintro")+"");
								bundle.putString("haoren","0");

								i.putExtras(bundle);
								startActivity(i);
							}else if (ctntype!=null && ctntype.equals("6")) {
								
								Intent i = new Intent(mContext,WebViewActivity.class);
								i.putExtra("lanmu", getLanMuID());
								i.putExtra("id", (String) map.get("id"));
								i.putExtra("title",(String) map.get("title"));
								i.putExtra("discribe",(String) map.get("intro"));
								i.putExtra("imgurl",(String) map.get("imgurl"));
								i.putExtra("iconurl",(String) map.get("iconurl"));
								startActivity(i);
							}
							else if (imgcount!=null && Integer.parseInt(imgcount)>=1) {
								Intent i=new Intent(mContext,GroupImgsViewPagerActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("newsid", (String) map.get("id"));
								bundle.putString("imgurl", (String) map.get("imgurl"));
								bundle.putString("iconurl", (String) map.get("iconurl"));
								bundle.putString("videourl", (String) map.get("videourl"));
								bundle.putString("lanmuid", getLanMuID()+"");
								bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
								bundle.putString("title",(String) map.get("title"));
								bundle.putString("discribe",(String) map.get("intro"));
								bundle.putString("newstype", (String) map.get("newstype"));
								bundle.putString("acount","");
								bundle.putString("time",(String) map.get("time"));
								bundle.putString("imgcount",(String) map.get("imgcount"));
								bundle.putString("pingluncount",(String) map.get("newsgentie"));
								i.putExtras(bundle);
								startActivity(i);
							}
							else if (strSpecialUrl!=null && !strSpecialUrl.trim().equals("")) {
								Intent i=new Intent(mContext,SpecialActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("specialurl", strSpecialUrl);
								bundle.putString("specialname", strSpecialName);
								i.putExtras(bundle);
								startActivity(i);
							}
							else {
								Intent i = new Intent(mContext,WebViewActivity.class);
								i.putExtra("lanmu", getLanMuID());
								i.putExtra("id", (String) map.get("id"));
								i.putExtra("title",(String) map.get("title"));
								i.putExtra("discribe",(String) map.get("intro"));
								i.putExtra("imgurl",(String) map.get("imgurl"));
								i.putExtra("iconurl",(String) map.get("iconurl"));
								startActivity(i);
							}
						}
					}
			}
		});
		// Stores the first feed URL for the current getLanMuID value as the base fetch URL. Only
		// value 101 starts a request here, with argument 100.
		String xmlUrl = getXmlSvr().getFirstXmlUrl(getLanMuID());
		setBaseGetXmlFromSvrUrl(xmlUrl);
		
		Log.e("BaseFragmentUrl", "start sendDataRequest" +xmlUrl);
		if (101==getLanMuID()) {
			sendDataRequest(100);
		}
	}

	/**
	 * Handles a tap on a header image by looking up list.get(position), so position must be a
	 * valid index. A null list, or an item whose ctntype is null or empty, opens nothing. Other
	 * items go through the same login check and branch order as list rows.
	 */
	@Override
	public void HeadBigIMgOnClickListenr(int position,
			List<Map<String, Object>> list) {
		if (list!=null) {
			Map<String, Object> m=list.get(position);
			if ((String)m.get("ctntype")==null ||  ((String)m.get("ctntype")).equals("")) {
			}
			else{			
				String s= (String)m.get("videourl");
				String acount=(String) m.get("imgcount");
				
				String strSpecialUrl=(String) m.get("zhuanti");
				String strSpecialName=(String) m.get("zhuantiname");
				// Same login gate as the row listener: 102 and 111 need a logged-in mUserinfo, and
				// every other value opens freely.
				if (mUserinfo.isLogined() || (getLanMuID()!=102 && getLanMuID()!=111)) {
					{
						String ctntype=(String) m.get("ctntype");
						String strNewsUrl=(String) m.get("newsurl");
						if (strNewsUrl!=null && !strNewsUrl.trim().equals("")) {
							Intent i = new Intent(mContext,WebViewActivity.class);
							i.putExtra("lanmu", getLanMuID());
							i.putExtra("id", (String) m.get("id"));
							i.putExtra("title",(String) m.get("title"));
							i.putExtra("discribe",(String) m.get("intro"));
							i.putExtra("imgurl",(String) m.get("imgurl"));
							i.putExtra("iconurl",(String) m.get("iconurl"));
							i.putExtra("newsurl",strNewsUrl);
							startActivity(i);
						}else if (strSpecialUrl!=null && !strSpecialUrl.trim().equals("")) {
							Intent i=new Intent(mContext,SpecialActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("specialurl", strSpecialUrl);
							bundle.putString("specialname", strSpecialName);
							bundle.putString("specialstyle", (String) m.get("specialstyle"));
							bundle.putString("speintro",(String) m.get("speintro")+"");
							bundle.putString("haoren","0");

							i.putExtras(bundle);
							startActivity(i);
						}
						else if (ctntype!=null && ctntype.equals("6")) {
							
							Intent i = new Intent(mContext,WebViewActivity.class);
							i.putExtra("lanmu", getLanMuID());
							i.putExtra("id", (String) m.get("id"));
							i.putExtra("title",(String) m.get("title"));
							i.putExtra("discribe",(String) m.get("intro"));
							i.putExtra("imgurl",(String) m.get("imgurl"));
							i.putExtra("iconurl",(String) m.get("iconurl"));
							startActivity(i);
						}
						else if (acount!=null && Integer.parseInt(acount)>=1) {
							Intent i=new Intent(mContext,GroupImgsViewPagerActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("newsid", (String) m.get("id"));
							bundle.putString("imgurl", (String) m.get("imgurl"));
							bundle.putString("iconurl", (String) m.get("iconurl"));
							bundle.putString("videourl", (String) m.get("videourl"));
							bundle.putString("lanmuid", getLanMuID()+"");
							bundle.putString("ctnxmlurl", (String) m.get("ctnxmlurl"));
							bundle.putString("title",(String) m.get("title"));
							bundle.putString("discribe",(String) m.get("intro"));
							bundle.putString("newstype", (String) m.get("newstype"));
							bundle.putString("acount","");
							bundle.putString("time",(String) m.get("time"));
							bundle.putString("imgcount",(String) m.get("imgcount"));
							bundle.putString("pingluncount",(String) m.get("newsgentie"));
							i.putExtras(bundle);
							startActivity(i);
						}
						else if (strSpecialUrl!=null && !strSpecialUrl.trim().equals("")) {
							Intent i=new Intent(mContext,SpecialActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("specialurl", strSpecialUrl);
							bundle.putString("specialname", strSpecialName);
							i.putExtras(bundle);
							startActivity(i);
						}
						else {
							Intent i = new Intent(mContext,WebViewActivity.class);
							i.putExtra("lanmu", getLanMuID());
							i.putExtra("id", (String) m.get("id"));
							i.putExtra("title",(String) m.get("title"));
							i.putExtra("discribe",(String) m.get("intro"));
							i.putExtra("imgurl",(String) m.get("imgurl"));
							i.putExtra("iconurl",(String) m.get("iconurl"));
							startActivity(i);
						}
					}
	
				}
			}
		}
	}

}
