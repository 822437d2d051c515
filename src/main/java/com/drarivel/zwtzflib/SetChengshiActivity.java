package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarivel.util.FileUtil;
import com.obmerel.util.BaseGetXmlFromSvr;

import java.util.ArrayList;

/**
 * The city picker: one OnselfText per city of the nearby-city list (the cityinfo.txt that the
 * start saved, else getzhoubianquxian.php for the current region), each over the grid of its
 * counties; a tap on a city's name folds or unfolds its grid, a tap on a county opens its news.
 */
public class SetChengshiActivity extends BaseActivity {
	private LinearLayout mCities;
	/**
	 * Built on the main thread, so showCities runs there even when the list comes from the worker
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showCities((String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		mCities = new LinearLayout(this);
		mCities.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mCities);
		setContentView(scroll);
		String res = FileUtil.getContentByFileName("cityinfo.txt");
		// A saved file under 100 characters is not trusted to hold the list, and the list is
		// fetched again.
		if (res != null && res.length() >= 100) {
			showCities(res);
		} else {
			final String url = new GetXmlFromLocalOrSvr(this).getQuXianUrl()
					+ getSharedPreferences("config", MODE_PRIVATE).getString("localLanmu", "");
			new Thread() {
				public void run() {
					// The fetch runs off the main thread, and its result, possibly null, goes to
					// the handler.
					mHandler.obtainMessage(0, new BaseGetXmlFromSvr().getXmlData(url)).sendToTarget();
				}
			}.start();
		}
	}

	private void showCities(String json) {
		if (json == null) {
			toast("获取地市列表失败");
			return;
		}
		// Every "null" is removed before parsing, as on the region clients page.
		ArrayList<ShijiCity> cities = new AnalysisJson().getJsondata(json.replace("null", ""));
		for (int i = 0; i < cities.size(); i++) {
			final ShijiCity city = cities.get(i);
			final OnselfText text = new OnselfText(this);
			// i is the city's position in the parsed list.
			text.setShowText(city.cityname, city.oneCity, i, city.releasenum);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text.setshowlist(city.oneCity);
				}
			});
			mCities.addView(text);
		}
	}
}
