/*
 * Shows the activity_haoren layout and places a new HaorenFragment in its container on each
 * creation, replacing any fragment already there.
 */
package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HaoRenActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_haoren);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.haoren_container, new HaorenFragment()).commit();
	}


}
