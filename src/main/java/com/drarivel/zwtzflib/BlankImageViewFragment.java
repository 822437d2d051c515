/*
 * Inflates a fixed layout as a fragment; the integer set through setLanMuID is only stored and
 * returned and has no effect on the view.
 */
package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BlankImageViewFragment extends Fragment {
	public int mLanMuID = 0;

	public void setLanMuID(int lanmuid) {
		mLanMuID = lanmuid;
	}

	public int getLanMuID() {
		return mLanMuID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blankimg, container,
				false);
		return view;
	}
}
