/*
 * Builds a news-style list, adding the header before the base setup runs. It then installs a
 * NewsAdapter with its own image options and routes each row tap to a web, special-topic or
 * image-gallery screen, depending on which fields the row map carries. After wiring the list it
 * fixes the column id at 250, looks up that column's first XML URL and stores it as the base
 * request URL. An immediate request is sent only when the column id is 101.
 */
package com.drarivel.fragment.onsite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drarivel.zwtzflib.BaseFragment;
import com.drarivel.zwtzflib.GroupImgsViewPagerActivity;
import com.drarivel.zwtzflib.NewsAdapter;
import com.drarivel.zwtzflib.R;
import com.drarivel.zwtzflib.SpecialActivity;
import com.drarivel.zwtzflib.WebViewActivity;

import java.util.Map;

public class OnSiteFragment extends BaseFragment {
	
	Handler handler_insite;
	Handler handler_onsite_pull;
	PullToRefreshListView mPullRefreshListViewRenWu;
	
	@Override
	public void  InitView(){
		
		addOnsiteHeadView();
		// super.InitView sets a placeholder adapter on actualListView, which the adapter set below
		// replaces; it must run after the header is added, as Android before 4.4 requires.
		super.InitView();
		
		mPullRefreshListViewRenWu =  (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
		SetRefreshBothMode();
		
		// Stub, empty-URI and failed loads all show the same default icon, and images are cached
		// in memory and on disc. The options are replaced before the adapter is built, so
		// NewsAdapter receives these rather than the base ones.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.base_list_default_icon)
				.showImageForEmptyUri(R.drawable.base_list_default_icon).showImageOnFail(R.drawable.base_list_default_icon)
				.cacheOnDisc().cacheInMemory().build();				
		
		// The adapter is registered with the base class as well, so base methods that call
		// getBaseAdapter reach the same instance the list shows.
		setBaseAdapter(new NewsAdapter(mContext,mImageLoader,mOptions));
		actualListView.setAdapter(getBaseAdapter());
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are identified by their tag map; a view without a tag, such as a header,
				// ignores the tap.
				Map<String,Object> map = (Map<String, Object>)view.getTag();
				if(map != null){
					String s = (String)map.get("videourl");
					String imgcount = (String)map.get("imgcount");
					String specialUrl = (String)map.get("zhuanti");
					String specialName = (String)map.get("zhuantiname");
					
					Log.e("main","specialUrl = " + specialUrl);
					
					// Columns 102 and 111 require a logged-in user
					if(!mUserinfo.isLogined())
					{
						// A logged-out tap in these columns returns silently with no message.
						// getLanMuID is read at tap time, so the value set later in InitView is
						// the one checked.
						if(getLanMuID()== 102 || getLanMuID() == 111){
						 	return ;
						}
					}
														
					String ctntype = (String)map.get("ctntype");
					String newsurl = (String)map.get("newsurl");
					
					// The branches are tried in order, and the first match wins. A row with both a
					// non-blank newsurl and a zhuanti URL opens the web view with newsurl. Blank
					// means empty after trimming.
					if(newsurl != null && !newsurl.trim().equals("")){
						Intent i = new Intent(mContext,WebViewActivity.class);
						i.putExtra("lanmu",getLanMuID());
						i.putExtra("id", (String)map.get("id"));
				 		i.putExtra("title", (String)map.get("title"));
				 		i.putExtra("discribe", (String)map.get("intro"));
				 		i.putExtra("imgurl", (String)map.get("imgurl"));
				 		i.putExtra("iconurl", (String)map.get("iconurl"));
				 		i.putExtra("newsurl",newsurl);
				 		startActivity(i);
					}else if(specialUrl != null 
							 && !specialUrl.trim().equals("")){		
						Intent i = new Intent(mContext,SpecialActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("specialurl", specialUrl);
						bundle.putString("specialname", specialName);
						bundle.putString("specialstyle",(String) map.get("specialstyle"));
						// Appending "" turns a missing intro into the text "null" rather than a
						// null extra.
						bundle.putString("speintro",(String) map.get("speintro") + "");
						bundle.putString("haoren","0");
						i.putExtras(bundle);
						startActivity(i);
						
					}else if(ctntype != null && ctntype.equals("6")){
						Intent i = new Intent(mContext,WebViewActivity.class);
						i.putExtra("lanmu",getLanMuID());
						i.putExtra("id", (String)map.get("id"));
				 		i.putExtra("title", (String)map.get("title"));
				 		i.putExtra("discribe", (String)map.get("intro"));
				 		i.putExtra("imgurl", (String)map.get("imgurl"));
				 		i.putExtra("iconurl", (String)map.get("iconurl"));
				 		startActivity(i);
					}else if(imgcount != null && Integer.parseInt(imgcount) >= 1){
						Intent i = new Intent(mContext,GroupImgsViewPagerActivity.class);
				 		Bundle bundle = new Bundle();
				 		bundle.putString("newsid",(String)map.get("id"));
				 		bundle.putString("imgurl",(String)map.get("imgurl"));
				 		bundle.putString("iconurl",(String)map.get("iconurl"));
				 		bundle.putString("videourl",(String)map.get("videourl"));
						bundle.putString("lanmuid",getLanMuID() + "");
						bundle.putString("ctnxmlurl",(String)map.get("ctnxmlurl"));
						bundle.putString("title", (String)map.get("title"));
						bundle.putString("discribe", (String)map.get("intro"));
				 		bundle.putString("newstype",(String)map.get("newstype"));
				 		bundle.putString("acount","");
				 		bundle.putString("time",(String)map.get("time"));
				 		bundle.putString("imgcount", (String)map.get("imgcount"));
				 		// The gallery receives the comment count under "pingluncount", taken from
				 		// the row's "newsgentie" field, and an empty account.
				 		bundle.putString("pingluncount", (String)map.get("newsgentie"));
						i.putExtras(bundle);			
						startActivity(i);
					}else{
						Intent i = new Intent(mContext,WebViewActivity.class);
						i.putExtra("lanmu",getLanMuID());
						i.putExtra("id", (String)map.get("id"));
				 		i.putExtra("title", (String)map.get("title"));
				 		i.putExtra("discribe", (String)map.get("intro"));
				 		i.putExtra("imgurl", (String)map.get("imgurl"));
				 		i.putExtra("iconurl", (String)map.get("iconurl"));
				 		startActivity(i);
					}
				}
			}
		});
		getXmlSvr();
		// The column id is set before the URL lookup, so getFirstXmlUrl and later taps all see
		// 250.
		setLanMuID(250);
		String xmlUrl = getXmlSvr().getFirstXmlUrl(getLanMuID());
		setBaseGetXmlFromSvrUrl(xmlUrl);
		Log.e("BaseFragmentUrl","start sendDataRequest" + xmlUrl);
		if(101 == getLanMuID()){

			sendDataRequest(100);
			
		}
		
	}

}
