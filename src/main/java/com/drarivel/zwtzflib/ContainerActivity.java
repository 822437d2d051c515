package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drarivel.fragment.jiaoliu.DepartmentFragment;

/**
 * Hosts DepartmentFragment in its pick mode (type "1"): the user checks departments, and the
 * button in the title bar pushes the instruction (extras title and url) to them; the fragment
 * closes this screen once it is sent.
 */
public class ContainerActivity extends FragmentActivity {

	private DepartmentFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// Both extras are read once for the confirm button; a missing extra comes through as null.
		final String title = getIntent().getStringExtra("title");
		final String url = getIntent().getStringExtra("url");
		mFragment = new DepartmentFragment();
		Bundle args = new Bundle();
		args.putString("type", "1");
		mFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		findViewById(R.id.returnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.addcmpt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending and closing are left to the fragment; this screen does not finish itself
				// here.
				mFragment.onConfirmClicker(title, url);
			}
		});
	}
}
