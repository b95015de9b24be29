/*
 * Shows a company's business card: two lists of label and value rows, an about text, a message
 * button and a call button. Nothing is filled until onCompanyInfoLoaded receives the raw response
 * text, and it uses the views found in onCreateView, so it has to run after the view is created.
 * On response_code "1" it fills both lists, sizes them, renders the about HTML and picks the
 * number to dial; on "0" it shows the server's sub_msg in a toast.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.CompanyMessageActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDCardFragment extends BaseFragment {

	public static String companyName;

	private Context context;
	View rootView;
	private boolean loaded = false;

	private ListView infoListView;
	private ListView contactListView;
	private TextView aboutText;
	private Button messageButton;
	private Button mobileButton;

	/**
	 * Numbers kept from the last successful load; the call button prefers mobile and falls back to
	 * phone.
	 */
	private String mobile;
	private String phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_companyd_card, container, false);
		context = getActivity();
		initResources();
		return rootView;
	}

	private void initResources() {
		infoListView = (ListView) rootView.findViewById(R.id.listviewCompany1);
		contactListView = (ListView) rootView.findViewById(R.id.listviewCompany2);
		aboutText = (TextView) rootView.findViewById(R.id.tv_about);
		messageButton = (Button) rootView.findViewById(R.id.bt_message);
		mobileButton = (Button) rootView.findViewById(R.id.bt_mobile);
		messageButton.setOnClickListener(new MessageClickListener());
	}

	public void onCompanyInfoLoaded(String result) {

		try {

			// response_code is compared with String.equals, so a numeric 1 in the JSON matches
			// neither branch.
			JSONObject json = new JSONObject(result);

			// result is read before the code is checked, so a reply without it throws
			// JSONException and is only logged, even for code 0.
			JSONObject body = json.getJSONObject("result");

			if (json.get("response_code").equals("1")) {

				loaded = true;

				JSONObject company = body.getJSONObject("company");

				// ContactInfo serves as a label and value pair: setPhone holds the row title and
				// setEmail the shown value. Each key has to exist, since a missing one makes
				// getString throw and stops the whole fill.
				List<ContactInfo> infos = new ArrayList<ContactInfo>();
				ContactInfo info1 = new ContactInfo();
				info1.setPhone("企业名称");
				info1.setEmail(AppUtils.cleanString(company.getString("qymc")));
				infos.add(info1);

				ContactInfo info2 = new ContactInfo();
				info2.setPhone("主营行业");
				info2.setEmail(AppUtils.cleanString(company.getString("industry")));
				infos.add(info2);

				ContactInfo info3 = new ContactInfo();
				info3.setPhone("公司人数");
				info3.setEmail(AppUtils.cleanString(company.getString("people")));
				infos.add(info3);

				ContactInfo info4 = new ContactInfo();
				info4.setPhone("企业类型");
				info4.setEmail(AppUtils.cleanString(company.getString("type")));
				infos.add(info4);

				ContactInfo info5 = new ContactInfo();
				info5.setPhone("经营模式");
				info5.setEmail(AppUtils.cleanString(company.getString("mode")));
				infos.add(info5);

				ContactInfo info6 = new ContactInfo();
				info6.setPhone("主营产品");
				info6.setEmail(AppUtils.cleanString(company.getString("products")));
				infos.add(info6);

				ContactInfo info7 = new ContactInfo();
				info7.setPhone("注册城市");
				info7.setEmail(AppUtils.cleanString(company.getString("reg_address")));
				infos.add(info7);

				ContactInfo info8 = new ContactInfo();
				info8.setPhone("经营地点");
				info8.setEmail(AppUtils.cleanString(company.getString("bus_address")));
				infos.add(info8);

				ContactInfo info9 = new ContactInfo();
				info9.setPhone("营业执照号");
				info9.setEmail(AppUtils.cleanString(company.getString("business_num")));
				infos.add(info9);

				List<ContactInfo> contacts = new ArrayList<ContactInfo>();
				ContactInfo contact1 = new ContactInfo();
				contact1.setPhone("联系人");
				contact1.setEmail(AppUtils.cleanString(company.getString("linkname")));
				contacts.add(contact1);

				ContactInfo contact5 = new ContactInfo();
				contact5.setPhone("电话");
				// The &nbsp; entities become spaces for display, while the phone kept for dialing
				// drops them, so 0571&nbsp;8888 is shown as "0571 8888" and dialed as 05718888.
				contact5.setEmail(AppUtils.cleanString(company.getString("phone")).replace("&nbsp;", " "));
				contacts.add(contact5);

				phone = AppUtils.cleanString(company.getString("phone")).replace("&nbsp;", "");
				mobile = AppUtils.cleanString(company.getString("mobile"));

				ContactInfo contact2 = new ContactInfo();
				contact2.setPhone("手机");
				contact2.setEmail(AppUtils.cleanString(company.getString("mobile")));
				contacts.add(contact2);
				ContactInfo contact3 = new ContactInfo();
				contact3.setPhone("传真");
				contact3.setEmail(AppUtils.cleanString(company.getString("fax")).replace("&nbsp;", " "));
				contacts.add(contact3);

				ContactInfo contact4 = new ContactInfo();
				contact4.setPhone("详细地址");
				contact4.setEmail(AppUtils.cleanString(company.getString("address")));
				contacts.add(contact4);

				ContactInfo contact6 = new ContactInfo();
				contact6.setPhone("邮编");
				contact6.setEmail(AppUtils.cleanString(company.getString("post")));
				contacts.add(contact6);
				InfoAdapter adapter1 = new InfoAdapter(infos);
				infoListView.setAdapter(adapter1);
				ListViewUtils.setListViewHeight(infoListView);
				InfoAdapter adapter2 = new InfoAdapter(contacts);
				contactListView.setAdapter(adapter2);
				ListViewUtils.setListViewHeight(contactListView);

				String about = company.getString("about");
				// about arrives as HTML and is rendered with Html.fromHtml rather than shown as
				// raw markup.
				aboutText.setText(Html.fromHtml(about));

				// The call button dials the mobile number when there is one, otherwise the
				// landline; if both are empty, DialClickListener ignores the tap.
				if (mobile.equals("")) {
					mobileButton.setOnClickListener(new DialClickListener(phone));
				} else {
					mobileButton.setOnClickListener(new DialClickListener(mobile));
				}

			} else if ((json.get("response_code")).equals("0")) {
				showToast("温馨提示！", body.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over label and value rows; each row's title comes from getPhone and its value from
	 * getEmail.
	 */
	private class InfoAdapter extends BaseAdapter {

		List<ContactInfo> items;
		private LayoutInflater inflater = null;

		public InfoAdapter(List<ContactInfo> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_company_card, null);
				viewHolder = new InfoViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (InfoViewHolder) convertView.getTag();
			}

			ContactInfo info = items.get(position);
			viewHolder.titleView.setText(info.getPhone());
			viewHolder.infoView.setText(info.getEmail());

			// Only the phone and mobile rows with a non-empty value become tappable, and they dial
			// the value with its spaces removed.
			if (info.getPhone().equals("电话") || info.getPhone().equals("手机"))
				if (!info.getEmail().equals(""))
					convertView.setOnClickListener(new DialClickListener(info.getEmail().replace(" ", "")));

			return convertView;
		}

		private class InfoViewHolder {
			private TextView titleView;
			private TextView infoView;
		}
	}

	/**
	 * Reacts only when the clicked view is the message button, and opens the message screen with
	 * the seller id from CompanyDFragment.
	 */
	private class MessageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (v == messageButton) {
				Intent intent = new Intent(context, CompanyMessageActivity.class);
				// The message goes to the shop shown on this screen.
				intent.putExtra("CSERLLERID", CompanyDFragment.sellerId);
				startActivity(intent);
			}
		}
	}

	private class DialClickListener implements View.OnClickListener {
		String phoneNumber;

		public DialClickListener(String phone) {
			phoneNumber = phone;
		}

		@Override
		public void onClick(View v) {
			// Null and empty numbers are ignored, so a tap never opens the dialer without a
			// number.
			if (phoneNumber == null)
				return;
			if (phoneNumber.equals(""))
				return;
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
			startActivity(phoneIntent);
		}
	}

}
