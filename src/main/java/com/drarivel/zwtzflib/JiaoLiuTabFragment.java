/*
 * Hosts four pages in a TabHost whose contents are the tabctn1 to tabctn4 containers of one
 * layout, and switches them from a RadioGroup. Each page is a fragment added under the tags tab1
 * to tab4 the first time its button is checked; the first page is added when the view is built.
 * Pages that already exist are kept and only shown or hidden by setting their root view's
 * visibility in setCheckedTab. mTabCount bounds the loops over TABS in removeAllTabPage and
 * setCheckedTab.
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

public class JiaoLiuTabFragment extends Fragment implements AdapterView.OnItemClickListener, TabHost.TabContentFactory, TabHost.OnTabChangeListener {
	private static final String TAG = "BaseTabFragment";

	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	private static final String TAB5 = "tab5";
	private View indicator = null;
	/**
	 * Stays 0 in this class, so onActivityCreated always opens the first tab.
	 */
	private int mCurrentTab = 0;
	/**
	 * Number of TABS entries visited by removeAllTabPage and setCheckedTab. It must not exceed 5,
	 * the length of TABS, or the loops index past the array.
	 */
	public int mTabCount = 4;

	public void setTabCount(int TabCount) {
		mTabCount = TabCount;
	}

	private static final String[] TABS = new String[] { TAB1, TAB2, TAB3, TAB4, TAB5 };
	private TabHost mTabHost;
	public Context mContext = null;
	LayoutInflater mInflater = null;
	View contextView = null;

	/**
	 * Queues the removal of every page found under the first mTabCount tags and commits once. Tags
	 * with no fragment are skipped, and commit still runs when nothing was queued.
	 */
	public void removeAllTabPage() {
		FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
		for (int i = 0; i < mTabCount; i++) {
			if (getFragmentManager().findFragmentByTag(TABS[i]) != null) {
				// Adds each match to the shared transaction, which is committed once after the loop.
				FrgTra.remove(getFragmentManager().findFragmentByTag(TABS[i]));
				Log.e("TABFRAGMENT", "BaseTabFragment removeAllTabPage TAB=" + TABS[i]);
			}
		}
		FrgTra.commit();
	}

	/**
	 * tabindex must be a valid index into TABS. Other pages are set to INVISIBLE, not removed, so
	 * their state is kept. commit() only schedules a transaction, so a page committed just before
	 * this call may not be found yet; it then appears with its view's default visibility while the
	 * others are hidden.
	 */
	public void setCheckedTab(int tabindex) {

		if (getFragmentManager().findFragmentByTag(TABS[tabindex]) != null) {
			getFragmentManager().findFragmentByTag(TABS[tabindex]).getView().setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < mTabCount; i++) {
			if (i != tabindex && getFragmentManager().findFragmentByTag(TABS[i]) != null) {
				getFragmentManager().findFragmentByTag(TABS[i]).getView().setVisibility(View.INVISIBLE);
			}
		}
	}

	public void switchContent(Fragment from, Fragment to) {
	}

	private Context ctx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View tablayout = null;
		// attachToRoot is false because the fragment system adds the returned view to container
		// itself.
		tablayout = inflater.inflate(R.layout.activity_tabfragment, container, false);

		Log.e("TABFRAGMENT", "BaseTabFragment onCreateView=");
		mTabHost = (TabHost) tablayout.findViewById(android.R.id.tabhost);
		final View v1 = tablayout.findViewById(R.id.tabctn1);
		final View v2 = tablayout.findViewById(R.id.tabctn2);
		final View v3 = tablayout.findViewById(R.id.tabctn3);
		final View v4 = tablayout.findViewById(R.id.tabctn4);
		// When a TabHost is taken from a layout by id, setup() must run before any addTab call.
		mTabHost.setup();
		// Each factory returns a container already inflated in this layout, so switching tabs only
		// changes which container is visible. The indicator text is just the tag.
		mTabHost.addTab(mTabHost.newTabSpec(TAB1).setIndicator(TAB1).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return v1;
			}
		}));
		mTabHost.addTab(mTabHost.newTabSpec(TAB2).setIndicator(TAB2).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return v2;
			}
		}));
		mTabHost.addTab(mTabHost.newTabSpec(TAB3).setIndicator(TAB3).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return v3;
			}
		}));

		mTabHost.addTab(mTabHost.newTabSpec(TAB4).setIndicator(TAB4).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return v4;
			}
		}));
		// If the manager still holds a page under tab1, for example after the view is re-created,
		// no second copy is added. The transaction is committed only in that branch.
		FragmentTransaction FrgTra = getFragmentManager().beginTransaction();
		if (getFragmentManager().findFragmentByTag(TAB1) == null) {
			FrgTra.replace(R.id.tabctn1, new LanMuJIaoLiuActivity(), TAB1).commit();
		}
		mTabHost.setCurrentTab(0);
		setCheckedTab(0);

		// container must be non-null here. ctx doubles as the flag that onStart checks.
		ctx = container.getContext();
		mContext = ctx;
		mInflater = inflater;
		radioGroup = (RadioGroup) tablayout.findViewById(R.id.main_radiogroup) ;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				Log.e("TABFRAGMENT", "checkedId="+checkedId);
				// A new transaction is begun on every check but committed only when that button's
				// page does not exist yet.
				FragmentTransaction FrgTra1 = getFragmentManager().beginTransaction();
				
				// The first check of a button adds its fragment and hides the tabs shown earlier.
				if (checkedId == R.id.tabbtn1) {					
					if (getFragmentManager().findFragmentByTag(TAB1) == null) {
						// replace first removes any fragment already in tabctn1, so the new page
						// is the only one in that container.
						FrgTra1.replace(R.id.tabctn1, new LanMuJIaoLiuActivity(), TAB1).commit();
						Log.e("TABFRAGMENT", "replace=" + TAB1);
						setCheckedTab(0);
					}else {						
						setCheckedTab(0);
					}					
				}else if (checkedId == R.id.tabbtn2) {
					
					if (getFragmentManager().findFragmentByTag(TAB2) == null) {
						FrgTra1.replace(R.id.tabctn2, new LanMuGongZuoActivity(), TAB2).commit();
						Log.e("TABFRAGMENT", "replace=" + TAB2);
						setCheckedTab(1);
					}else {
						setCheckedTab(1);
	                }
					
				}else if (checkedId == R.id.tabbtn3) {
					if (getFragmentManager().findFragmentByTag(TAB3) == null) {
						FrgTra1.replace(R.id.tabctn3, new LanMuXueXiActivity(), TAB3).commit();
						Log.e("TABFRAGMENT", "replace=" + TAB3);
						setCheckedTab(2);
					}else {
						setCheckedTab(2);	
				    }									
				}else if (checkedId == R.id.tabbtn4) {					
					if (getFragmentManager().findFragmentByTag(TAB4) == null) {
						FrgTra1.replace(R.id.tabctn4, new LanMuYuQingActivity(), TAB4).commit();
						Log.e("TABFRAGMENT", "replace=" + TAB4);
						setCheckedTab(3);
					}else {
						setCheckedTab(3);
				    }	
				}
			}
		});
		return tablayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TABFRAGMENT", "BaseTabFragment onDestroyView removeAllTabPage");
	}

	private RadioGroup radioGroup;

	@Override
	public void onStart() {
		super.onStart();
		// ctx is set only in onCreateView, so a null value means no view was built. In that case
		// onCreate is rerun with the fragment's arguments passed as the saved-state bundle.
		if (ctx == null) {
			onCreate(getArguments());
		}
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void InitView() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	boolean mInited = false;

	/**
	 * mInited is reset to false just before the test, so InitView runs on every call.
	 */
	public void InitDataView(View ctxView) {
		mInited = false;
		if (!mInited) {
			InitView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance survives activity re-creation, while onCreateView still runs again
		// and reassigns mTabHost.
		setRetainInstance(true);
		// This must come after onCreateView, which is what sets mTabHost.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(mCurrentTab);
	}

	@Override
	public View createTabContent(String tag) {
		return null;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.e("TABFRAGMENT", "onTabChanged tabId=" + tabId);

	}
}
