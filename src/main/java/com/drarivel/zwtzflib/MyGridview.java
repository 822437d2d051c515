package com.drarivel.zwtzflib;

import android.content.Context;
import android.util.AttributeSet;

import com.obmerel.view.GroupMemberGridview;

/**
 * The districts grid of OnselfText: a grid that shows all its rows instead of scrolling.
 */
public class MyGridview extends GroupMemberGridview {
	public MyGridview(Context context, AttributeSet attrs) {
		// Nothing is added to GroupMemberGridview; layouts refer to this name.
		super(context, attrs);
	}
}
