/*
 * Builds log tags from a fixed prefix and the class's simple name.
 */
package com.drarivel.ngnchat.msgservice;

public class MsgLogUtil 
{
	public static String makeLogTag(Class cls) 
	{
		return "XinhuazxFD_" + cls.getSimpleName();
	}
}
