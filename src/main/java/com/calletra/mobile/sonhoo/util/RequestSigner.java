package com.calletra.mobile.sonhoo.util;

import com.loopj.android.http.RequestParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs an API call. The callers pass a fixed-size array (method, appid, timestamp and the
 * business parameters) whose unused trailing slots are null; null slots are skipped, the order is
 * kept and a "sign" parameter is added: the MD5 hex of the name=value pairs sorted by name and
 * joined with '&'. Parameters added to the result afterwards are not signed.
 */
public class RequestSigner {

	/** The signed parameters as loopj RequestParams (for AsyncHttpClient). */
	public static RequestParams buildSignedParams(NameValuePair[] pairs) {
		RequestParams params = new RequestParams();
		for (NameValuePair pair : buildSignedList(pairs)) {
			params.put(pair.getName(), pair.getValue());
		}
		return params;
	}

	/** The signed parameters as a list (for ResponseData). */
	public static List<NameValuePair> buildSignedList(NameValuePair[] pairs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				if (pair != null) {
					list.add(pair);
				}
			}
		}
		list.add(new BasicNameValuePair("sign", computeSignature(list)));
		return list;
	}

	private static String computeSignature(List<NameValuePair> list) {
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(list);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder text = new StringBuilder();
		for (NameValuePair pair : sorted) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
