package com.calletra.mobile.sonhoo.util;

import com.calletra.mobile.sonhoo.callback.ResultCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Request helper: posts form parameters to a URL on the application's shared HttpClient on a
 * background thread and hands the reply body to a ResultCallback (on that thread; callers post
 * to their Handlers). Once setActive(false) is called, replies of the requests sent before are
 * dropped; a new sendRequest makes it active again.
 */
public class ResponseData {
	private HttpClient httpClient;
	private volatile boolean active = true;
	/** Bumped by setActive(false): requests sent under an older value stay quiet. */
	private volatile int cancelGeneration = 0;

	public ResponseData() {
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setActive(boolean active) {
		if (!active) {
			cancelGeneration++;
		}
		this.active = active;
	}

	/**
	 * POSTs params (form encoded, UTF-8) to url and calls cb.onSuccess(body, this) for an HTTP 200
	 * reply, cb.onFailure(message, this) otherwise.
	 */
	public void sendRequest(final List<NameValuePair> params, final String url, final ResultCallback cb) {
		active = true;
		final int generation = cancelGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					HttpPost post = new HttpPost(url);
					if (params != null) {
						post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
					HttpResponse response = httpClient.execute(post);
					HttpEntity entity = response.getEntity();
					String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					int status = response.getStatusLine().getStatusCode();
					if (status == 200) {
						body = text;
					} else {
						error = "HTTP " + status;
					}
				} catch (Exception e) {
					error = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				if (!active || generation != cancelGeneration || cb == null) {
					return;
				}
				if (body != null) {
					cb.onSuccess(body, ResponseData.this);
				} else {
					cb.onFailure(error, ResponseData.this);
				}
			}
		}).start();
	}
}
