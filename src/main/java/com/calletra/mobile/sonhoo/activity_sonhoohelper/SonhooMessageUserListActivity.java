/*
 * Shows a paged list of the inquiries for the uid saved in preferences, and can delete one.
 * onCreate triggers the list's drop-down handling once, and the load-more button advances
 * pageIndex. Both paths request a page through requestMessages, which posts the signed
 * "sonhoo.shop.user.message" parameters built by initApp. parseMessages takes a response body,
 * appends its rows to messages, and sets moreButton, progressBar and emptyView. A confirmed dialog
 * with request code 46 posts a "sonhoo.shop.message.del" request for pendingId. MessageAdapter
 * draws the rows and attaches a UserItemClickListener to each one.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.MessageShop;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SonhooMessageUserListActivity extends BaseSonhooActivity {
	/**
	 * Backs MessageAdapter; rows keep the order in which the pages arrived.
	 */
	List<MessageShop> messages = new ArrayList<MessageShop>();
	MessageAdapter adapter = new MessageAdapter();
	/** 是否正在加载 */
	private boolean mIsLoading = false;
	int currentIndex;
	/**
	 * userId is read from the "uid" preference in initList; pendingId is the id that
	 * onPositiveButtonClicked deletes.
	 */
	String userId, pendingId;
	Handler resultHandler = new UserListDeleteHandler(this);

	private void initList() {
		this.userId = ImageUtils.getPref(this, "uid");
		this.listView = ((DropDownListView) findViewById(R.id.listview));
		// The view from createListHeader is added as a footer, below the rows, and before
		// setAdapter, since older Android versions accept footers only before the adapter is set.
		listView.addFooterView(createListHeader());
		this.listView.setOnDropDownListener(new UserListRefreshListener(this));
		this.moreButton.setOnClickListener(new SonhooMessageUserListActivity.LoadMoreClickListener());
		this.listView.setAdapter(this.adapter);
	}

	/**
	 * Appends one page to messages; nothing here clears it. response_code must arrive as the
	 * string "1" or "0". On "0" the server's sub_msg is shown and the list is left untouched, and
	 * any other code does nothing. A missing "result" object throws before the code is checked;
	 * the exception is printed and the load-more button is restored for a retry.
	 */
	void parseMessages(String responseString) {
		try {
			JSONObject response = new JSONObject(responseString);
			JSONObject responceResult = response.getJSONObject("result");
			if (response.get("response_code").equals("1")) {// 当返回内容为正常时
				JSONArray messageInfo = responceResult.getJSONArray("list");
				// total_results counts the records across all pages, not just this page.
				this.itemCount = responceResult.getInt("total_results");// 返回记录的总个数
				for (int i = 0; i < messageInfo.length(); i++) {
					JSONObject messageObject = messageInfo.getJSONObject(i);
					MessageShop messageData = new MessageShop();
					// Stored in the fields the adapter and SonhooMessageDetail2Activity read, as
					// SonhooMessageListActivity does (contactName holds the id, contactPhone the content,
					// contactEmail the linkman, openTime the company, notice the email, imageUrl the
					// phone); shopCount holds isreplay, shopName gsid and city the picture.
					messageData.setContactName(messageObject.getString("id"));
					messageData.setContactPhone(AppUtils.cleanString(messageObject.getString("content")));//content
					messageData.setContactEmail(AppUtils.cleanString(messageObject.getString("linkman")));//联系人
					messageData.setOpenTime(AppUtils.cleanString(messageObject.getString("qymc")));//询盘公司名称
					messageData.setNotice(AppUtils.cleanString(messageObject.getString("email")));//电子邮箱
					messageData.setImageUrl(AppUtils.cleanString(messageObject.getString("phone")));//联系电话
					messageData.setShopCount(messageObject.getInt("isreplay"));//是否已回复
					messageData.setShopName(messageObject.getString("gsid"));// 公司ID
					messageData.setCity(messageObject.getString("picture"));
					
					messages.add(messageData);
				}
				// For example, with 25 total results and pages of 10, the button stays visible
				// after 10 and 20 rows and is hidden once all 25 are in.
				if (messages.size() >= this.itemCount) {
					this.moreButton.setVisibility(View.GONE);// 表示全部加载
				} else {
					this.moreButton.setVisibility(View.VISIBLE);// 显示加载更多
				}
				this.progressBar.setVisibility(View.GONE);// 隐藏
				this.adapter.notifyDataSetChanged();
				// The empty view appears only when even the first page brought no rows.
				if (messages.size() == 0) {		
					this.emptyView.setVisibility(View.VISIBLE);
				} else {
					this.emptyView.setVisibility(View.GONE);
				}
			} else if (response.get("response_code").equals("0")) {
				// sub_msg is read from the "result" object, not from the top level of the
				// response.
				showToast("温馨提示！", responceResult.getString("sub_msg"));
				restoreMoreButton();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			restoreMoreButton();
		}
	}

	/**
	 * 请求服务器
	 */
	final void requestMessages() {
		// initApp reads pageIndex at the moment it is called, so the page requested is whatever
		// pageIndex holds then.
		httpClient.post("http://api.tradeportal.example/api/get", initApp(), new UserListLoadHandler(this));
	}

	private void deleteMessage(final String id) {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.tradeportal.example/api/get", buildDeleteParams(id), new UserListRequestHandler(this));
	}

	public RequestParams initApp() {
		// Only slots 0 to 3 are filled; the rest stay null when passed to
		// RequestSigner.buildSignedParams.
		NameValuePair[] vals = new NameValuePair[20];
		vals[0] = new BasicNameValuePair("method", "sonhoo.shop.user.message");
		String timestamp = AppUtils.getCurrentTime();
		vals[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		vals[2] = new BasicNameValuePair("timestamp", timestamp);
		vals[3] = new BasicNameValuePair("uid", this.userId);
		RequestParams params = RequestSigner.buildSignedParams(vals);
		// page_no and page_size are put in after buildSignedParams has processed vals, so they are
		// not among the pairs passed to it.
		params.put("page_no", String.valueOf(this.pageIndex));
		params.put("page_size", String.valueOf(this.pageSize));
		return params;
	}

	public RequestParams buildDeleteParams(final String id) {
		NameValuePair[] vals = new NameValuePair[20];
		vals[0] = new BasicNameValuePair("method", "sonhoo.shop.message.del");
		String timestamp = AppUtils.getCurrentTime();
		vals[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		vals[2] = new BasicNameValuePair("timestamp", timestamp);
		// String.valueOf turns a null id into the text "null".
		vals[3] = new BasicNameValuePair("id", String.valueOf(id));
		vals[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(vals);
	}

	@Override
	public void onPositiveButtonClicked(final int requestCode) {
		// Only request code 46 starts a delete of pendingId; any other code is ignored.
		if (requestCode == 46) {
			showProgress(0, "正在加载中,请稍等...", httpClient);
			deleteMessage(this.pendingId);
		} 
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.list_viewshow);
		initList();
		// Calls the drop-down handling set in initList, so the first page loads the same way as
		// when the user pulls down.
		this.listView.onDropDown();
	}

	class MessageAdapter extends BaseAdapter {
		// The outer screen, read by UserItemClickListener.
		final SonhooMessageUserListActivity activity = SonhooMessageUserListActivity.this;
		private MessageAdapter() {
		}
		@Override
		public int getCount() {
			 return messages.size();
		}
		@Override
		public Object getItem(int position) {
			 return messages.get(position);
		}
		@Override
		public long getItemId(int position) {
			 return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 SonhooMessageUserListActivity.MessageAdapter.ViewHolder holder;
			 // A recycled row already carries its ViewHolder as its tag, so the lookups are done
			 // only once per inflated row.
			 if (convertView == null) {
			   convertView = LayoutInflater.from(SonhooMessageUserListActivity.this.getApplicationContext()).inflate(R.layout.item_message_user, null);
			   holder = new SonhooMessageUserListActivity.MessageAdapter.ViewHolder();
			   holder.messageView = ((TextView) convertView.findViewById(R.id.tv_message));
			   holder.qymcView = ((TextView) convertView.findViewById(R.id.tv_qymc));
			   holder.logoView = ((ImageView) convertView.findViewById(R.id.imageView));
			   holder.replayedView = ((TextView) convertView.findViewById(R.id.tv_isReplay));
			   convertView.setTag(holder);
			  } else {
			   holder = (SonhooMessageUserListActivity.MessageAdapter.ViewHolder) convertView.getTag();
			  }	
			 MessageShop popget = messages.get(position);
			  holder.qymcView.setText(popget.getOpenTime());
			  // city holds the "picture" URL that parseMessages stored.
			  UrlImageViewHelper.setUrlDrawable(holder.logoView, popget.getCity());
			  // Html.fromHtml turns the <br> into a line break, putting the contact person and the
			  // inquiry text on separate lines.
			  holder.messageView.setText(Html.fromHtml("联系人:" + popget.getContactEmail() + "<br></br>询盘内容:" + popget.getContactPhone()));
			  // shopCount holds isreplay; a value of 1 shows the "replied" marker.
			  if (popget.getShopCount() == 1) {
			   holder.replayedView.setVisibility(View.VISIBLE);
			  } else {
			   holder.replayedView.setVisibility(View.GONE);
			  }
			  // A new listener is attached on every bind, so a recycled row opens the MessageShop
			  // it is showing now rather than an older one.
			  convertView.setOnClickListener(new UserItemClickListener(this, popget));
			 return convertView;
		}
		private class ViewHolder {
			TextView qymcView;
			TextView messageView;
			ImageView logoView;
			TextView replayedView;

			private ViewHolder() {
			}
				
		}
	}
	/**
	 * 监听加载更多
	 */
	class LoadMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SonhooMessageUserListActivity localSonhooMessageUserListActivity = SonhooMessageUserListActivity.this;
			// pageIndex is raised before requestMessages because initApp reads it while building
			// the request.
			localSonhooMessageUserListActivity.pageIndex =(1 + localSonhooMessageUserListActivity.pageIndex);
			// The button stays hidden and the progress bar visible until parseMessages or
			// restoreMoreButton changes them again.
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestMessages();
		}
	}
}
