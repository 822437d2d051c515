package com.testin.agent.entry;

/**
 * This class record upload state.
 * 
 * 
 */
public final class UploadState {

	/**
	 * Defaults to false, and message to null, until set. Every member of this class is private.
	 */
	private boolean success;
	private String message;

	/**
	 * @return the success
	 */
	private boolean isSuccess() {
		return success;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	@SuppressWarnings("unused")
	private void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return the message
	 */
	private String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	private void setMessage(String message) {
		this.message = message;
	}

}
