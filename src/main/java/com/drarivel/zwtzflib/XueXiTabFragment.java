/*
 * Hosts a two-tab TabHost whose tab contents are the two container views in its layout, and fills
 * those containers with fragments added through the fragment manager under the tags in TABS. A
 * radio group drives switching: the first fragment is added when the view is created, the second
 * on the first check of the second button. After that, setCheckedTab only flips each tagged
 * fragment's root view between visible and invisible instead of replacing it. mTabCount bounds
 * every loop over TABS, so it must not exceed the five tags; the tab-change and item-click
 * callbacks only log or do nothing.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class XueXiTabFragment extends Fragment implements
AdapterView.OnItemClickListener,TabHost.TabContentFactory,TabHost.OnTabChangeListener {

	private static final String TAG = "BaseTabFragment";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	private static final String TAB5 = "tab5";
	
	/**
	 * Fragment tags by index: index i in setCheckedTab and removeAllTabPage maps to TABS[i], so
	 * tab 0 is "tab1".
	 */
	private static final String[] TABS= {TAB1,TAB2,TAB3,TAB4,TAB5};
	
	private View indicator = null;
	private TabHost mTabHost;
	private int mCurrentTab = 0;
	/**
	 * Only indices below this count are visited when hiding or removing pages; the default of 2
	 * matches the two tabs added in onCreateView.
	 */
	public int mTabCount = 2;
	public Context mContext = null;
	LayoutInflater mInflater = null;
	View contextView = null;
	boolean mInited = false;
	private  RadioGroup       radioGroup;
	private Context ctx;
	

	
	public void setTabCount(int count){
		mTabCount = count;
	}

	
  
	
	
	/**
	 * Removes, in one transaction, each page fragment the fragment manager currently holds under
	 * the first mTabCount tags; tags with no fragment are skipped.
	 */
	public void removeAllTabPage(){		
		FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
		for (int i=0; i<mTabCount; i++){
			if(getFragmentManager().findFragmentByTag(TABS[i])!=null) {
				FrgTra.remove(getFragmentManager().findFragmentByTag(TABS[i]));
			Log.e("TABFRAGMENT","BaseTabFragment removeAllTabPage TAB="+TABS[i]);			
			
			}
		}
		// a transaction may only be committed once
		FrgTra.commit();
	}
	
	
	/**
	 * Shows the fragment at tabindex and sets every other tagged fragment among the first
	 * mTabCount to INVISIBLE, so they stay attached and keep their state; for example,
	 * setCheckedTab(1) with a count of 2 shows "tab2" and hides "tab1". tabindex must be inside
	 * TABS, and a found fragment must already have a view because getView() is dereferenced.
	 */
	public void setCheckedTab(int tabindex){
		if( getFragmentManager().findFragmentByTag(TABS[tabindex])!=null){
			 getFragmentManager().findFragmentByTag(TABS[tabindex]).getView().setVisibility(View.VISIBLE);
		}
		
		for(int i=0;i<mTabCount;i++){
			if(i!=tabindex)
				if(getFragmentManager().findFragmentByTag(TABS[i]) != null)
				  getFragmentManager().findFragmentByTag(TABS[i]).getView().setVisibility(View.INVISIBLE);
		}
	}
	
	public void switchContent(Fragment from, Fragment to) {
		

	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View tablayout = inflater.inflate(R.layout.activity_xuexitabfragment, container, false);
		
		Log.e("TABFRAGMENT","XueXiTabFragment onCreateView=");
		mTabHost = (TabHost)tablayout. findViewById(android.R.id.tabhost);
		final View v1 = tablayout. findViewById(R.id.tabctn1);
		final View v2 = tablayout. findViewById(R.id.tabctn2);
		mTabHost.setup();	
		// Each tab's content factory returns one of the two container views found above, so the
		// TabHost shows the layout's containers instead of building new views.
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
											.setIndicator("tab1")
							            .setContent(new TabHost.TabContentFactory() {
												public View createTabContent(String tag) {
													return v1;
												}
											}));
		
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
											.setIndicator("tab2")
									.setContent(new TabHost.TabContentFactory() {
													public View createTabContent(String tag) {
														return v2;
													}
												}));
		
		FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
		// The first page is added only when nothing is registered under TAB1, so a view recreated
		// for the retained instance does not add a second copy.
		if(getFragmentManager().findFragmentByTag(TAB1)==null)
		{
			FrgTra.replace( R.id.tabctn1,new LanMuJIaoLiuActivity(),TAB1).commit();
			
			
		}
		
		mTabHost.setCurrentTab(0);
		// commit() only schedules the transaction, so the fragment just added is usually not
		// findable yet, and setCheckedTab simply skips tags it cannot find.
		setCheckedTab(0);
		
		// The context comes from the container, so this relies on onCreateView receiving a
		// non-null parent.
		ctx = container.getContext();
		mContext = ctx;
		mInflater = inflater;
		
		radioGroup       = (RadioGroup)tablayout.findViewById(R.id.main_radiogroup);
		// The first tap on the second radio button creates that tab's fragment and hides the
		// first. Later taps only change visibility through setCheckedTab. Each branch either
		// commits its transaction or leaves it unused.
		radioGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 Log.e("TABFRAGMENT","checkedId="+checkedId); 
				 FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
			  if(checkedId  == R.id.tabbtn1){
				
				if(getFragmentManager().findFragmentByTag(TAB1)==null)
				{
								FrgTra.replace( R.id.tabctn1,new LanMuJIaoLiuActivity(),TAB1).commit();
								 Log.e("TABFRAGMENT","replace=tab1"); 
								
				}else
				{
								setCheckedTab(0);
				}				
			}else
				if(checkedId == R.id.tabbtn2){					
					if(getFragmentManager().findFragmentByTag(TAB2)==null)
					{
								// setCheckedTab(1) runs before this queued replace executes, so at
								// that moment only an existing first fragment can be found and
								// hidden.
								FrgTra.replace( R.id.tabctn2,new LanMuGongZuoActivity(),TAB2).commit();
								 Log.e("TABFRAGMENT","replace=tab2"); 						
								setCheckedTab(1);
					}else
					{
							setCheckedTab(1);
					}
				}		
				}
		});
		
		return tablayout;
	}
	

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TABFRAGMENT","BaseTabFragment onDestroyView removeAllTabPage");
		
	}
	
	@Override
	public void onStart(){
	   super.onStart();
	   // A null ctx means onCreateView has not yet stored its context; in that case onCreate is
	   // called again with the arguments bundle.
	   if(ctx == null)
		   onCreate(getArguments());
	}
	
	@Override
	public void onStop(){
	   super.onStop();		
	}
	
	public void onPause(){
		super.onPause();
	}
	
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	
	public void InitView(){


	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void InitDataView(View ctxView){
		
		mInited = false;

		if(!mInited){
			InitView();
		} 
	}
	
	
	//初始化 tabhost. 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {                
	      super.onActivityCreated(savedInstanceState);
	      // A retained instance keeps its fields, including mCurrentTab, across activity
	      // recreation. The tab-change listener is attached here because mTabHost exists only
	      // after onCreateView.
	      setRetainInstance(true);
	      mTabHost.setOnTabChangedListener(this); 
	      mTabHost.setCurrentTab(mCurrentTab);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		 Log.e("TABFRAGMENT","onTabChanged tabId="+tabId); 
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * Required by TabHost.TabContentFactory; the tabs use their own anonymous factories, so this
	 * method does not supply their content.
	 */
	public View createTabContent(String tag) {
		return null;
	}
	
}
