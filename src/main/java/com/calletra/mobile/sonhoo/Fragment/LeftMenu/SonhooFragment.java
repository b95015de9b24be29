/*
 * Shows the signed-in user's account page in the side menu: balances, a masked phone number, an
 * avatar and a grid of shortcut icons that each open another screen. onCreateView inflates the
 * layout and wires the views through initViews, then requests user info from the server only when
 * the application holds none; the reply goes to AccountResponseHandler. initResources fills the
 * panel from app.getUserInfo() and then chooses between the user panel and the login panel from
 * the stored uid preference. Clicks are split between ShortcutClickListener for the balances and
 * avatar and MenuClickListener for the rest, and both match the clicked view against the fields by
 * identity.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.DialogPicSelectActivity;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SearchCompanyListActivity;
import com.calletra.mobile.sonhoo.TuijianManagerBuyActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooCompanyinfoTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooHubiActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooJifenActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMoneyActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderMActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooProductMActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooWaterActivity;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooFragment extends BaseFragment {
	View rootView;
	Context activityContext;

	private LinearLayout userLayout;
	private LinearLayout loginLayout;
	private TextView titleText;
	private Button leftButton;
	private ImageView rightIcon;
	PullToRefreshView pullToRefreshView;

	private ImageView avatarView;
	private TextView userInfoText;
	private TextView hubiText;
	private TextView jifenText;
	private TextView moneyText;
	private ImageView addressIcon;
	private ImageView orderIcon;
	private ImageView collectIcon;
	private ImageView companyInfoIcon;
	private ImageView productIcon;
	private ImageView buyIcon;
	private ImageView hubiIcon;
	private ImageView waterIcon;
	private Button messageButton;
	Handler uiHandler = new AccountResultHandler(this);

	/**
	 * Must run after rootView is inflated, because every lookup goes through it. The user panel
	 * starts INVISIBLE, which keeps its layout space, until initResources decides what to show.
	 */
	private void initViews() {
		userLayout = (LinearLayout) rootView.findViewById(R.id.line_user);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.line_no_login);

		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		leftButton = (Button) rootView.findViewById(R.id.bt_left);
		rightIcon = (ImageView) rootView.findViewById(R.id.imageView_right);
		pullToRefreshView = (PullToRefreshView)rootView.findViewById(R.id.pullRefresh);
		pullToRefreshView.setOnHeaderRefreshListener(new AccountRefreshListener(this));

		titleText.setText("示例助手");
		leftButton.setOnClickListener(new AccountClickListener(this));
		rightIcon.setOnClickListener(new AccountSettingsClickListener(this));

		userInfoText = (TextView) rootView.findViewById(R.id.tv_userinfo);
		avatarView = (ImageView) rootView.findViewById(R.id.imageView);
		addressIcon = (ImageView) rootView.findViewById(R.id.tv_addressM);
		hubiText = (TextView) rootView.findViewById(R.id.tv_hubi);
		jifenText = (TextView) rootView.findViewById(R.id.tv_jifen);
		moneyText = (TextView) rootView.findViewById(R.id.tv_money);
		orderIcon = (ImageView) rootView.findViewById(R.id.tv_orderM);
		collectIcon = (ImageView) rootView.findViewById(R.id.tv_shop_collect);
		companyInfoIcon = (ImageView) rootView
				.findViewById(R.id.tv_company_infoM);
		productIcon = (ImageView) rootView.findViewById(R.id.tv_productM);
		buyIcon = (ImageView) rootView.findViewById(R.id.imageView_BuyM);
		hubiIcon = (ImageView) rootView.findViewById(R.id.tv_tabammount);
		waterIcon = (ImageView) rootView.findViewById(R.id.tv_water);
		messageButton = (Button) rootView.findViewById(R.id.bt_message);

		// Each view gets its own listener instance, but every instance compares the clicked view
		// against the same fields, so any instance would serve any view.
		messageButton.setOnClickListener(new MenuClickListener());
        hubiText.setOnClickListener(new ShortcutClickListener());
        jifenText.setOnClickListener(new ShortcutClickListener());
        moneyText.setOnClickListener(new ShortcutClickListener());
		avatarView.setOnClickListener(new ShortcutClickListener());

		loginLayout.setOnClickListener(new MenuClickListener());
		addressIcon.setOnClickListener(new MenuClickListener());
		orderIcon.setOnClickListener(new MenuClickListener());
		buyIcon.setOnClickListener(new MenuClickListener());
		collectIcon.setOnClickListener(new MenuClickListener());
		companyInfoIcon.setOnClickListener(new MenuClickListener());
		productIcon.setOnClickListener(new MenuClickListener());
		hubiIcon.setOnClickListener(new MenuClickListener());
		waterIcon.setOnClickListener(new MenuClickListener());
		userLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Runs on every return to the fragment, so values cached in app are painted again without
        // a new request; with no user info the panel is only hidden and its old text is left in
        // place.
        if(app.getUserInfo() != null){
            initResources();
        }else{
            userLayout.setVisibility(View.INVISIBLE);
        }

	}

	/**
	 * Requires app.getUserInfo() to be non-null, since every line in the first block dereferences
	 * it. ShopItem fields carry other meanings here: collect count is shown as 虎币, price as the
	 * balance, review count as 积分, specification as the phone, sku as a second info line and
	 * createTime as the avatar URL.
	 */
	public void initResources() {

		ShopItem user = app.getUserInfo();
		// userLayout is null until onCreateView has run initViews.
		if (userLayout != null) {
			userLayout.setVisibility(View.VISIBLE);
			hubiText.setText("虎币" + "\n" + user.getCollectCount());
			moneyText.setText("余额" + "\n" + "￥" + user.getPrice());
			jifenText.setText("积分" + "\n" + user.getReviewCount());
			// Show only the first and last three digits of the phone number (the mobile, which
			// every account has)
			String sPhone;
			String sReturnPhone = "";
			// For a specification of "12345678901" this keeps "123" and "901" and shows
			// "123*******901"; the mask is always seven stars whatever the length.
			sPhone = user.getSpecification().substring(0, 3);
			sReturnPhone = user.getSpecification().substring(user.getSpecification().length() - 3,
					user.getSpecification().length());
			sPhone = sPhone + "*******" + sReturnPhone;
			userInfoText.setText(user.getName() + "\n" + user.getSku() + "\n" + sPhone);
			// The image loads asynchronously, with to_load shown until it arrives.
			UrlImageViewHelper.setUrlDrawable(avatarView, user.getCreateTime(),
					R.drawable.to_load);
		}
		// This second check overrides the visibility set above: a cached user with an empty uid
		// preference still ends with the login panel shown.
		if (userLayout != null) {
			if (ImageUtils.getPref(activityContext, "uid").equals("")) {
				userLayout.setVisibility(View.INVISIBLE);
				loginLayout.setVisibility(View.VISIBLE);
			} else {
				userLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only slots 0 to 3 are filled; slots 4 to 19 stay null when the whole array is passed to
	 * RequestSigner.buildSignedParams, which returns the signed RequestParams. The timestamp is
	 * read at call time.
	 */
	public RequestParams buildUserInfoParams() {
		String appId = "YOUR_APP_ID";
		String timeStamp = AppUtils.getCurrentTime();

		String uid = ImageUtils.getPref(activityContext, "uid");
		NameValuePair nameValuePairs[] = new NameValuePair[20];
		nameValuePairs[0] = new BasicNameValuePair("method",
				"sonhoo.user.info.get");
		nameValuePairs[1] = new BasicNameValuePair("appid", appId);
		nameValuePairs[2] = new BasicNameValuePair("timestamp", timeStamp);
		nameValuePairs[3] = new BasicNameValuePair("uid", uid);
		return RequestSigner.buildSignedParams(nameValuePairs);
	}

	/**
	 * When checkLoginAndRedirect returns true, the pull header is closed so it does not stay in
	 * its refreshing state, and no request is sent. Otherwise app.needRefresh is cleared before
	 * posting, and the reply is handled asynchronously by AccountResponseHandler.
	 */
	public void loadUserInfo() {
		if (checkLoginAndRedirect()) {
			pullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		app.needRefresh = false;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://api.marketplace.example/api/get", buildUserInfoParams(),
				new AccountResponseHandler(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.slipder_sonhoo, container, false);
		activityContext = getActivity();
		initViews();

        // With cached info the panel is only hidden here; onResume, which the lifecycle calls
        // after onCreateView, fills it.
        if (app.getUserInfo() == null) {
            loadUserInfo();
        }else{
            userLayout.setVisibility(View.INVISIBLE);
        }

		return rootView;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView() is null until onCreateView has returned, hence the check; the root view is
		// hidden whenever this page is not the visible menu item.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

    private class ShortcutClickListener implements View.OnClickListener {
        public ShortcutClickListener() {

        }

        @Override
        public void onClick(View v) {
            if (v == hubiText) {
                Intent intent = new Intent(activityContext,SonhooHubiActivity.class);
                activityContext.startActivity(intent);
            }

            if (v == jifenText) {
                Intent intent = new Intent(activityContext,SonhooJifenActivity.class);
                activityContext.startActivity(intent);
            }

            if (v == moneyText) {
                Intent intent = new Intent(activityContext,SonhooMoneyActivity.class);
                activityContext.startActivity(intent);
            }

            if (v == avatarView) {
                Intent intent = new Intent(activityContext,DialogPicSelectActivity.class);
                // pickType is written to the shared app object before startActivity, so the value
                // is already in place when the picker opens.
                app.pickType =0;
                activityContext.startActivity(intent);
            }

        }
    }

	/**
	 * The branches are separate if blocks rather than else-if; because the clicked view can equal
	 * only one field, at most one branch runs. The order, product and buy branches read
	 * app.getUserInfo() to get the level.
	 */
	private class MenuClickListener implements View.OnClickListener {
		public MenuClickListener() {

		}

		@Override
		public void onClick(View v) {
			if (v == loginLayout) {
				Intent intent = new Intent(activityContext, LoginActivity.class);
				activityContext.startActivity(intent);
			}

			if (v == addressIcon) {
				Intent intent = new Intent(activityContext,SonhooAddressListActivity.class);
				activityContext.startActivity(intent);
			}

			if (v == orderIcon) {
				// Level 1 opens order management; every other level opens the order list, and that
				// branch starts through the fragment rather than through activityContext.
				if(app.getUserInfo().getLevel()==1){
					Intent intent = new Intent(activityContext,SonhooOrderMActivity.class);
					activityContext.startActivity(intent);
				}else {
					Intent intent = new Intent(activityContext,SonhooOrderListActivity.class);
					startActivity(intent);
				}
			}

			if (v == collectIcon) {
				Intent intent = new Intent(activityContext,SearchCompanyListActivity.class);
				intent.putExtra("CCompany_collect", "CCompany_collect");
				activityContext.startActivity(intent);
			}

			if (companyInfoIcon == v) {
				Intent intent = new Intent(activityContext,SonhooCompanyinfoTabActivity.class);
				activityContext.startActivity(intent);
			}
			
			if (v == productIcon) {
				// Level 0 is stopped with a toast asking the user to complete the company details
				// on the site; any other level opens product management.
				if(app.getUserInfo().getLevel()==0){
					showToast("您需要去示例网完善公司详细资料");
				}else {
					Intent intent = new Intent(activityContext,SonhooProductMActivity.class);
					activityContext.startActivity(intent);
				}
			}
			
			if (v == buyIcon) {
				// Same level gate as the product icon, here guarding the buy-request screen.
				if(app.getUserInfo().getLevel()==0){
					showToast("您需要去示例网完善公司详细资料");
				}else {
					Intent intent = new Intent(activityContext,TuijianManagerBuyActivity.class);
					activityContext.startActivity(intent);
				}
			}

			if (v == hubiIcon) {
				Intent intent = new Intent(activityContext, LoginActivity.class);
				intent.putExtra("LoginType", 6);
				// Started for a result with request code 0, so the reply is delivered to this
				// fragment's onActivityResult.
				startActivityForResult(intent, 0);
			}
			
			if (v == waterIcon) {
				Intent intent = new Intent(activityContext,SonhooWaterActivity.class);
				activityContext.startActivity(intent);
			}
			if (v == messageButton) {
				Intent intent = new Intent(activityContext,SonhooMessageTabActivity.class);
				activityContext.startActivity(intent);
			}
		}
	}
}
