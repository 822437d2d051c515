/*
 * A compound LinearLayout that shows a region name header above a one-column grid of sub-region
 * entries (Cityinfo). It must be built with a SetChengshiActivity context, or the cast in
 * initoncreat throws. setShowText fills the list directly. setshowlist toggles the grid: when it
 * shows the grid, it posts the entries to the Handler, which appends them to oneCity and refreshes
 * the adapter. Clicking an entry opens either a local web page or a special-topic screen,
 * depending on the entry's fields.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class OnselfText extends LinearLayout {
	private TextView onecityname;
	private MyGridview onecitylist;
	private ArrayList<Cityinfo> oneCity;
	private AnalysisJson AnalysisJson;
	private BaseAdapter onecityadepter;
	private TextView textViewnum;
	private LinearLayout linearxian;
	private OnFinishActivity finishactivity;
	private SetChengshiActivity activity;
	private Context context;
	private ProgressDialog submitprocessdlg;
	private Handler hand;

	@SuppressLint("NewApi")
	public OnselfText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initoncreat(context);
	}

	public OnselfText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initoncreat(context);
	}

	public OnselfText(Context context) {
		super(context);
		initoncreat(context);
	}

	private void initoncreat(Context context) {
		this.context = context;
		// The cast throws ClassCastException when the view is inflated from any other activity.
		activity = (SetChengshiActivity) context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// combine with dingyi , so can use id to locate the self defined object
		View v = mInflater.inflate(R.layout.onselftext, this);
		onecityname = (TextView) v.findViewById(R.id.onecityname);
		linearxian = (LinearLayout) v.findViewById(R.id.linearxian);
		onecitylist = (MyGridview) v.findViewById(R.id.oncitylist);
		onecitylist.setNumColumns(1);
		onecitylist.setGravity(Gravity.CENTER_HORIZONTAL);
		oneCity = new ArrayList<Cityinfo>();
		// new Handler() binds to the looper of the constructing thread, so message handling runs
		// on the UI thread. A message with what 1 carries the ArrayList that setshowlist just
		// posted.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ArrayList<Cityinfo> asdas = (ArrayList<Cityinfo>) msg.obj;
					for (int i = 0; i < asdas.size(); i++) {
						oneCity.add(asdas.get(i));
					}
					// oneCity was cleared before posting. An empty incoming list therefore leaves
					// it at size 0 and shows the toast.
					if (oneCity.size() == 0) {
						Toast.makeText(context, "本地区暂无其他区县新闻", Toast.LENGTH_SHORT)
								.show();
					}
					Log.v("asdasfa", "asdasd" + oneCity.size());
					onecityadepter.notifyDataSetChanged();
				} else if (msg.what == 2 && submitprocessdlg.isShowing()) {
					submitprocessdlg.dismiss();
				}
			}

		};
		// The adapter reads oneCity live, so changes appear only after notifyDataSetChanged.
		// getItem returns the position, not the Cityinfo.
		onecityadepter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				QuXingSelect quXingSelect = null;
				if (convertView == null) {
					// Rows are QuXingSelect views; a recycled row is cast back and refilled.
					quXingSelect = new QuXingSelect(getContext());
				} else {
					quXingSelect = (QuXingSelect) convertView;
				}
				quXingSelect.setinitdata(oneCity.get(position).lanmuname,
						oneCity.get(position).release);
				return quXingSelect;
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			@Override
			public Object getItem(int arg0) {
				return arg0;
			}

			// Counts every entry, matching how getView and clicks index the full list by position.
			@Override
			public int getCount() {
				return oneCity.size();
			}
		};
		onecitylist.setAdapter(onecityadepter);
		onecitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private XHPreferences preferences;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A non-empty localurl takes precedence. The entry's lanmudir is resolved to a
				// local page through GetXmlFromLocalOrSvr and shown in WebViewActivity.
				if (oneCity.get(position).localurl != null
						&& !oneCity.get(position).localurl.equals("")) {
					String lanmu = oneCity.get(position).getLanmudir();
					String mHaoren = new GetXmlFromLocalOrSvr(context)
							.getLocalUrl(lanmu);
					// The activity starts from the application object rather than an Activity.
					// Android then needs FLAG_ACTIVITY_NEW_TASK, set on the next line and again in
					// the other branch.
					Intent intent = new Intent(MyApp.singleton,
							WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isLocal", true);
					intent.putExtra("lanmustr", lanmu);
					intent.putExtra("haorenurl", mHaoren);
					intent.putExtra("title", oneCity.get(position).lanmuname);
					MyApp.singleton.startActivity(intent);
				} else {
					// Only a release value of "1" opens anything; other values ignore the click.
					if (oneCity.get(position).release.equals("1")) {
						String lanmudir = oneCity.get(position).lanmudir;
						String lanmuName = oneCity.get(position).lanmuname;
						// A global region path is set before launch. For example, lanmudir "hefei"
						// gives regionDir "anhui/hefei".
						MyApp.regionDir = "anhui/" + lanmudir;
						String lanmudir2 = oneCity.get(position).lanmudir;
						MyApp.singleton.getSharedPreferences("config",
								Context.MODE_PRIVATE);

						Intent i = new Intent(MyApp.singleton,
								SpecialActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("specialurl", lanmudir);
						bundle.putString("specialname", lanmuName);
						bundle.putString("haoren", "0");
						i.putExtras(bundle);
						MyApp.singleton.startActivity(i);
					
					}
				}
			}
		});
	}

	/**
	 * For the name "xinhua", the header and container become INVISIBLE and keep their space. For
	 * any other name, entries are appended without clearing, so repeated calls add up, and the
	 * adapter is not notified here.
	 */
	public void setShowText(String textname, ArrayList<Cityinfo> Array,
			int position, String release) {
		onecityname.setText(textname);
		onecityname.setTextSize(25);
		if (textname.equals("xinhua")) {// xinhua 不显示
			onecityname.setVisibility(View.INVISIBLE);
			linearxian.setVisibility(View.INVISIBLE);
		} else {
			onecitylist.setVisibility(View.VISIBLE);
			oneCity.addAll(Array);
		}
	}

	/**
	 * oneCity is emptied on every call. If the grid was showing, it is hidden with no entries
	 * left. If not, it is shown and the new entries arrive through the Handler. isShown is also
	 * false when an ancestor view is hidden.
	 */
	public void setshowlist(ArrayList<Cityinfo> Array) {
		oneCity.clear();
		if (!onecitylist.isShown()) {
			onecitylist.setVisibility(View.VISIBLE);
			hand.obtainMessage(1, Array).sendToTarget();
		} else {
			onecitylist.setVisibility(View.GONE);
		}
	}

	public void setfinishactivity(OnFinishActivity onfinishactivity) {
		this.finishactivity = onfinishactivity;
	}

	/**
	 * Callback an owner can register through setfinishactivity.
	 */
	public interface OnFinishActivity {
		public void finishactivity();
	}
}
