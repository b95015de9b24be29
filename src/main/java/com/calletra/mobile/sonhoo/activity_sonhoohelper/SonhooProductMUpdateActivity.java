/*
 * Edits an existing product's name, price and stock and sends the change to the shop API. When
 * pickType is not 2, the submit click signs an update request from the typed fields and the
 * product's code, and sends it with updateCallback. When pickType is 2, submit instead hands the
 * shared photo path to ImageUploader2, with uploadCallback as its target. Given an upload
 * response, handleUpdateResponse stores the returned image URLs and sends a signed product add
 * request that carries them. The typed values and image URLs are kept in fields, so the submit
 * click must fill them before either parameter builder runs.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUploader2;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooProductMUpdateActivity extends BaseSonhooActivity {

	EditText etProductName;
	EditText etPrice;
	EditText etStore;
	Product product;
	Button submitButton;
	ImageView imageView;
	ImageUploader2 imagePicker;
	
	/**
	 * URLs returned by the image upload. They stay empty until handleUpdateResponse stores them,
	 * and buildAddParams sends whatever they hold.
	 */
	private String pictureUrl = "";
    private String picture160Url = "";
    private String picture100Url = "";
    private String picture80Url = "";
    private String picture40Url = "";
	
	/**
	 * Trimmed input captured by the submit click and read later by initApp and buildAddParams.
	 */
	String productName = "";
	String price = "";
	String count = "";
	
	private MessageCallback uploadCallback = new ProductUpdateCallback(this);

	Handler loadHandler = new ProductUpdateResultHandler(this);
	Handler updateHandler = new ProductUpdateErrorHandler(this);
	ResultCallback updateCallback = new ProductUpdateDispatcher(this);
		Handler addResultHandler = new ProductAddResultHandler(this);
	Handler errorHandler = new ProductUpdateFailureHandler(this);
	ResultCallback addCallback = new ProductAddDispatcher(this);

	/**
	 * Reads result before response_code, so a reply without a result object falls into the catch
	 * and shows the upload failure toast. Code "1" copies the five image URLs and then sends the
	 * add request. Code "0" shows the server's sub_msg, and any other code does nothing.
	 */
	void handleUpdateResponse(String rawResponse) {
		try {
			JSONObject jsonRoot = new JSONObject(rawResponse);
			JSONObject resultRoot = jsonRoot.getJSONObject("result");
			if (jsonRoot.get("response_code").equals("1")) {
				JSONObject imagesRoot = resultRoot.getJSONObject("images");
				pictureUrl = imagesRoot.getString("picture");
				picture160Url = imagesRoot.getString("picture_160");
                picture100Url = imagesRoot.getString("picture_100");
                picture80Url = imagesRoot.getString("picture_80");
                picture40Url = imagesRoot.getString("picture_40");
                // The add request goes out without a progress dialog, unlike the update path, and
                // its reply goes to addCallback.
                this.createRequestHelper().sendRequest(
                        this.buildAddParams(),
                        "http://api.shop.example/api/get",
                        addCallback);
                
			} else if(jsonRoot.get("response_code").equals("0")){
				this.showToast("温馨提示！", resultRoot.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.showToast("温馨提示！", "图片上传失败，请重试");
		}
	}
	
	
	/**
	 * Binds the views and fills them from the product read in onCreate when there is one. The
	 * image picker is offered in the title bar only when the app's pickType is 2.
	 */
	private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.imageView);
        etPrice = (EditText) findViewById(R.id.et_price);
        etProductName = (EditText) findViewById(R.id.et_productname);
        etStore = (EditText) findViewById(R.id.et_Store);
        submitButton = (Button) findViewById(R.id.bt_submit);
        resetTitle();
        if(product != null){
        	// Shows the to_load drawable until the product image at its URL arrives.
        	UrlImageViewHelper.setUrlDrawable(imageView, product.getImageUrl(), R.drawable.to_load);
            // Appending an empty string turns the price and stock values into text whatever their
            // type.
            etPrice.setText(product.getPrice()+"");
            etProductName.setText(product.getProductName());
            etStore.setText(product.getStockCount()+"");
        }
        submitButton.setOnClickListener(new SubmitClickListener());
        if(app.pickType == 2){
			titleView.setRightListener("选择图片", new PicSelectClickListener(SonhooProductMUpdateActivity.this));
        }
    }

	/**
	 * Checks name, then price, then stock, and stops at the first empty one with a toast. Only
	 * when all three are filled does it choose the upload path or the update path.
	 */
	private class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			productName = etProductName.getText().toString().trim();
			price = etPrice.getText().toString().trim();
			count = etStore.getText().toString().trim();
			if(productName.equals("")){
				showToast("温馨提示！","请输入产品名称");
			}else if(price.equals("")){
				showToast("温馨提示！","请输入产品价格");
			}else if(count.equals("")){
				showToast("温馨提示！","请输入产品库存");
			}else{
				// With pickType 2 the image is uploaded first and the update request is not sent
				// here. Otherwise the update request goes out at once, with a progress dialog tied
				// to the request helper.
				if(app.pickType == 2){			
					imagePicker = new ImageUploader2(SonhooProductMUpdateActivity.this, getSupportFragmentManager(), app.photoPath, app.pickType, null);
            	    imagePicker.setTarget(uploadCallback);
            	    imagePicker.startUploading();
				}else{
					requestHelper = createRequestHelper();
					showProgressWithRequest(0, "正在加载中,请稍等...",
	   						requestHelper);
					requestHelper.sendRequest(
							initApp(),
							"http://api.shop.example/api/get",
							updateCallback);
				}
				
			}
		}
		
	}
	
	/**
	 * Builds the signed update call from the product's code and the captured fields. It reads
	 * product directly, so it relies on the extra set in onCreate. Only the first seven of the
	 * twenty slots are filled; the rest stay null.
	 */
	public List<NameValuePair> initApp() {
		String apiName = "sonhoo.product.update";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", apiName);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("product_id", product.getProductCode());
		pairs[4] = new BasicNameValuePair("productname", productName);
		pairs[5] = new BasicNameValuePair("price", price);
		pairs[6] = new BasicNameValuePair("count", count);
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		return params;
	}
	
	/**
	 * Builds the signed add call from the user id in stored preferences, empty norm and item_no
	 * values, and the five image URLs saved by handleUpdateResponse. Calling it before those URLs
	 * are stored sends empty picture values.
	 */
	public List<NameValuePair> buildAddParams() {
		String apiName1 = "sonhoo.product.add";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", apiName1);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(
				this, "uid"));
		pairs[4] = new BasicNameValuePair("productname", productName);
		pairs[5] = new BasicNameValuePair("price", price);
		pairs[6] = new BasicNameValuePair("count", count);
		pairs[7] = new BasicNameValuePair("norm", "");
		pairs[8] = new BasicNameValuePair("item_no", "");
		pairs[9] = new BasicNameValuePair("picture", pictureUrl);
		pairs[10] = new BasicNameValuePair("picture_160", picture160Url);
		pairs[11] = new BasicNameValuePair("picture_100", picture100Url);
		pairs[12] = new BasicNameValuePair("picture_80", picture80Url);
		pairs[13] = new BasicNameValuePair("picture_40", picture40Url);
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		return params;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_product_update);
		// product is null when the intent carries no such extra, and initViews then leaves the
		// fields empty.
		product = getIntent().getParcelableExtra("product");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the photo path held on the shared app object when this screen is destroyed.
		app.photoPath = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, including the first one after onCreate, the preview is redrawn from the
		// shared photo path when pickType is 2.
		if(app.pickType == 2){
			imageView.setImageBitmap(ImageUtils.loadBitmap(app.photoPath));
		}
	}
}
