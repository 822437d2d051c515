/*
 * A LinearLayout that inflates grid_itemlayout into itself from every constructor and exposes one
 * text cell that setinitdata fills.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuXingSelect extends LinearLayout {
	private TextView textview;
	
	public QuXingSelect(Context context) {
		super(context);
		initview();
	}
	
	public QuXingSelect(Context context, AttributeSet attrs) {
		super(context,attrs);
		initview();
	}
	
	@SuppressLint("NewApi")
	public QuXingSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	private void initview()
	{
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_itemlayout, this);
		textview = (TextView) convertView.findViewById(R.id.item_textlayout);
	}
	
	/**
	 * Sets the text. When release is not "1", it inflates a second copy of the layout and, because
	 * inflate with a root returns that root, hides this whole view with GONE. release must not be
	 * null.
	 */
	public void setinitdata(String str,String release)
	{
		this.textview.setText(str);
		if(!release.equals("1"))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.grid_itemlayout, this).setVisibility(View.GONE);
		}			
	}
}
