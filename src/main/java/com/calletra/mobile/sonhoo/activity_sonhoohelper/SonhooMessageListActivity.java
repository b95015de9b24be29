/*
 * Lists the user's inquiries page by page and lets rows be deleted after a confirmation dialog.
 * loadMessages posts with MessageListLoadHandler. parseMessages maps each JSON entry onto a
 * MessageShop and appends it to messages, which MessageAdapter reads. A delete takes three steps:
 * a row's delete button records selectedId and selectedPosition, a dialog with request code 46
 * asks for confirmation, and onPositiveButtonClicked sends the request built by buildDeleteParams.
 * toggleDeleteMode decides whether rows show their delete buttons.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.MessageShop;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooMessageListActivity extends BaseSonhooActivity {
	private String uid;
	/**
	 * Set by DeleteClickListener before the dialog opens and read when it is confirmed;
	 * selectedPosition holds that row's index.
	 */
	String selectedId;
	int selectedPosition;
	List<MessageShop> messages = new ArrayList<MessageShop>();
	MessageAdapter adapter = new MessageAdapter();
	private boolean inDeleteMode = false;
	Handler resultHandler = new MessageListDeleteHandler(this);
	
	private void initViews() {
		uid = ImageUtils.getPref(this, "uid");
		listView = (DropDownListView) findViewById(R.id.listview);
		listView.addFooterView(createListHeader());
		listView.setOnDropDownListener(new MessageListRefreshListener(this));
		moreButton.setOnClickListener(new LoadMoreListener());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Follows the same flow as parseJifenLogs: response_code "1" appends rows and updates the more
	 * button and empty view, and "0" shows sub_msg. A JSON error is only printed, so the footer
	 * keeps whatever state it had.
	 */
	void parseMessages(String content) {
		try {
			JSONObject jsonbject = new JSONObject(content);
			JSONObject resultJSONObject = jsonbject.getJSONObject("result");
			if (jsonbject.get("response_code").equals("1")) {
				JSONArray jsonArray = resultJSONObject.getJSONArray("list");
				itemCount = resultJSONObject.getInt("total_results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject messageJObject = jsonArray.getJSONObject(i);
					MessageShop item = new MessageShop();
					// Server fields go into differently named MessageShop fields: flag to shop
					// type, id to contact name, content to contact phone, linkman to contact
					// email, company to open time, address to close time, email to notice, phone
					// to image URL, fax to memo and uid to shop name. Only the text fields pass
					// through AppUtils.cleanString.
					item.setShopType(messageJObject.getInt("flag"));//read
					item.setContactName(messageJObject.getString("id"));
					item.setContactPhone(AppUtils.cleanString(messageJObject.getString("content")));
					item.setContactEmail(AppUtils.cleanString(messageJObject.getString("linkman")));
					item.setOpenTime(AppUtils.cleanString(messageJObject.getString("company")));
					item.setCloseTime(AppUtils.cleanString(messageJObject.getString("address")));
					item.setNotice(AppUtils.cleanString(messageJObject.getString("email")));
					item.setImageUrl(AppUtils.cleanString(messageJObject.getString("phone")));
					item.setMemo(AppUtils.cleanString(messageJObject.getString("fax")));
					item.setShopName(messageJObject.getString("uid"));
					messages.add(item);
				}
				// Example: with total_results 30, the button stays visible while 20 rows are
				// loaded and is hidden once 30 are.
				if (messages.size() >= itemCount) {
					moreButton.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				if (messages.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			} else if (jsonbject.get("response_code").equals("0")) {
				showToast("温馨提示！", resultJSONObject.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final void loadMessages() {
		httpClient.post("http://api.market.example/api/get", initApp(), new MessageListLoadHandler(this));
	}
	
	/** Shows or hides the rows' delete buttons; true when they are shown now. */
	final boolean toggleDeleteMode() {
		inDeleteMode = !inDeleteMode;
		adapter.notifyDataSetChanged();
		return inDeleteMode;
	}
	
	/**
	 * Request code 46 links this dialog to onPositiveButtonClicked; if showing it throws, the
	 * exception is dropped, so neither the dialog nor a delete happens.
	 */
	private void showDeleteDialog() {
		try {
			SimpleDialogFragment.createBuilder(this, this.getSupportFragmentManager())
			.setTitle("温馨提示").setMessage("是否删除").setPositiveButtonText("确认")
			.setNegativeButtonText("取消").setCancelable(false).setRequestCode(46).setCancelableOnTouchOutside(false).show();
		} catch (Exception e) {
			
		}
	}
	
	private void requestDelete(String id) {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.market.example/api/get", buildDeleteParams(id),
				new MessageListRequestHandler(this));
	}
	
	/**
	 * Unlike the other builders here, page_no and page_size are put on the params after
	 * buildSignedParams returns, so they are not among the pairs passed to it.
	 */
	public RequestParams initApp() {
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.shop.my.message");
		String currentTime = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", currentTime);
		pairs[3] = new BasicNameValuePair("uid", uid);
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		params.put("page_no", pageIndex + "");
		params.put("page_size", pageSize + "");
		return params;
	}
	
	public RequestParams buildDeleteParams(String id) {
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.shop.message.del");
		String currentTime = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", currentTime);
		pairs[3] = new BasicNameValuePair("id", id + "");
		// The uid is read from preferences here instead of from the uid field that initViews sets.
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_viewshow);
		this.initViews();
		listView.onDropDown();
	}
	
	@Override
	public void onPositiveButtonClicked(int arg0) {
		// Only the delete dialog's request code leads to a delete, and it uses the id stored by
		// the row's DeleteClickListener.
		if (arg0 == 46) {
			showProgress(0, "正在加载中,请稍等...", httpClient);
			requestDelete(selectedId);
		}
	}
	class LoadMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Raised before the request so that initApp sends the next page number.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadMessages();
		}

	}
	
	class MessageAdapter extends BaseAdapter {
		// The outer screen, read by MessageItemClickListener.
		final SonhooMessageListActivity activity = SonhooMessageListActivity.this;

		private MessageAdapter() {
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int index) {
			return messages.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_message, null);
				holder = new MessageViewHolder();
				holder.linkerView = (TextView) convertView.findViewById(R.id.tv_linker);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_addtime);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				holder.deleteButton = (Button) convertView.findViewById(R.id.bt_delete);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			// Set on every bind, because a recycled row keeps the button visibility of the row it
			// showed before.
			if (inDeleteMode) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			
			MessageShop message = messages.get(position);
			// A flag of 1 clears the time view; any other value shows the marker text.
			if (message.getShopType() == 1) {
				holder.timeView.setText("");
			} else {
				holder.timeView.setText("未读");
			}
			holder.contentView.setText(Html.fromHtml(message.getOpenTime() + "\n" + message.getContactPhone()));
			holder.linkerView.setText("联系人:" + message.getContactEmail());
			// New listeners are attached on each bind, so a recycled row's buttons carry this
			// row's id and position, not the previous row's.
			holder.deleteButton.setOnClickListener(new DeleteClickListener(message.getContactName(), position));
			convertView.setOnClickListener(new MessageItemClickListener(this,position));
			return convertView;
		}
		private class MessageViewHolder {
			TextView timeView;
			TextView linkerView;
			TextView contentView;
			Button deleteButton;
		}
	}
	
	/**
	 * Captures a row's id and position when the row is bound. A click only records them and opens
	 * the dialog, and the request waits for confirmation.
	 */
	private class DeleteClickListener implements View.OnClickListener {
		String messageId;
		int position;
		public DeleteClickListener(String messageId, int position) {
			this.messageId = messageId;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			selectedPosition = position;
			selectedId = messageId;
			showDeleteDialog();
		}

	}
}
