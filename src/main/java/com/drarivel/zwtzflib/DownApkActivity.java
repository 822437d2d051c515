package com.drarivel.zwtzflib;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivel.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The region clients page: the cities of the nearby-city list that the start saved
 * (cityinfo.txt); a tap offers that city's app, named by its download XML
 * (down/anhui/CITY/android.xml). The map's extra cityName (e.g. "fuyang") offers that city's app
 * at once.
 */
public class DownApkActivity extends BaseActivity {
	private List<String> mRegions = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, list, false);
		title.setText("地市客户端");
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setBackgroundResource(R.color.title_bg);
		// The header cannot be selected, but it still takes position 0. List positions therefore
		// run one ahead of names and mRegions.
		list.addHeaderView(title, null, false);
		List<String> names = new ArrayList<String>();
		String res = FileUtil.getContentByFileName("cityinfo.txt");
		if (res != null) {
			// Every "null" in the saved text is removed before parsing, as the city picker also
			// does.
			for (ShijiCity city : new AnalysisJson().getJsondata(res.replace("null", ""))) {
				// Cities without counties are skipped, so names and mRegions keep the same order
				// and length.
				if (city.oneCity.size() > 0) {
					names.add(city.cityname);
					// The first county's parentid names the city in the download path.
					mRegions.add(city.oneCity.get(0).parentid);
				}
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_textview, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Minus 1 for the header row.
				download(mRegions.get(position - 1));
			}
		});
		setContentView(list);
		String cityName = getInputParamKey("cityName");
		// An empty cityName leaves just the list on screen.
		if (cityName.length() > 0) {
			download(cityName);
		}
	}

	private void download(String city) {
		String url = new GetXmlFromLocalOrSvr(this).getDownUrl();
		// Everything after "/down/" in the download URL is replaced by "anhui/CITY/android.xml".
		url = url.substring(0, url.indexOf("/down/") + 6) + "anhui/" + city + "/android.xml";
		new UpdateManager(this).checkDownload(url);
	}
}
