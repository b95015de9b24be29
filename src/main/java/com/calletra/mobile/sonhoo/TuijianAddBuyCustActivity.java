/*
 * Builds a form for posting a custom-processing buy request, either blank or pre-filled from an
 * existing entry when the intent carries a product_id. onCreate finds the widgets, then
 * loadBuyData fetches the entry with signed parameters from buildGetParams, and fillFromJson
 * copies the "buy" object into the form. On submit, handleUploadResponse reads the image URLs from
 * the upload reply and sends the add request. buildAddParams chooses between the with-id list from
 * initApp and a list without an id. Spinners, class ids, region fields and photo state come from
 * BaseAddBuyActivity and are shared across these steps.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseAddBuyActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianAddBuyCustActivity extends BaseAddBuyActivity {
	
	
	EditText titleEdit;
	EditText keyword1Edit;
	private EditText keyword2Edit;
	private EditText keyword3Edit;
	EditText budget1Edit;
	EditText budget2Edit;
	private RadioButton showBudgetRadio;
	private RadioButton hideBudgetRadio;
	private RadioGroup classRadioGroup;
	EditText unitEdit;
	
	EditText quantityEdit;
	EditText minQuantityEdit;
	EditText contentEdit;
	
	/**
	 * Read from the "product_id" intent extra; null means a new entry, non-null means an existing
	 * entry is loaded and its id is sent with the add request.
	 */
	private String productId;
	
	Handler uploadHandler = new AddBuyCustSubmitHandler(this);
	Handler saveHandler = new AddBuyCustErrorHandler(this);
			
	ResultCallback requestCallback = new AddBuyCustResultCallback(this);
	MessageCallback responseListener = new AddBuyCustMessageCallback(this);
	Handler dialogHandler2 = new AddBuyCustJsonHandler(this);
	
	// Fills the form with an existing buy entry returned by the server.
	void fillFromJson(JSONObject json){
		
		try {

			// The parameter is reassigned to the nested "buy" object, so every key below is read
			// from it. A missing key throws and jumps to the catch, leaving the fields already set
			// as they are.
			json = json.getJSONObject("buy");
			titleEdit.setText(json.getString("title"));
			UrlImageViewHelper.setUrlDrawable(photoView, AppUtils.cleanString(json.getString("picture")));
			budget1Edit.setText(json.getDouble("yusuan1")+"");
			budget2Edit.setText(json.getDouble("yusuan2")+"");
			minQuantityEdit.setText(json.getInt("min_quantity")+"");
			quantityEdit.setText(json.getInt("quantity")+"");
			unitEdit.setText(AppUtils.cleanString(json.getString("danwei")));
			contentEdit.setText(json.getString("content"));
			
			// Only the first three comma-separated keywords are used; extras are ignored. An empty
			// string splits to one empty element, which clears keyword1.
			String[] keywords = AppUtils.cleanString(json.getString("keywords")).split(",");
			for(int i=0; i<keywords.length; i++){

				switch(i){
				case 0:
					this.keyword1Edit.setText(keywords[0]);
					break;
				case 1:
					this.keyword2Edit.setText(keywords[1]);
					break;
				case 2:
					this.keyword3Edit.setText(keywords[2]);
					break;
				}
			}
			
			String time = AppUtils.cleanString(json.getString("period"));
			String[] times = getResources().getStringArray(R.array.buy_period_strings);
			int index = 0;
			// No break, so the last matching period string wins; if none matches, the index stays
			// 0 and the first period is selected.
			for(int i2=0; i2<times.length; i2++){
				String t = times[i2];
				if(time.equals(t)){
					index = i2;
				}
			}
			timeSpinner.setSelection(index);
			
			classId = json.getString("classid");
			this.selectedClassId = json.getString("class2id");
			int idx = 0;
			// Matches classId against each entry's getPhone value; with no match the first class
			// is selected. requestSubClasses runs after the selection so that sub-classes are
			// fetched for the chosen class.
			for(int j=0; j<this.classList.size(); j++){
				
				ContactInfo info = classList.get(j);
				
				if(this.classId.equals(info.getPhone())){
					idx = j;
				}
			}
			classSpinner.setSelection(idx);
			requestSubClasses();
			selectedProvince = AppUtils.cleanString(json.getString("province"));
			selectedCity = AppUtils.cleanString(json.getString("city"));
			selectedArea = AppUtils.cleanString(json.getString("area"));
			// Picks the first option whose getUsername contains the province text; an empty
			// province keeps the spinner's current position.
			if(!selectedProvince.equals("")){
				int size = this.optionList.size();
				for(int k=0; k<size; k++){
					if(this.optionList.get(k).getUsername().contains(selectedProvince)){
						provinceSpinner.setSelection(k);
						break;
					}
				}
			}
			addressEdit.setText(AppUtils.cleanString(json.getString("buy_address")));
			
			if(json.getInt("show_yusuan") == 1){
				showBudgetRadio.setChecked(true);
			}else{
				hideBudgetRadio.setChecked(true);
			}
			
			int trustFlag = json.getInt("trustpassflag");
			int feedbackFlag = json.getInt("feedbackflag");
			// Flags other than 1 leave the boxes unchanged rather than unchecking them.
			if(trustFlag == 1){
				trustPassBox.setChecked(true);
			}
			
			if(feedbackFlag == 1){
				feedbackBox.setChecked(true);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			showWarning("数据加载不完整,请返回后重试");
		}
	
	}
	
	
	/**
	 * Parses the image-upload reply. getJSONObject("result") runs before the code check, so a
	 * reply without "result" reaches the catch even when the code is "0".
	 */
	final void handleUploadResponse(String response){
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONObject subObj = jsonObj.getJSONObject("result");
			
			// get returns an Object, so this equals check only matches the string "1"; a numeric 1
			// would fall through both branches and nothing happens.
			if(jsonObj.get("response_code").equals("1")) {
	        	JSONObject imgObj = subObj.getJSONObject("images");
	        	picturePath = imgObj.getString("picture");
	        	// The resized image URLs are kept in the inherited fields title, description,
	        	// contactName and contactPhone, which buildQueryParams is expected to read when
	        	// the add request is built right after.
	        	title = imgObj.getString("picture_160");
	        	description = imgObj.getString("picture_100");
	        	contactName = imgObj.getString("picture_80");
	        	contactPhone = imgObj.getString("picture_40");
	        	requestHelper = createRequestHelper();
	        	// Starts the add request only after a successful upload, so the picture fields
	        	// above are already set when buildAddParams runs.
	        	requestHelper.sendRequest(buildAddParams(), "http://api.tradehub.example/api/get", requestCallback);
	        }else if(jsonObj.get("response_code").equals("0")) {
	        	this.showToast("温馨提示！", subObj.getString("sub_msg"));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			showWarning("图片上传失败,请重试");
		}
		
	}
		

	/**
	 * Must run before bindViews and setupViews in onCreate, since they rely on the widgets found
	 * here. The class radio group is hidden for this form.
	 */
	private void initViews() {
		titleView = (TitleView) this.findViewById(R.id.title);
		titleEdit = (EditText) this.findViewById(R.id.et_buy_title);
		this.keyword1Edit = (EditText) this.findViewById(R.id.et_key1);
		this.keyword2Edit = (EditText) this.findViewById(R.id.et_key2);
		this.keyword3Edit = (EditText) this.findViewById(R.id.et_key3);
		this.timeSpinner = (Spinner) this.findViewById(R.id.sp_time);
		
		this.classSpinner = (Spinner) this.findViewById(R.id.sp_class1);
		this.subClassSpinner = (Spinner) this.findViewById(R.id.sp_class2);
		
		this.budget1Edit = (EditText) this.findViewById(R.id.et_yusuan1);
		this.budget2Edit = (EditText) this.findViewById(R.id.et_yusuan2);
		this.classRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_class);
		this.hideBudgetRadio = (RadioButton) this.findViewById(R.id.radioNoshow_yusuan);
		this.showBudgetRadio = (RadioButton) this.findViewById(R.id.radioshow_yusuan);
		this.unitEdit = (EditText) this.findViewById(R.id.et_danwei);
		quantityEdit = (EditText) this.findViewById(R.id.et_quantity);
		this.minQuantityEdit = (EditText) this.findViewById(R.id.et_min_quantity);
		contentEdit = (EditText) this.findViewById(R.id.et_content);
		
		classRadioGroup.setVisibility(View.GONE);
		titleEdit.setHint("求购主题(要”寻求“作为开头)");
		setupTitleBar();
	}
	
	private void setupTitleBar(){
		titleView.setTitle("发布加工订制");
		// The focus listener and the "完成" submit listener both get this activity, so they can
		// reach the form fields and handlers.
		titleEdit.setOnFocusChangeListener(new AddBuyCustFocusListener(this));
		titleView.setRightListener("完成", new AddBuyCustSubmitClickListener(this));		
	}
	
	
	private void loadBuyData(){
		// The progress indicator is tied to httpClient, and the reply goes to
		// AddBuyCustHttpHandler, which feeds fillFromJson.
		this.showProgress(1, "正在加载中,请稍等...", this.httpClient);
		this.httpClient.post("http://api.tradehub.example/api/get", this.buildGetParams(), new AddBuyCustHttpHandler(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tuijian_add_buy_product);
		
		productId = this.getIntent().getStringExtra("product_id");
		initViews();
		bindViews();
		setupViews();
		// A null productId means a new, blank form; only an existing entry is fetched.
		if(productId != null){
			loadBuyData();
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, an image chosen earlier in app.photoPath is shown again. An empty path
		// keeps the current drawable.
		if(!this.app.photoPath.equals("")){
			this.photoView.setImageBitmap(ImageUtils.loadBitmap(this.app.photoPath));
		}
		
	}

	
	/**
	 * Builds the add parameters for an existing entry. It has the same fields as the new-entry
	 * branch of buildAddParams plus "id" at slot 3, which moves the keywords placeholder to slot
	 * 6.
	 */
	public List<NameValuePair> initApp(){
		
		// padded to 20 slots; the unused ones stay null
		NameValuePair[] param = Arrays.copyOf(new NameValuePair[] {
				new BasicNameValuePair("method", "sonhoo.buy.cust.add"),
				new BasicNameValuePair("appid", "YOUR_APP_ID"),
				new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
				new BasicNameValuePair("id", productId),
				new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid")),
				new BasicNameValuePair("title", this.titleEdit.getText().toString().trim()),
				null, 
				new BasicNameValuePair("period", this.timeSpinner.getSelectedItem().toString()),
				new BasicNameValuePair("classid", classId),
				new BasicNameValuePair("class2id", selectedClassId),
				new BasicNameValuePair("class3id", ""),
				new BasicNameValuePair("quantity", quantityEdit.getText().toString().trim()),
				new BasicNameValuePair("min_quantity", minQuantityEdit.getText().toString().trim()),
				new BasicNameValuePair("content", contentEdit.getText().toString().trim()),
		}, 20);
		

		// Keyword1 is always appended, even when empty; keywords 2 and 3 are added only if
		// non-blank. For example "a", "", "c" gives "a,c", and "", "b", "" gives ",b".
		StringBuffer keywordStr = new StringBuffer("");
		keywordStr.append(this.keyword1Edit.getText().toString().trim());
		
		if(!this.keyword2Edit.getText().toString().trim().equals("")){
			keywordStr.append(",");
			keywordStr.append(this.keyword2Edit.getText().toString().trim());
		}
		
		if(!this.keyword3Edit.getText().toString().trim().equals("")){
			keywordStr.append(",");
			keywordStr.append(this.keyword3Edit.getText().toString().trim());
		}
		
		// Fills the null left at index 6 in the array literal, so keywords sit between title and
		// period.
		param[6] = new BasicNameValuePair("keywords",  keywordStr.toString());
		// The budget, visibility, unit and query fields are appended after buildSignedList
		// returns, so they are not in the array passed to it.
		List<NameValuePair> list = RequestSigner.buildSignedList(param);
		
		String show_yusuan = "1";
		// Budget visibility defaults to "1" (shown) unless the hide radio is checked.
		if(hideBudgetRadio.isChecked()){
			show_yusuan = "0";
		}
		list.add(new BasicNameValuePair("yusuan1", budget1Edit.getText().toString().trim()));
		list.add(new BasicNameValuePair("yusuan2", budget2Edit.getText().toString().trim()));
		list.add(new BasicNameValuePair("show_yusuan", show_yusuan));
		list.add(new BasicNameValuePair("danwei", this.unitEdit.getText().toString().trim()));
		list.addAll(this.buildQueryParams());
		
		return list;
	}
	
	
	public List<NameValuePair> buildAddParams() {
		List<NameValuePair> list;
		// The choice between the two lists decides whether an "id" pair is sent; everything else
		// matches initApp.
		if(this.productId != null){
			
			list = this.initApp();
		}else{
			// padded to 20 slots; the unused ones stay null
			NameValuePair[] param = Arrays.copyOf(new NameValuePair[] {
					new BasicNameValuePair("method", "sonhoo.buy.cust.add"),
					new BasicNameValuePair("appid", "YOUR_APP_ID"),
					new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
					new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid")),
					new BasicNameValuePair("title", this.titleEdit.getText().toString().trim()),
					null, 
					new BasicNameValuePair("period", this.timeSpinner.getSelectedItem().toString()),
					new BasicNameValuePair("classid", classId),
					new BasicNameValuePair("class2id", selectedClassId),
					new BasicNameValuePair("class3id", ""),
					new BasicNameValuePair("quantity", quantityEdit.getText().toString().trim()),
					new BasicNameValuePair("min_quantity", minQuantityEdit.getText().toString().trim()),
					new BasicNameValuePair("content", contentEdit.getText().toString().trim()),
			}, 20);
			

			StringBuffer keywordStr = new StringBuffer("");
			keywordStr.append(this.keyword1Edit.getText().toString().trim());
			
			if(!this.keyword2Edit.getText().toString().trim().equals("")){
				keywordStr.append(",");
				keywordStr.append(this.keyword2Edit.getText().toString().trim());
			}
			
			if(!this.keyword3Edit.getText().toString().trim().equals("")){
				keywordStr.append(",");
				keywordStr.append(this.keyword3Edit.getText().toString().trim());
			}
			
			// Without "id" the placeholder null sits at index 5, one slot earlier than in initApp.
			param[5] = new BasicNameValuePair("keywords",  keywordStr.toString());
			
			list = RequestSigner.buildSignedList(param);
			
			String show_yusuan = "1";
			if(hideBudgetRadio.isChecked()){
				show_yusuan = "0";
			}
			list.add(new BasicNameValuePair("yusuan1", budget1Edit.getText().toString().trim()));
			list.add(new BasicNameValuePair("yusuan2", budget2Edit.getText().toString().trim()));
			list.add(new BasicNameValuePair("show_yusuan", show_yusuan));
			list.add(new BasicNameValuePair("danwei", this.unitEdit.getText().toString().trim()));
			list.addAll(this.buildQueryParams());
		}
		
		return list;
	}
	
	
	/**
	 * Used only by loadBuyData, so productId is non-null here. The four pairs fetch a single entry
	 * by id.
	 */
	public RequestParams buildGetParams(){
		// padded to 20 slots; the unused ones stay null
		NameValuePair[] param = Arrays.copyOf(new NameValuePair[] {
				new BasicNameValuePair("method", "sonhoo.buy.get"),
				new BasicNameValuePair("appid", "YOUR_APP_ID"),
				new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
				new BasicNameValuePair("id", productId),
		}, 20);
		
		return RequestSigner.buildSignedParams(param);
	}
}
