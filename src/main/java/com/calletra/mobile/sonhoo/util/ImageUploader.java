/*
 * Sends one image file as a multipart/form-data POST on a background thread, with text parts from
 * the given name-value pairs followed by a single file part. upload checks the file and starts an
 * UploadTask, whose run calls doUpload; doUpload streams the file in 1 KB chunks, reports size and
 * progress, then reads the response. Results go to the one listener shared through the singleton:
 * code 1 with the response body, 2 for a missing file, 3 for a failed or non-200 request.
 * setListener must come before upload, and the boundary and lastUploadSeconds are static state
 * shared by all uploads.
 */
package com.calletra.mobile.sonhoo.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;

public class ImageUploader {
	private static ImageUploader instance = null;
	private int readTimeout = 10000;
	private int connectTimeout = 10000;
	private UploadListener listener;
	/**
	 * One random boundary per process, used by every request before each part and, with a trailing
	 * '--', at the end.
	 */
	private static final String boundary = UUID.randomUUID().toString();// 边界标
	/**
	 * Reset to 0 when an upload starts and set to whole seconds only once a response code arrives,
	 * so it stays 0 after a failure; 2.9 s reads as 2.
	 */
	private static int lastUploadSeconds = 0;

	private ImageUploader() {

	}

	/**
	 * Creates the single instance on first call; all callers share its listener and timeouts.
	 */
	public static ImageUploader getInstance() {

		if (instance == null) {
			instance = new ImageUploader();
		}
		return instance;
	}

	/**
	 * Calls the listener without a null check, so setListener must come before any upload.
	 */
	private void notifyListener(int errorCode, String errorMsg) {
		listener.onResult(errorCode, errorMsg);
	}

	public static int getLastUploadSeconds() {
		return lastUploadSeconds;
	}

	/**
	 * filename is used as the request URL; name is the form field of the file part.
	 */
	final void doUpload(File imageFile, String name, String filename,
			List<NameValuePair> params) {
		lastUploadSeconds = 0;
		long startTime = System.currentTimeMillis();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		BufferedReader reader = null;
		try {

			conn = (HttpURLConnection) new URL(filename)
					.openConnection();
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "GB2312");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			dos = new DataOutputStream(
					conn.getOutputStream());

			// Each pair becomes one text part: boundary line, Content-Disposition with the name, a
			// blank line, then the value and CRLF.
			for (int i = 0, size = params.size(); i < size; i++) {
				NameValuePair p = params.get(i);
				StringBuffer sb = new StringBuffer();
				String pname = p.getName();
				String pvalue = p.getValue();
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(
						pname).append("\"").append("\r\n").append("\r\n");
				sb.append(pvalue).append("\r\n");
				String str=sb.toString();
				dos.write(str.getBytes());
			}

			StringBuffer sb = new StringBuffer();
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition:form-data; name=\"" + name
					+ "\"; filename=\"" + imageFile.getName() + "\"\r\n");
			sb.append("Content-Type:image/pjpeg\r\n").append("\r\n");
			dos.write(sb.toString().getBytes());

			is = new FileInputStream(imageFile);
			// The length is cast to int and progress is cumulative bytes, e.g. a 2,500-byte file
			// reports 1024, 2048, then 2500.
			int size = (int) imageFile.length();
			listener.onTotalSize(size);
			int uploadIndex = 0;
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = is.read(b)) != -1) {
				uploadIndex += len;
				dos.write(b, 0, len);
				listener.onProgress(uploadIndex);
			}
			is.close();
			// CRLF ends the file part before the closing boundary.
			dos.write("\r\n".getBytes());
			String end_data = "--" + boundary + "--\r\n";// 定义最后数据分隔线
			dos.write(end_data.getBytes());// 写上结束标记
			dos.flush();

			// Reading the response code sends the request and waits for the server; only 200 reads
			// the body as UTF-8 and reports code 1 with it, any other status reports 3.
			int responseCode = conn.getResponseCode();
			long endTime = System.currentTimeMillis();
			lastUploadSeconds = (int) ((endTime - startTime) / 1000);
			Log.e("响应吗", responseCode + "f");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				InputStreamReader isReader = new InputStreamReader(inputStream,
						"utf-8");
				reader = new BufferedReader(isReader);
				StringBuffer bufferRes = new StringBuffer();
				int read = -1;
				while ((read = reader.read()) != -1) {
					bufferRes.append((char) read);
				}
				String result = bufferRes.toString();
				this.notifyListener(1, result);

			} else {
				this.notifyListener(3, "上传失败：服务器繁忙");
			}
		} catch (MalformedURLException e) {
			// URL and I/O errors both report code 3 with the same message.
			this.notifyListener(3, "上传失败：图片太大");
			e.printStackTrace();
		} catch (IOException e) {
			this.notifyListener(3, "上传失败：图片太大");
			e.printStackTrace();
		} finally {
			// Cleanup runs on every path, and disconnect releases the connection.
			closeQuietly(is);
			closeQuietly(dos);
			closeQuietly(reader);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public void upload(File imageFile, String name, String filename,
			List<NameValuePair> params) {
		// A missing file reports code 2 at once on the caller's thread; otherwise each call starts
		// its own thread.
		if (imageFile != null && imageFile.exists()) {
			new Thread(new UploadTask(this, imageFile, name, filename, params))
					.start();
		} else {
			notifyListener(2,
					"文件不存在");
		}
	}

	public void upload(String imagePath, String name, String filename,
			List<NameValuePair> params) {
		if (imagePath == null) {
			notifyListener(2,
					"图片不存在");
		} else {
			try {
				File imageFile = new File(imagePath);
				upload(imageFile, name, filename, params);
			} catch (Exception e) {
				notifyListener(2,
						"图片不存在");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Size, progress and result callbacks run on the upload thread, except code 2, which is
	 * reported on the calling thread.
	 */
	public interface UploadListener {

		void onTotalSize(int size);

		void onProgress(int progress);

		void onResult(int errorCode, String errorMsg);
	}
}
