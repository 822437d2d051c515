/*
 * Fragment that inflates the same fragment_tongji layout and binds its four grids to fixed
 * adapters. Their row counts are 11, 11, 5 and 3, and every row is a freshly inflated
 * tongji_gv_item with no data set on it. The return button finishes the Activity passed to the
 * constructor if one was given, otherwise the hosting activity.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TongJiFragment extends Fragment {
 
	GridView jieShouGV, daKaiGV, yueDuGV, xiaZaiGV;
	TextView daKaiNumTV, jieShouNumTV, yueDuNumTV, xiaZaiNumTV;
	List<Map<String, String>> listOfJieShou, listOfDaKai, listOfYueDu,listOfXiaZai;
	ImageButton returnBtn;
	Context ctx;

	/**
	 * Leaves ctx null, so the return button falls back to getActivity().
	 */
	public TongJiFragment() {
		
	}
	
	
	/**
	 * Stores ctx; the click handler casts it to Activity, so it must be one.
	 */
	public TongJiFragment(Context ctx) {
		this.ctx=ctx;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tongji, container,
				false);
		jieShouGV = (GridView) view.findViewById(R.id.jieshou_gv);
		daKaiGV = (GridView) view.findViewById(R.id.dakai_gv);
		yueDuGV = (GridView) view.findViewById(R.id.yuedu_gv);
		xiaZaiGV = (GridView) view.findViewById(R.id.xiazai_gv);
		jieShouNumTV = (TextView) view.findViewById(R.id.jieshou_num_tv);
		daKaiNumTV = (TextView) view.findViewById(R.id.dakai_num_tv);
		yueDuNumTV = (TextView) view.findViewById(R.id.yudu_num_tv);
		xiaZaiNumTV = (TextView) view.findViewById(R.id.xiazai_num_tv);
		returnBtn = (ImageButton) view.findViewById(R.id.tongji_returnback);
		
		jieShouGV.setAdapter(gvAdapterJieShou);
		daKaiGV.setAdapter(gvAdapterDaKai);
		yueDuGV.setAdapter(gvAdapterYueDu);
		xiaZaiGV.setAdapter(gvAdapterXiaZai);
		
	 
		returnBtn.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				// Prefers the constructor's context; with the no-arg constructor this is the
				// activity the fragment is attached to.
				Activity activity = ctx != null ? (Activity)ctx : getActivity();
				activity.finish();
			}
		});
		return view;

	}

	 
	void setTVNum(TextView tv, int number) {
		tv.setText(number + "人");
	}

	/**
	 * Reports 11 rows. getView ignores the recycled view and inflates a new item each time, so no
	 * row view is reused.
	 */
	BaseAdapter gvAdapterJieShou = new BaseAdapter() {

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = getLayoutInflater(null).inflate(R.layout.tongji_gv_item,
					arg2,false);
			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return 11;
		}
	};
	/**
	 * Same as the first adapter: 11 fresh, unfilled item views.
	 */
	BaseAdapter gvAdapterDaKai = new BaseAdapter() {

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = getLayoutInflater(null).inflate(R.layout.tongji_gv_item,
					arg2,false);
			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return 11;
		}
	};

	/**
	 * Same pattern with 5 rows.
	 */
	BaseAdapter gvAdapterYueDu = new BaseAdapter() {

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = getLayoutInflater(null).inflate(R.layout.tongji_gv_item,
					arg2,false);
			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return 5;
		}
	};
	/**
	 * Same pattern with 3 rows.
	 */
	BaseAdapter gvAdapterXiaZai = new BaseAdapter() {

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = getLayoutInflater(null).inflate(R.layout.tongji_gv_item,
					arg2,false);
			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) { 
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	};

}
