// Stand-in for the video prebuffer proxy (com.proxy.HttpGetProxy): called members only; VideoActivity
// reaches it only with enablePrebuffer set, which it never is. Without the proxy the video plays
// straight from its own address.
package com.proxy;

public class HttpGetProxy {

	public HttpGetProxy(int localPort) {
	}

	public void asynStartProxy() {
	}

	/** {address to prebuffer, address to play}: both the original. */
	public String[] getLocalURL(String url) {
		return new String[] { url, url };
	}

	public void prebuffer(String url, int size) {
	}
}
