// Stand-in for the map SDK's view (com.amap.api.maps.MapView): a plain view; the map itself, its
// tiles and key need the map SDK, which cannot be had.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty, unlike the library's view, which creates its map in this call.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The caller drops the map it asks for: there is none to give. */
	public void getMap() {
	}
}
