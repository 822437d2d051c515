/*
 * A photo list fragment fixed to getLanMuID 103. It sizes PhotoAdapter rows to the screen width,
 * uses a big-image placeholder and hides dividers. A row tap opens one of four screens in order:
 * the web view with newsurl, SpecialActivity for a non-blank zhuanti, the web view for ctntype
 * "6", and otherwise the image gallery. There is no login check. InitView stores the first feed
 * URL for 103 as the base fetch URL.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class T3Activity extends BaseFragment{
	List<Photo> news=new ArrayList<Photo>();
	@Override
	public void InitView() {
		// Set first because the feed URL lookup and the click handlers below both read getLanMuID.
		setLanMuID(103);
		SetRefreshBothMode();
		
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_default_bigimg)
				.showImageForEmptyUri(R.drawable.bg_default_bigimg)
				.showImageOnFail(R.drawable.bg_default_bigimg)
				.cacheOnDisc().cacheInMemory()
				.build();
		actualListView.setDividerHeight(0);
		PhotoAdapter aa=new PhotoAdapter(mContext, mImageLoader, mOptions);
		setBaseAdapter(aa);
		// Measures the host activity's default display and hands its pixel width to the adapter,
		// so the fragment must be attached when InitView runs.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width=metric.widthPixels;
		aa.setScreenWidth(width);
		actualListView.setAdapter(getBaseAdapter());
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
					// The tag is cast and used with no null check, so every row view must carry
					// its item map.
					Map<String, Object> m=(Map<String, Object>) v.getTag();
					String strSpecialUrl=(String) m.get("zhuanti");
					String strSpecialName=(String) m.get("zhuantiname");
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
						// A missing speintro is sent as the text "null". haoren is always "0".
						bundle.putString("speintro",(String) m.get("speintro")+"");
						bundle.putString("specialname", strSpecialName);
						bundle.putString("specialstyle", (String) m.get("specialstyle"));
						bundle.putString("haoren","0");
						
						i.putExtras(bundle);
						startActivity(i);
					}
					else if (ctntype!=null && ctntype.equals("6")) {
						
						Intent i = new Intent(mContext,WebViewActivity.class);
						i.putExtra("lanmu", 103);
						i.putExtra("id", (String) m.get("id"));
						i.putExtra("title",(String) m.get("title"));
						i.putExtra("discribe",(String) m.get("intro"));
						i.putExtra("imgurl",(String) m.get("imgurl"));
						i.putExtra("iconurl",(String) m.get("iconurl"));
						startActivity(i);
					} 
					else {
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
						bundle.putString("imgcount","2");
						bundle.putString("pingluncount",(String) m.get("newsgentie"));
						i.putExtras(bundle);
						startActivity(i);
						
					}
			}
		});
		// The base fetch URL comes from getFirstXmlUrl(103). No request is started from this
		// method.
		setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(getLanMuID()));
		
		Log.e("BaseFragment", "start sendDataRequest");
	}
}
