/*
 * A video list fragment fixed to getLanMuID 104, with a head view and a VideoAdapter. Row taps and
 * header-image taps test ctntype "6" before zhuanti, the reverse of the photo and news lists. So
 * an item with both opens the web view here. A row that matches nothing opens the web view, but a
 * header item that matches nothing opens it only when it has a non-empty videourl. Neither path
 * checks login.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class T4Activity extends BaseFragment {
	List<Video> news=new ArrayList<Video>();
	@Override
	public void InitView() {
		// Set before the feed URL lookup and the click handlers, which read it.
		setLanMuID(104);
		AddHeadView();
		SetRefreshBothMode();
		
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.base_list_default_icon)
				.showImageForEmptyUri(R.drawable.base_list_default_icon)
				.showImageOnFail(R.drawable.base_list_default_icon)
				
				.cacheOnDisc()
				.cacheInMemory()
				
				.build();
		// No dividers between video rows. The adapter gets the placeholder options built just
		// above.
		actualListView.setDividerHeight(0);
		setBaseAdapter(new VideoAdapter(mContext, mImageLoader, mOptions));
		actualListView.setAdapter(getBaseAdapter());
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
					Map<String, Object> m=(Map<String, Object>) v.getTag();
					String strSpecialUrl=(String) m.get("zhuanti");
					String strSpecialName=(String) m.get("zhuantiname");
					String ctntype=(String) m.get("ctntype");
					String strNewsUrl=(String) m.get("newsurl");
					// A non-blank newsurl wins over every other field and is the only branch that
					// passes a URL.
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
					}
					else if (ctntype!=null && ctntype.equals("6")) {
						
						Intent i = new Intent(mContext,WebViewActivity.class);
						i.putExtra("lanmu", 104);
						i.putExtra("id", (String) m.get("id"));
						i.putExtra("title",(String) m.get("title"));
						i.putExtra("discribe",(String) m.get("intro"));
						i.putExtra("imgurl",(String) m.get("imgurl"));
						i.putExtra("iconurl",(String) m.get("iconurl"));
						startActivity(i);
					}
					else if (strSpecialUrl!=null && !strSpecialUrl.trim().equals("")) {
						Intent i=new Intent(mContext,SpecialActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("specialurl", strSpecialUrl);
						bundle.putString("specialname", strSpecialName);
						bundle.putString("haoren","0");
						
						i.putExtras(bundle);
						startActivity(i);
					}
					else {
									Intent i=new Intent(mContext,WebViewActivity.class);
									i.putExtra("lanmu", 104);
									i.putExtra("id", (String) m.get("id"));
									i.putExtra("title",(String) m.get("title"));
									i.putExtra("discribe",(String) m.get("intro"));
									i.putExtra("imgurl",(String) m.get("imgurl"));
									i.putExtra("iconurl",(String) m.get("iconurl"));
									startActivity(i);
					}
				}
		});
		
		// Stores the first feed URL for 104 as the base fetch URL, and no request is started here.
		setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(getLanMuID()));
		
		Log.e("BaseFragment", "start sendDataRequest");
	}
	
	/**
	 * Reads list.get(position), so position must be a valid index, and a null list opens nothing.
	 * Unlike the header handler for the news list, an empty ctntype is not skipped up front.
	 */
	@Override
	public void HeadBigIMgOnClickListenr(int position,
			List<Map<String, Object>> list) {
		if (list!=null) {
			Map<String, Object> m=list.get(position);
			// videourl is read only for the emptiness test that decides the last two branches.
			String s= (String)m.get("videourl");
			String acount=(String) m.get("imgcount");
			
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
			}
			else if (ctntype!=null && ctntype.equals("6")) {
				
				Intent i = new Intent(mContext,WebViewActivity.class);
				i.putExtra("lanmu", 104);
				i.putExtra("id", (String) m.get("id"));
				i.putExtra("title",(String) m.get("title"));
				i.putExtra("discribe",(String) m.get("intro"));
				i.putExtra("imgurl",(String) m.get("imgurl"));
				i.putExtra("iconurl",(String) m.get("iconurl"));
				startActivity(i);
				
			}
			else if (strSpecialUrl!=null && !strSpecialUrl.trim().equals("")) {
				Intent i=new Intent(mContext,SpecialActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("specialurl", strSpecialUrl);
				bundle.putString("specialname", strSpecialName);
				bundle.putString("specialstyle", (String) m.get("specialstyle"));
				// A missing speintro reaches SpecialActivity as the text "null".
				bundle.putString("speintro",(String) m.get("speintro")+"");
				bundle.putString("haoren","0");

				i.putExtras(bundle);
				startActivity(i);
			}
			
			else if (s==null || s.length()==0) {
				// items without a video do nothing
			}
			else {
				Intent i = new Intent(mContext,WebViewActivity.class);
				i.putExtra("lanmu", 104);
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
