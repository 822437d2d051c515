// Stand-in for the crash-report SDK's sender (com.testin.agent.common.ReportSender): posts one
// report to the collector and hands back its response.
package com.testin.agent.common;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public final class ReportSender {

	/** Posts msg (JSON) to url with the report's tag in a header; timeout in milliseconds. */
	public HttpResponse send(String url, String msg, String tag, int timeout) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setHeader("tag", tag);
		post.setHeader("Content-Type", "application/json; charset=UTF-8");
		post.setEntity(new StringEntity(msg, "UTF-8"));
		// the client of Android's own Apache classes (the newer builder needs classes it lacks)
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
		return client.execute(post);
	}
}
