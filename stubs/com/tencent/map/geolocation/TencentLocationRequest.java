// Stand-in for the location SDK's request (com.tencent.map.geolocation.TencentLocationRequest):
// how often to report, and the level: 0 the position alone, 1 and up with its address.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
	long interval;
	int requestLevel;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** Milliseconds between two reports. */
	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
