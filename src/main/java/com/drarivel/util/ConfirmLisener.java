/*
 * Callback contract with one method that receives two string values from its caller.
 */
package com.drarivel.util;

public interface ConfirmLisener {
	public void onConfirmClicker(String data,String data2);
}
