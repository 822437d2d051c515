/*
 * A ContentObserver whose onChange only writes a log line; callbacks arrive through the Handler
 * passed in, and registering the observer is left to the caller.
 */
package com.drarivel.zwtzflib;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class SmssContentObserver extends ContentObserver{

	public SmssContentObserver(Handler handler)
	{
		//程序自定义的构造器，传入了一个handler
		//handler是Android的一种消息处理机制
		super(handler);
	}
	/*
	 * 当短信的数据库发生了变化之后，立马就调用了这个回调函数，在这个回调函数中，我们
	 * 可以做很多事情。
	 */
	public void onChange(boolean selfChange)
	{
		Log.i("huahua", "短信息数据库发生了变化");
	}
}
