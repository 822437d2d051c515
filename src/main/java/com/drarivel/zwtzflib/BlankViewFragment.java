/*
 * Shows a blank layout whose background image is chosen from the integer in mLanMuID. That integer
 * is saved as a string in the instance state, so a re-created fragment picks the same background.
 */
package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BlankViewFragment extends Fragment {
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
		View view = inflater.inflate(R.layout.fragment_blank, container, false);
		LinearLayout bjtupian = (LinearLayout) view
				.findViewById(R.id.bjtupian);
		// State is restored before the checks below, so after re-creation the saved id (for
		// example "400" parsed back to 400) replaces the field's default of 0.
		if (savedInstanceState != null)
			mLanMuID = Integer.parseInt(savedInstanceState.getString("mLanMuID"));
		// Any id other than 102, 400 or 111 leaves the layout's own background in place.
		if (getLanMuID() == 102) {
			bjtupian.setBackgroundResource(R.drawable.yuqingbk);
		} else if (getLanMuID() == 400) {
			bjtupian.setBackgroundResource(R.drawable.jiaoliubk);
		} else if (getLanMuID() == 111) {
			bjtupian.setBackgroundResource(R.drawable.xuexibk);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("mLanMuID", mLanMuID + "");
		super.onSaveInstanceState(outState);

	}
}
