/*
 * Drives a picture upload whose follow-up depends on uploadType, with a progress dialog shown
 * meanwhile. startUploading shows the dialog and calls startUpload. Type 0 sends the file straight
 * to the avatar endpoint, then posts a photo update whose reply ends in handleAvatarResult. Types
 * 1 to 5 first send an init request, and its reply reaches handleInitResponse through
 * FirstStepCallback and UploadResultHandler; that method then uploads the file. The listener
 * callbacks go to MainHandler, whose result message calls handleUploadResult to pick the next
 * step; all handlers post to the thread that constructed this object.
 */
package com.calletra.mobile.sonhoo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.callback.StringCallback;
import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader2 implements ImageUploader.UploadListener {
	private String productId;
	private SonhooApplication app;
	private StringCallback profile;
	private MessageCallback target;
	/**
	 * These hold image paths from the upload reply. handleUploadResult sets picture, and
	 * handlePictureResponse sets all five; buildAvatarParams and buildProductParams read them.
	 */
	private String picture = "";
	private String picture160 = "";
	private String picture100 = "";
	private String picture80 = "";
	private String picture40 = "";
	public String avatarBaseUrl = "http://club.example/upfiles/user/";
	/**
	 * Receives the listener callbacks forwarded by onProgress, onResult and onTotalSize.
	 */
	private Handler mainHandler = new MainHandler(this);
	
	/**
	 * Each helper keeps a reference back to this uploader. These three serve the init step, and
	 * the next three serve the product-update step.
	 */
	Handler uploadResultHandler = new UploadResultHandler(this);
	Handler dismissHandler = new DismissHandler(this);
	ResultCallback uploadCallback = new FirstStepCallback(this);

	Handler productUpdateHandler = new ProductUpdateHandler(this);

	Handler errorHandler = new ErrorHandler(this);
	ResultCallback productCallback = new SecondStepCallback(this);
	
	
	/**
	 * Package-visible so the helper handlers can show notices with them.
	 */
	Context context;
	FragmentManager fragmentManager;
	private ProgressDialog progressDialog;
	private String filePath;
	/**
	 * 0，头像上传；2，上传信息；3，定位商机；4，定位客户；5，签到；其他，上传图片
	 */
	int uploadType;
	private Button submitButton;


	
	public ImageUploader2(Context context, FragmentManager fragmentManager,
			String filePath, int uploadType, Button submitButton) {
		super();
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.filePath = filePath;
		this.uploadType = uploadType;
		this.submitButton = submitButton;
		progressDialog = new ProgressDialog(context);
	}
	
	
	
	
	/**
	 * Runs on MainHandler's thread with the file-upload reply. result is read before response_code
	 * is checked, so it must exist even on failure. Only the string "1" counts as success: a
	 * numeric 1 is an Integer and does not equal it.
	 */
	void handleUploadResult(String responseString) {
		try {
			JSONObject obj = new JSONObject(responseString);

			JSONObject result = obj.getJSONObject("result");

			if (obj.get("response_code").equals("1")) {
				picture = result.getJSONObject("images").getString("picture");

				// Type 0 goes on to the avatar update. Types 1, 3, 4 and 5 all reach
				// handlePictureResponse. Type 2 hands the raw reply to target.
				if(uploadType == 0){

					submitAvatarUpdate();
				} else if(uploadType == 4 || uploadType == 3){
					handlePictureResponse(responseString);

				} else if(uploadType == 1 || uploadType == 4 || uploadType == 3 || uploadType == 5){
					handlePictureResponse(responseString);
				} else if(uploadType == 2){
					this.target.onMessage(responseString);
				}
			} else {
				LoadingDialog.show(context, fragmentManager, result.getString("sub_msg"));
				dismissDialog();
			}
		} catch (JSONException e) {
			dismissDialog();
			
			LoadingDialog.show(context, fragmentManager, "图片上传失败");
			e.printStackTrace();
		}
	}
	
	
	final void handleAvatarResult(String text) {
		
		try {
			JSONObject json = new JSONObject(text);
			JSONObject result = json.getJSONObject("result");
			// On success the user info's create-time field becomes avatarBaseUrl plus picture; for
			// example, picture "u/1.jpg" is appended right after the base's trailing slash. app
			// must already be set by startUpload.
			if (json.get("response_code").equals("1")) {
				((SonhooApplication)app).getUserInfo().setCreateTime(avatarBaseUrl + picture);
				LoadingDialog.show(context, fragmentManager, "头像上传成功");
			} else {
				LoadingDialog.show(context, fragmentManager, result.getString("sub_msg"));
				dismissDialog();
			}

		} catch (JSONException e) {
			LoadingDialog.show(context, fragmentManager, "图片上传失败");
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * 上传文件到官网
	 */
	final void handleInitResponse(String responseString) {
		Log.e("", responseString);
		// Registers this object as the listener before uploading, so the reply reaches onResult
		// and then MainHandler.
		ImageUploader uploader = ImageUploader.getInstance();
		uploader.setListener(this);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			JSONObject obj = new JSONObject(responseString);

			JSONObject result = obj.getJSONObject("result");

			// On an accepted init, the file goes up under form field "picture" with the signed
			// credential list, and onResult later carries the reply.
			if (obj.get("response_code").equals("1")) {
				params = this.buildUploadParams();

				uploader.upload(filePath, "picture",
						"https://pic3.example/photos_upload/upload.html",
						params);
			} else {
				dismissDialog();
				LoadingDialog.show(context, fragmentManager, result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			dismissDialog();
			LoadingDialog.show(context, fragmentManager, "图片上传失败");
			e.printStackTrace();
		}
	
	}
	
	
	final void startUpload() {
		
		
		// handleAvatarResult relies on app being set here.
		app = (SonhooApplication)context.getApplicationContext();
		// Type 0 uploads at once under field "file1". The keycode query value joins the stored
		// password hash and uid with an encoded '|'.
		if(uploadType == 0){

			ImageUploader uploader = ImageUploader.getInstance();
			uploader.setListener(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			String keyCode = ImageUtils.getPref(context, "pwdmd5");
			String uid = ImageUtils.getPref(context, "uid");
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("https://club.example/external/upload.asp?act=upload&keycode=").append(keyCode).append("%7C").append(uid).append("&from=mobile");
			String url = urlBuilder.toString();
			uploader.upload(filePath, "file1", url, params);
		} else if(uploadType == 1 || uploadType == 4 || uploadType == 3 || uploadType == 5){

			startProductUpload();
		} else if(uploadType == 2){
			startProductUpload();
		}
	
	
	}
	
	
	private void handlePictureResponse(String content) {
		try {

			JSONObject json = new JSONObject(content);
			JSONObject result = json.getJSONObject("result");
			if (json.get("response_code").equals("1")) {
				JSONObject images = result.getJSONObject("images");
				picture = images.getString("picture");
				picture160 = images.getString("picture_160");
				picture100 = images.getString("picture_100");
				picture80 = images.getString("picture_80");
				picture40 = images.getString("picture_40");
				// Types 3, 4 and 5 hand picture to profile. Type 1 sends the five paths as a
				// product image update, whose reply comes back through SecondStepCallback.
				if(uploadType == 5 || uploadType == 4|| uploadType == 3){
					profile.onResult(picture);
				} else{
					createApiRequest().sendRequest(buildProductParams(),
						"http://api.example/api/get", productCallback);
				}
			} else {
				// Codes other than "1" and "0" are ignored. A parse error below is only logged,
				// which leaves the dialog open.
				if (json.get("response_code").equals("0")) {

					LoadingDialog.show(context, fragmentManager, result.getString("sub_msg"));
					dismissDialog();
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Fills the first five of twenty slots, and the remaining nulls go to RequestSigner unchanged.
	 * picture must already hold the uploaded path.
	 */
	private RequestParams buildAvatarParams() {
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0] = new BasicNameValuePair("method", "sonhoo.user.photo.update");
		String time = AppUtils.getCurrentTime();
		nvps[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2] = new BasicNameValuePair("timestamp", time);
		nvps[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		nvps[4] = new BasicNameValuePair("photo", picture);

		return RequestSigner.buildSignedParams(nvps);
	}
	
	/**
	 * Posts the signed photo update on a new client, and AvatarResponseHandler receives the reply.
	 */
	private void submitAvatarUpdate() {
		AsyncHttpClient client = new AsyncHttpClient();

		client.post("http://api.example/api/get", buildAvatarParams(),
				new AvatarResponseHandler(this));
	}
	
	
	/**
	 * Sends the signed init request, and FirstStepCallback routes the reply toward
	 * handleInitResponse.
	 */
	private void startProductUpload() {
		createApiRequest().sendRequest(buildInitParams(),
				"https://pic3.example/photos_upload/m_upload_init.html",
				uploadCallback);
		
	}
	
	/**
	 * Each request object reuses the application's HttpClient.
	 */
	private ResponseData createApiRequest() {
		HttpClient client = ((SonhooApplication) context
				.getApplicationContext()).getHttpClient();
		ResponseData request = new ResponseData();
		request.setHttpClient(client);
		return request;
	}
	
	/**
	 * Sends the stored username and password hash as chk_par1 and chk_par2, filling five of twenty
	 * slots before signing.
	 */
	private List<NameValuePair> buildUploadParams() {
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[1] = new BasicNameValuePair("cat_id", "0");
		nvps[2] = new BasicNameValuePair("select_pic", "17");
		nvps[3] = new BasicNameValuePair("chk_par1", ImageUtils.getPref(context, "username"));
		nvps[4] = new BasicNameValuePair("chk_par2", ImageUtils.getPref(context, "pwdmd5"));
		return RequestSigner.buildSignedList(nvps);
	}
	
	
	/**
	 * Entry point: sets the dialog text for the type, shows the dialog, then starts the upload.
	 * Type 2's text depends on the application's debugMode flag.
	 */
	public void startUploading() {


		if(progressDialog==null){

			progressDialog = new ProgressDialog(context);
		}


		if(uploadType == 2){

			if(((SonhooApplication)context.getApplicationContext()).debugMode){

				progressDialog.setMessage("正在求购信息...");
			} else{
				progressDialog.setMessage("正在上传信息...");
			}

		} else if(uploadType == 5){
			progressDialog.setMessage("正在签到...");
		} else if(uploadType == 4){
			progressDialog.setMessage("正在定位客户...");
		}else if(uploadType == 0){
			progressDialog.setMessage("正在上传头像..");
		} else if(uploadType == 3){
			progressDialog.setMessage("正在定位商机...");
		}
		else{
			progressDialog.setMessage("正在上传图片...");
		}
		progressDialog.setProgress(100);
		progressDialog.show();
		
		startUpload();
	}




	/**
	 * Forwarded as what 5, which MainHandler does not act on.
	 */
	@Override
	public void onProgress(int progress) {
	
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = progress;
		mainHandler.sendMessage(msg);
	}




	/**
	 * Forwards the reply as what 2, with the code in arg1 and the body in obj, so
	 * handleUploadResult runs on MainHandler's thread.
	 */
	@Override
	public void onResult(int code, String text) {

		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = code;
		msg.obj = text;
		mainHandler.sendMessage(msg);
		
	}

	/**
	 * Needed for type 2, whose reply goes to target.onMessage.
	 */
	public void setTarget(MessageCallback target) {
		this.target = target;
	}

	/**
	 * Sent as product_id by buildProductParams, and stays null if never set.
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}


	/**
	 * Makes submitButton clickable again as well. Null members are skipped, and one upload may
	 * call this several times.
	 */
	public void dismissDialog(){
		
		if(progressDialog != null){

			progressDialog.dismiss();
		}
		if(submitButton != null){

			submitButton.setClickable(true);
		}
	}




	/**
	 * Forwarded as what 4, which MainHandler does not act on.
	 */
	@Override
	public void onTotalSize(int size) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = size;
		mainHandler.sendMessage(msg);

	}


	/**
	 * Sends uid as gsid plus the stored username and password hash, signed by RequestSigner.
	 */
	public List<NameValuePair> buildInitParams() {
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[1] = new BasicNameValuePair("act", "upload_mobile_init");
		nvps[2] = new BasicNameValuePair("gsid", ImageUtils.getPref(context, "uid"));
		nvps[3] = new BasicNameValuePair("user", ImageUtils.getPref(context, "username"));
		nvps[4] = new BasicNameValuePair("pass", ImageUtils.getPref(context, "pwdmd5"));

		return RequestSigner.buildSignedList(nvps);
	}
	
	/**
	 * Fills eleven of twenty slots, with num fixed at "1". The five picture fields must already be
	 * filled by handlePictureResponse.
	 */
	public List<NameValuePair> buildProductParams() {
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method",
				"sonhoo.product.img.update");
		String time = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		params[4] = new BasicNameValuePair("product_id", productId);
		params[5] = new BasicNameValuePair("num", "1");

		params[6] = new BasicNameValuePair("picture", picture);
		params[7] = new BasicNameValuePair("picture_160", picture160);
		params[8] = new BasicNameValuePair("picture_100", picture100);
		params[9] = new BasicNameValuePair("picture_80", picture80);
		params[10] = new BasicNameValuePair("picture_40", picture40);
		return RequestSigner.buildSignedList(params);
	}



	
}
