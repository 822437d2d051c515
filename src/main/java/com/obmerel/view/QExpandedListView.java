package com.obmerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The group and task lists of the communication tab.
 */
public class QExpandedListView extends ExpandableListView {
	/**
	 * With only the two-argument constructor, it can be made from layouts only.
	 */
	public QExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
