/*
 * Hosts four page fragments behind a TabHost and a RadioGroup: the TabHost supplies four fixed
 * container views from the layout, and the RadioGroup chooses which page is shown. Pages are added
 * to the host activity's fragment manager under the tags in TABS, so a lookup by tag tells whether
 * a page already exists. The first check of a radio button creates its page with replace(). Later
 * checks go through setCheckedTab, which keeps one page's view visible and makes the rest
 * invisible. onCreateView must run before onActivityCreated, because the latter uses mTabHost.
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

public class BianMingTabFragment extends  Fragment implements AdapterView.OnItemClickListener,TabHost.TabContentFactory,TabHost.OnTabChangeListener {
	private static final String TAG = "BaseTabFragment";
	private Context ctx;
    private TabHost mTabHost;
    private static final String TAB1 = "tab1";
    private static final String TAB2 = "tab2";
    private static final String TAB3 = "tab3";
    private static final String TAB4 = "tab4";
    private static final String TAB5 = "tab5";
    /**
     * Tab index i maps to tag TABS[i] and to container tabctnN with N = i + 1; for example, index
     * 2 is tag tab3 in tabctn3.
     */
    private static final String[] TABS = { TAB1, TAB2, TAB3,TAB4,TAB5 };
    private RadioGroup radioGroup;
	private View indicator = null;
	private int mCurrentTab = 0;
	/**
	 * Bounds the loops over TABS, so it must stay at most TABS.length (5), or those loops index
	 * past the array.
	 */
	public int mTabCount = 4;
	public void setTabCount(int count)
	{
		mTabCount = count;
	}
    public  BianMingTabFragment() {
        super();
    }
    public void removeAllTabPage()
    {
    	// One transaction is shared by every removal and is committed once after the loop.
    	FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
    	// Only tags already registered in the manager are removed; with mTabCount at 4, tab1 to
    	// tab4 are checked and tab5 is never touched.
    	for(int i=0;i<mTabCount;i++)
    	{
		    if(getFragmentManager().findFragmentByTag(TABS[i]) !=null)
		    {
		    	FrgTra.remove(getFragmentManager().findFragmentByTag(TABS[i]));
		    	Log.e("TABFRAGMENT", "BaseTabFragment removeAllTabPage TAB="+TABS[i]);
		    }
    	}
    	FrgTra.commit();
    }
    public void  setCheckedTab(int tabindex)
    {
	    	// tabindex must be a valid TABS index. A page whose commit() has not run yet is not
	    	// found by tag and is skipped, and a page that is found must already have a view,
	    	// because getView() is dereferenced directly.
	    	if(getFragmentManager().findFragmentByTag(TABS[tabindex]) != null)
	    		getFragmentManager().findFragmentByTag(TABS[tabindex]).getView().setVisibility(View.VISIBLE);
	    	for(int i=0;i<mTabCount;i++)
	    	{
		    	if(i != tabindex)
		    	{
		    		if(getFragmentManager().findFragmentByTag(TABS[i]) !=null)
		    		 getFragmentManager().findFragmentByTag(TABS[i]).getView().setVisibility(View.INVISIBLE);
		    	}
	    	}
    }
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View tablayout = inflater.inflate(R.layout.activity_tabfragment, container, false);
		Log.e("TABFRAGMENT", "BaseTabFragment onCreateView=");
	    mTabHost = (TabHost) tablayout.findViewById(android.R.id.tabhost);
	    final View v1 = tablayout.findViewById(R.id.tabctn1);
	    final View v2 = tablayout.findViewById(R.id.tabctn2);
	    final View v3 = tablayout.findViewById(R.id.tabctn3);
	    final View v4 = tablayout.findViewById(R.id.tabctn4);
	    // setup() must be called before addTab when the TabHost comes from a layout rather than
	    // from a TabActivity.
	    mTabHost.setup();
	    // Each content factory hands back a container view that already exists in the inflated
	    // layout; the page fragments are placed into those containers later.
	    mTabHost.addTab(mTabHost.newTabSpec(TAB1).setIndicator(TAB1).setContent(new TabHost.TabContentFactory() {
	    public View createTabContent(String tag) 
	    {
	    	return v1;
	    }}));
	    mTabHost.addTab(mTabHost.newTabSpec(TAB1).setIndicator(TAB1).setContent(new TabHost.TabContentFactory() 
	    {
	    	public View createTabContent(String tag) {
		    	return v2;
		    }
	    }));
	    mTabHost.addTab(mTabHost.newTabSpec(TAB1).setIndicator(TAB1).setContent(new TabHost.TabContentFactory() {
	    public View createTabContent(String tag) {
	    	return v3;
	    }}));
	    mTabHost.addTab(mTabHost.newTabSpec(TAB1).setIndicator(TAB1).setContent(new TabHost.TabContentFactory() {
	    public View createTabContent(String tag) {
	    	return v4;
	    }}));
        final FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
	    
	    if(getFragmentManager().findFragmentByTag(TAB1) ==null)
	    {
	    	// The tag check stops a page that is still held by the fragment manager from being
	    	// added a second time when this view is rebuilt.
	    	FrgTra.replace(R.id.tabctn1, new LanMuJIaoLiuActivity(), TAB1).commit();
	    }
	    mTabHost.setCurrentTab(0);
    	// The commit() above is scheduled, not run at once, so on first creation tab1 is not yet
    	// found by tag and this call only hides pages that already exist.
    	setCheckedTab(0);
    	
		// container must be non-null here, since its context is read into ctx, which onStart
		// checks.
		ctx = container.getContext();
    	mContext = ctx;
    	mInflater = inflater;

        radioGroup = (RadioGroup)tablayout.findViewById(R.id.main_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) 
		{
			 Log.e("TABFRAGMENT", "checkedId="+checkedId);
			 // A fresh transaction is made for each change, and it is committed only in the
			 // branches that create a page.
			 final FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
			 // First click on a button creates that page with replace() and hides the others; later
			 // clicks only toggle visibility through setCheckedTab, keeping the page's state.
			 if(checkedId == R.id.tabbtn1)
			    {
			    	if(getFragmentManager().findFragmentByTag(TAB1) ==null)
			    	{
			    		FrgTra.replace(R.id.tabctn1, new LanMuJIaoLiuActivity(), TAB1).commit();
		    			Log.e("TABFRAGMENT", "replace="+TAB1);
			    	}
			    	else
			    	{
			    		setCheckedTab(0);
			    	}
			    }
			    else if(checkedId == R.id.tabbtn2)
			    {
			    	if(getFragmentManager().findFragmentByTag(TAB2) ==null)
			    	{
				    	FrgTra.replace(R.id.tabctn2, new LanMuGongZuoActivity(), TAB2).commit();
		    			Log.e("TABFRAGMENT", "replace="+TAB2);
		    			setCheckedTab(1);
			    	}
			    	else
			    	{
			    		setCheckedTab(1);
			    	}
			    }
			    else if(checkedId == R.id.tabbtn3)
			    {
			    	if(getFragmentManager().findFragmentByTag(TAB3) == null)
			    	{
			    		FrgTra.replace(R.id.tabctn3, new LanMuXueXiActivity(), TAB3).commit();
		    			Log.e("TABFRAGMENT", "replace="+TAB3);
		    			setCheckedTab(2);
			    	}
			    	else
			    	{
			    		setCheckedTab(2);
			    	}
			    }
			    else if(checkedId == R.id.tabbtn4)
			    {
			    	if(getFragmentManager().findFragmentByTag(TAB4) == null)
			    	{
			    		FrgTra.replace(R.id.tabctn4, new LanMuYuQingActivity(), TAB4).commit();
		    			Log.e("TABFRAGMENT", "replace="+TAB4);
		    			setCheckedTab(3);
			    	}
			    	else
			    	{
			    		setCheckedTab(3);
			    	}
			    }   
		    }
        });
		return tablayout;
	}
	
	public void switchContent(Fragment from, Fragment to) {
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.e("TABFRAGMENT", "BaseTabFragment onDestroyView removeAllTabPage");
	}
	@Override
    public void onStart() {
		super.onStart();
		// no view was created yet, so run the creation again
		if(ctx == null)
			onCreate(getArguments());
	}

	@Override
    public void onStop() {
		super.onStop();
	}
	@Override
    public void onPause() {
		super.onPause();
	}
	@Override
    public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	public Context mContext = null;
	LayoutInflater mInflater = null;
	View contextView = null;
	boolean mInited = false;
	public void InitView()
	{
		
	}
	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	  }

	public void InitDataView(View ctxView) 
	{

		mInited = false;
		// mInited is cleared just above, so this test always passes and InitView runs on every
		// call.
		if (!mInited) 
		{
			InitView();
		}

	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);
	    // Keeps this fragment instance across configuration changes, so fields such as mTabCount
	    // survive while the view is rebuilt.
	    setRetainInstance(true);
	    mTabHost.setOnTabChangedListener(this);
	    // mCurrentTab starts at 0 and is not changed in this class, so this selects the first tab.
	    mTabHost.setCurrentTab(mCurrentTab);
	}

    public void onTabChanged(String tabId){
    	Log.e("TABFRAGMENT", "onTabChanged tabId="+tabId);
    }
    
	@Override
	public View createTabContent(String tag) {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
