/*
 * Shows one shop in five swipeable pages, with a cursor image that slides under the tab row.
 * onCreate reads the shop id from the "CSERLLERID" extra, builds the pages, positions the cursor,
 * binds tab clicks and requests the company record. Order matters: the fragments read the shop id
 * when created, initCursor divides the screen width by the page count, and the page listener must
 * be built after initCursor has set offset and cursorW. onCompanyLoaded parses a JSON reply and
 * hands the company address to the first page.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Fragment.CompanyDCardFragment;
import com.calletra.mobile.sonhoo.Fragment.CompanyBuyListFragment;
import com.calletra.mobile.sonhoo.Fragment.CompanyDFragment;
import com.calletra.mobile.sonhoo.Fragment.Company_chengxinFragment;
import com.calletra.mobile.sonhoo.Fragment.ProductFragment;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商详细页
 */
public class CompanyDetailTabActivity extends BaseSonhooActivity{
	/** 选项卡按钮 */
	TextView tabOneText, tabTwoText;

	CompanyDFragment companyFragment;
	CompanyDCardFragment cardFragment;

	private TitleView titleBar;

	/** ViewPager */
	ViewPager viewPager;

	/** Fragment 列表 */
	private List<Fragment> fragments;

	/** 动画图片宽度 */
	private int cursorW;

	/** 动画图片 */
	private ImageView cursorImage;

	// 供应商详细
	private String shopId;

	/** 动画图片偏移量 */
	private int offset = 0;

	/** 当前页卡编号 */
	private int currentIndex = 0;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabOneText = (TextView) findViewById(R.id.tv_tab1);
		tabTwoText = (TextView) findViewById(R.id.tv_tab2);
		titleBar = (TitleView) findViewById(R.id.title);
		titleBar.setTitle("店铺");
		initFragments();
	}

	private void setTitleListener() {
		titleBar.setLeftListener("", new CompanyDetailBackListener(this));
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// These are static fields, so they are set before construction, and every instance of
		// these classes shares the last shop id written.
		CompanyDFragment.sellerId = shopId; 
		companyFragment = new CompanyDFragment();
		CompanyDCardFragment.companyName = shopId;
		cardFragment = new CompanyDCardFragment();
		
		// List order is page order: 0 company, 1 card, 2 products, 3 buy requests, 4 credit
		// record. The tab listeners index into this order.
		fragments.add(companyFragment);
		fragments.add(cardFragment);
		// The shop's products, buy requests and credit record follow; each reads the shop id from uid.
		ProductFragment productFragment = new ProductFragment();
		productFragment.uid = shopId;
		fragments.add(productFragment);
		CompanyBuyListFragment buyListFragment = new CompanyBuyListFragment();
		buyListFragment.uid = shopId;
		fragments.add(buyListFragment);
		Company_chengxinFragment chengxinFragment = new Company_chengxinFragment();
		chengxinFragment.uid = shopId;
		fragments.add(chengxinFragment);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		// This listener is built while offset and cursorW are still 0, so its step is 0;
		// bindListeners replaces it after initCursor.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.cursor);
		// The cursor width comes from decoding the drawable's bitmap.
		cursorW = BitmapFactory.decodeResource(getResources(),
				R.drawable.roller_message).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the first tab: for a 720 px screen, five tabs and a 60 px
		// image, (144 - 60) / 2 = 42.
		offset = (screenW / fragments.size() - cursorW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Only the start position is set here; later moves are animations in onPageSelected.
		matrix.postTranslate(offset, 0);
		cursorImage.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 绑定Listener
	 */
	private void bindListeners() {
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The first two tabs use their own listener classes; tabs three to five map to pages 2 to
		// 4.
		tabOneText.setOnClickListener(new FirstTabClickListener(this));
		tabTwoText.setOnClickListener(new SecondTabClickListener(this));
		findViewById(R.id.tv_tab3).setOnClickListener(new TabClickListener(2));
		findViewById(R.id.tv_tab4).setOnClickListener(new TabClickListener(3));
		findViewById(R.id.tv_tab5).setOnClickListener(new TabClickListener(4));
	}

	/** Shows the page of a further tab. */
	private class TabClickListener implements View.OnClickListener {
		private final int index;

		TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is fragments.size(), which is also the divisor in initCursor.
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is constructed, from offset and cursorW as they are at
		 * that moment. One tab width: with the numbers above, 42 * 2 + 60 = 144.
		 */
		int one = offset * 2 + cursorW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every animation runs from x 0 to one × page. With a 144 px step, page 3 ends at 432
			// px and page 4 at 576 px. Cases 0 and 1 give the same values as the default formula.
			// fillAfter keeps the cursor at the end point.
			Animation animation = null;
			switch (arg0) {
			case 0:
				animation = new TranslateAnimation(0, 0, 0, 0);
				break;
			case 1:
				animation = new TranslateAnimation(0, one, 0, 0);
				break;
			default:
				animation = new TranslateAnimation(0, one * arg0, 0, 0);
				break;
			}
			currentIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursorImage.startAnimation(animation);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_d_tab);

		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and that null reaches the fragments
		// and the request's uid.
		shopId = intent.getStringExtra("CSERLLERID");

		initViews();
		initCursor();
		bindListeners();
		setTitleListener();
		loadCompany();

	}

	
	private void loadCompany() {
		// The progress view is tied to httpClient.
		showProgress(0,"正在加载中,请稍等...",httpClient);
		httpClient.post("http://api.shop.example/api/get", buildCompanyParams(), new CompanyDetailResponseHandler(this));
	}
	
	public RequestParams buildCompanyParams() {
		// Four of twenty slots are filled; the rest stay null when passed to RequestSigner.
		NameValuePair[] requestParams = new NameValuePair[20];
		requestParams[0] = new BasicNameValuePair("method", "sonhoo.company.get");
		String timestamp = AppUtils.getCurrentTime();
		requestParams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		requestParams[2] = new BasicNameValuePair("timestamp", timestamp);
		requestParams[3] = new BasicNameValuePair("uid", shopId);
		return RequestSigner.buildSignedParams(requestParams);
	}
	
	public void onCompanyLoaded(String jsonString){
		try {
		JSONObject jsonObject =new JSONObject(jsonString);
		JSONObject resultJson = jsonObject.getJSONObject("result");
		// response_code is compared with the strings "1" and "0"; any other code does nothing. A
		// missing "result" or other key throws JSONException, which is printed and shown as a toast.
		if(jsonObject.get("response_code").equals("1")){
			JSONObject shopinfoJson = resultJson.getJSONObject("company");
			 Company_data company_data = new Company_data();
			 // Only the qymc field is read. It is cleaned and stored as the company address before
			 // the first page displays it.
			 company_data.setCompanyAddress(AppUtils.cleanString(shopinfoJson.getString("qymc")));
			 companyFragment.showCompany(company_data);
		}else if(jsonObject.get("response_code").equals("0")){
			 // On "0", the server's sub_msg from result is shown.
			 showToast("温馨提示！",resultJson.getString("sub_msg"));
		}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("温馨提示！","加载失败,请稍后重试");
		}
	}
	
}
