/*
 * Result type that adds a server file path to BaseResult.
 */
package com.drarivel.push;

public class SendMessageResult extends BaseResult {
	public String filepath;
}
