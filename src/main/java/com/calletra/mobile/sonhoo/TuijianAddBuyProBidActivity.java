/*
 * Lets the user publish a new project-bidding buy request, or edit one when the launching intent
 * carries a product_id. onCreate finds the views and, when an id is present, posts a signed detail
 * request through loadProductDetail. fillForm copies a detail response into the form. After a
 * picture upload, handleImageResponse stores the returned image paths in inherited fields and
 * sends the request built by buildAddParams, which switches to the edit variant (initApp) whenever
 * productId is set. Spinners, classId, region selections and the checkboxes live in
 * BaseAddBuyActivity and are shared by all of these steps.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.ui.base.BaseAddBuyActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianAddBuyProBidActivity extends BaseAddBuyActivity {

	EditText titleEdit;
	EditText keyword1Edit;
	private EditText keyword2Edit;
	private EditText keyword3Edit;
	private Spinner zhaobiaoSpinner;
	EditText contentEdit;
	
	/**
	 * Null means a new entry is being added; non-null selects both the detail load in onCreate and
	 * the edit request in buildAddParams.
	 */
	private String productId;
	
    Handler detailHandler = new AddBuyProBidSubmitHandler(this);
    
    Handler saveHandler = new AddBuyProBidErrorHandler(this);
    
    ResultCallback resultCallback = new AddBuyProBidResultCallback(this);
    
    MessageCallback responseListener = new AddBuyProBidMessageCallback(this);
    
    Handler uploadHandler = new AddBuyProBidJsonHandler(this);
    
	/**
	 * Reads the "buy" object and sets each widget in turn; a missing or mistyped field throws at
	 * that point, so widgets before it stay filled, the rest keep their defaults, and a warning is
	 * shown.
	 */
	void fillForm(JSONObject res) {
		try {
			JSONObject product = res.getJSONObject("buy");
			
			titleEdit.setText(product.getString("title"));
			
			UrlImageViewHelper.setUrlDrawable(photoView, 
					AppUtils.cleanString(product.getString("picture")));
			
			contentEdit.setText(product.getString("content"));
			
			String allKeys = AppUtils.cleanString(product.getString("keywords"));
			
			// Only the first three comma-separated keywords are used; e.g. "a,b,c,d" fills three
			// boxes and drops "d".
			String[] keywords = allKeys.split(",");
			
			for(int i=0;i<keywords.length;i++){
				switch(i){
				case 0:
					keyword1Edit.setText(keywords[0]);
					break;
				case 1:
					keyword2Edit.setText(keywords[1]);
					break;
				case 2:
					keyword3Edit.setText(keywords[2]);
					break;
				}
			}
			
			String timeVal = AppUtils.cleanString(product.getString("period"));
			String[] timeValues = getResources().getStringArray(R.array.buy_period_strings);
			
			// Defaults to the first period when none matches; if several match, the last one wins.
			int timeIndex = 0;
			
			for(int i =0;i<timeValues.length;i++){
				if(timeVal.equals(timeValues[i])){
					timeIndex = i;
				}
			}
			
			timeSpinner.setSelection(timeIndex);
			
			classId = product.getString("classid");
			selectedClassId = product.getString("class2id");
			
			int selectClassIndex = 0;
			
			// The class list entry's phone field holds the class id here; with no match the first
			// class stays selected.
			for(int i =0;i<classList.size();i++){
				ContactInfo province = classList.get(i);
				if(classId.equals(province.getPhone())){
					selectClassIndex = i;
				}
			}
			
			classSpinner.setSelection(selectClassIndex);
			
			// Called after classId and selectedClassId are set, so the sub-class lookup uses the
			// loaded values.
			requestSubClasses();
			
			String biaoType = product.getString("buy_zhaobiao");
			
			// Maps "a" to position 0, "b" to 1, and any other value to 2, the reverse of the
			// mapping used when submitting.
			if(biaoType.equals("a")){
				zhaobiaoSpinner.setSelection(0);
			}else if(biaoType.equals("b")){
				zhaobiaoSpinner.setSelection(1);
			}else{
				zhaobiaoSpinner.setSelection(2);
			}
			
			selectedProvince = AppUtils.cleanString(product.getString("province"));
			selectedCity = AppUtils.cleanString(product.getString("city"));
			selectedArea = AppUtils.cleanString(product.getString("area"));
			
			
			// Picks the first option whose name contains the stored province text; an empty
			// province leaves the spinner untouched.
			if(!selectedProvince.equals("")){
				
				int size = optionList.size();
				for(int i =0;i<size;i++){
					Credentials info = optionList.get(i);
					if(info.getUsername().contains(selectedProvince)){
						provinceSpinner.setSelection(i);
						break;
					}
				}
			}
			
			
			addressEdit.setText(AppUtils.cleanString(product.getString("buy_address")));
			
			int singlePass = product.getInt("trustpassflag");
			int singleMoney = product.getInt("feedbackflag");
			
			// Flags only ever check the boxes; a value other than 1 leaves them as they were, not
			// unchecked.
			if(singlePass==1){
				trustPassBox.setChecked(true);
			}
			
			if(singleMoney==1){
				feedbackBox.setChecked(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showWarning("数据加载不完整,请返回后重试");
		}
	}
	
	/**
	 * 本地上传图片处理，处理返回的json数据
	 * 
	 * @param responseString
	 *            返回的json数据
	 */
	final void handleImageResponse(String responseString) {

		try {
			JSONObject feedback = new JSONObject(responseString);

			// Read before the code check, so a response without "result" ends in the upload-failed
			// warning even on success.
			JSONObject resultObject = feedback.getJSONObject("result");

			// The code is compared to the string "1" or "0"; any other value produces no request
			// and no warning.
			if (feedback.get("response_code").equals("1")) {

				JSONObject imagesObject = resultObject.getJSONObject("images");

				// The full picture and four thumbnail sizes go into inherited fields, where the
				// request built next is expected to read them.
				picturePath = imagesObject.getString("picture");
				title = imagesObject.getString("picture_160");
				description = imagesObject.getString("picture_100");
				contactName = imagesObject.getString("picture_80");
				contactPhone = imagesObject.getString("picture_40");

				requestHelper = createRequestHelper();
				requestHelper.sendRequest(buildAddParams(),
						"http://api.b2bmarket.example/api/get", resultCallback);

			} else if (feedback.get("response_code").equals("0")) {
				showWarning(resultObject.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showWarning("图片上传失败,请重试");
		}

	}
	
	private void initViews(){
		titleView = (TitleView) findViewById(R.id.title);
		
		photoView = (ImageView) findViewById(R.id.imageView_photo);
		
		cameraView = (ImageView) findViewById(R.id.imageView_camera);
		
		titleEdit = (EditText) findViewById(R.id.et_buy_title);
		
		keyword1Edit = (EditText) findViewById(R.id.et_key1);
		
		keyword2Edit = (EditText) findViewById(R.id.et_key2);
		
		keyword3Edit = (EditText) findViewById(R.id.et_key3);
		
		timeSpinner = (Spinner) findViewById(R.id.sp_time);
		
		classSpinner = (Spinner) findViewById(R.id.sp_class1);
		
		subClassSpinner = (Spinner) findViewById(R.id.sp_class2);
		
		zhaobiaoSpinner = (Spinner) findViewById(R.id.sp_zhaobiao);
		
		contentEdit = (EditText) findViewById(R.id.et_content);
		
		// initZhaobiaoSpinner below needs this spinner found, and initTitleBar needs titleView and
		// titleEdit, so both run last.
		zhaobiaoSpinner = (Spinner) findViewById(R.id.sp_zhaobiao);
		
		initZhaobiaoSpinner();
		// 初始化标题
		initTitleBar();
	}
	
	private void initZhaobiaoSpinner(){
		ArrayAdapter<CharSequence> zhaobiaoAdapter = ArrayAdapter.createFromResource(
				this, R.array.buy_zhaobiao_strings, android.R.layout.simple_spinner_item);
		zhaobiaoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zhaobiaoSpinner.setAdapter(zhaobiaoAdapter);
	}
	
	private void initTitleBar() {
		titleView.setTitle("发布项目招标");
		
		titleEdit.setOnFocusChangeListener(new AddBuyProBidFocusListener(this));
		
		titleView.setRightListener("完成", new AddBuyProBidSubmitClickListener(this));
	}
	
	
	private void loadProductDetail(){
		showProgress(1, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.b2bmarket.example/api/get", buildDetailParams(),
				new AddBuyProBidHttpHandler(this));
	}
	
	
	/**
	 * Builds the edit request: unlike the add variant it carries the "id" of the entry being
	 * changed, so every later index is shifted by one.
	 */
	public List<NameValuePair> initApp(){
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.buy.pro.bid.edit");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair(
				"appid",
				"YOUR_APP_ID");
		params[2] = new BasicNameValuePair(
				"timestamp", currentTime);
		params[3] = new BasicNameValuePair("id", productId);
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this,
				"uid"));
		params[5] = new BasicNameValuePair("title", titleEdit.getText()
				.toString().trim());
		// Joins non-empty keywords with commas; keyword 1 is always written even when empty, so
		// "", "b", "" yields ",b" while "a", "", "c" yields "a,c".
		StringBuffer buffer = new StringBuffer("");
		buffer.append(keyword1Edit.getText().toString().trim());
		if (!keyword2Edit.getText().toString().trim().equals("")) {
			buffer.append(",");
			buffer.append(keyword2Edit.getText().toString().trim());
		}
		if (!keyword3Edit.getText().toString().trim().equals("")) {
			buffer.append(",");
			buffer.append(keyword3Edit.getText().toString().trim());
		}
		params[6] = new BasicNameValuePair("keywords",
				buffer.toString());

		params[7] = new BasicNameValuePair("period", timeSpinner
				.getSelectedItem().toString());
		params[8] = new BasicNameValuePair("classid", classId);
		params[9] = new BasicNameValuePair("class2id", selectedClassId);
		params[10] = new BasicNameValuePair("class3id", "");
		params[11] = new BasicNameValuePair("quantity", "1");
		params[12] = new BasicNameValuePair("min_quantity", "1");
		params[13] = new BasicNameValuePair("content", contentEdit.getText()
				.toString().trim());
		// The zhaobiao value and the query parameters are appended to the list returned by the
		// signer rather than placed in the array passed to it.
		List<NameValuePair> values = RequestSigner.buildSignedList(params);
		
		String val = "a";
		
		// Position 0, 1 or 2 gives "a", "b" or "c"; no selection (-1) keeps the default "a".
		int selectIndex = zhaobiaoSpinner.getSelectedItemPosition();
		
		if(selectIndex==0){
			val = "a";
		}else if(selectIndex==1){
			val = "b";
		}else if(selectIndex==2){
			val = "c";
		}
		
		values.add(new BasicNameValuePair("zhaobiao",val));
		
		values.addAll(buildQueryParams());
		
		return values;
	}
	
	/**
	 * Chooses edit or add from productId; the add branch builds the same fields as initApp minus
	 * "id", in the same order.
	 */
	public List<NameValuePair> buildAddParams() {
		List<NameValuePair> values = null;
		if(productId != null){
			values = initApp();
		}else{
			NameValuePair[] params = new NameValuePair[20];
			params[0] = new BasicNameValuePair("method", "sonhoo.buy.pro.bid.add");
			String currentTime = AppUtils.getCurrentTime();
			params[1] = new BasicNameValuePair(
					"appid",
					"YOUR_APP_ID");
			params[2] = new BasicNameValuePair(
					"timestamp", currentTime);
			params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this,
					"uid"));
			params[4] = new BasicNameValuePair("title", titleEdit.getText()
					.toString().trim());
			StringBuffer buffer = new StringBuffer("");
			buffer.append(keyword1Edit.getText().toString().trim());
			if (!keyword2Edit.getText().toString().trim().equals("")) {
				buffer.append(",");
				buffer.append(keyword2Edit.getText().toString().trim());
			}
			if (!keyword3Edit.getText().toString().trim().equals("")) {
				buffer.append(",");
				buffer.append(keyword3Edit.getText().toString().trim());
			}
			params[5] = new BasicNameValuePair("keywords",
					buffer.toString());

			params[6] = new BasicNameValuePair("period", timeSpinner
					.getSelectedItem().toString());
			params[7] = new BasicNameValuePair("classid", classId);
			params[8] = new BasicNameValuePair("class2id", selectedClassId);
			params[9] = new BasicNameValuePair("class3id", "");
			params[10] = new BasicNameValuePair("quantity", "1");
			params[11] = new BasicNameValuePair("min_quantity", "1");
			params[12] = new BasicNameValuePair("content", contentEdit.getText()
					.toString().trim());
			values = RequestSigner.buildSignedList(params);
			
			String val = "a";
			
			int selectIndex = zhaobiaoSpinner.getSelectedItemPosition();
			
			if(selectIndex==0){
				val = "a";
			}else if(selectIndex==1){
				val = "b";
			}else if(selectIndex==2){
				val = "c";
			}
			
			values.add(new BasicNameValuePair("zhaobiao",val));
			
			values.addAll(buildQueryParams());
		}
		
		return values;
	}
	
	/**
	 * Signed fetch of one buy entry by productId, used only when editing.
	 */
	public RequestParams buildDetailParams(){
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.buy.get");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair(
				"appid",
				"YOUR_APP_ID");
		params[2] = new BasicNameValuePair(
				"timestamp", currentTime);
		params[3] = new BasicNameValuePair("id",productId);
		
		return RequestSigner.buildSignedParams(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, since findViewById searches it.
		setContentView(R.layout.activity_tuijian_add_buy_probid);
		
		Intent data = getIntent();
		
		productId = data.getStringExtra("product_id");
		
		// 初始化组件
		initViews();

		// Both are inherited from the base class and run after this activity's own views are
		// bound.
		bindViews();

		setupViews();
		
		if(productId != null){
			loadProductDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows the locally chosen photo whenever the shared application photo path is non-empty,
		// so a picture taken in another screen appears on return.
		if (!app.photoPath.equals("")) {
			photoView.setImageBitmap(ImageUtils.loadBitmap(app.photoPath));
		}
	}
}
