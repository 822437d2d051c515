// Stand-in for the crash-report SDK's sender (com.testin.agent.common.ReportSender): posts one
// report to the collector and hands back its response.
package com.testin.agent.common;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;

public final class ReportSender {

	/** Posts msg (JSON) to url with the report's tag in a header; timeout in milliseconds. */
	public HttpResponse send(String url, String msg, String tag, int timeout) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
		post.setHeader("tag", tag);
		post.setEntity(new StringEntity(msg, ContentType.APPLICATION_JSON));
		return HttpClients.createDefault().execute(post);
	}
}
