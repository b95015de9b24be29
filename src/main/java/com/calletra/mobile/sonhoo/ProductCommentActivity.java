/*
 * Loads the ratings left on one product page by page and shows them in a pull-down list with a
 * footer button for more. initApp builds a signed parameter list from the shared fields productId,
 * ratingFilter and pageNo, and the footer click sends it to the request helper with
 * requestCallback. parseComments reads the JSON reply, appends one AddressInfo per rating to
 * comments and toggles the footer and empty views. CommentAdapter renders straight from that same
 * list, so each append is followed by a data-change notification.
 */
package com.calletra.mobile.sonhoo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.model.AddressInfo;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentActivity extends BaseSonhooActivity {

    private static final int FILTER_STATE_MID = 0;
    private String productId;

    /**
     * Reads the outer comments list directly rather than holding its own copy, so the list must
     * only change on the UI thread followed by notifyDataSetChanged.
     */
    private class CommentAdapter extends BaseAdapter {

        private class ViewHolder {
            TextView content, username, date;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their TextViews in a ViewHolder tag, so findViewById runs only when a
         * row is first inflated; AddressInfo fields are reused, with city shown as the comment
         * text, street as the date and province as the user name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_comment, null);
                viewHolder = new ViewHolder();
                viewHolder.content = (TextView) convertView.findViewById(R.id.coment_info);
                viewHolder.username = (TextView) convertView.findViewById(R.id.coment_manId);
                viewHolder.date = (TextView) convertView.findViewById(R.id.coment_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AddressInfo info = comments.get(position);
            viewHolder.content.setText(info.getCity());
            viewHolder.date.setText(info.getStreet());
            viewHolder.username.setText(info.getProvince());
            return convertView;
        }
    }

    private ProgressBar progressBar3;
    /**
     * Starts at FILTER_STATE_MID, the only value for which initApp sends a rating and the current
     * page number.
     */
    int ratingFilter = FILTER_STATE_MID;
    /**
     * One-based page index; the footer click raises it before building the next request.
     */
    int pageNo = 1;
    List<AddressInfo> comments = new ArrayList<AddressInfo>();
    DropDownListView listView4;
    private Button loadMoreButton;
    private ProductCommentActivity.CommentAdapter adapter = new ProductCommentActivity.CommentAdapter();
    Handler successHandler = new ProductCommentResponseHandler(this);
    Handler errorHandler = new ProductCommentErrorHandler(this);
    ResultCallback requestCallback = new ProductCommentCallback(this);

    /**
     * Every key read here must exist, because a missing key throws JSONException, which is only
     * printed, leaving any rows appended before the failure in the list.
     */
    final void parseComments(JSONObject commentsResult) {
        try {
            JSONObject pair = commentsResult.getJSONObject("comments");
            int count = 0;
            count += commentsResult.getInt("goodcomment");
            count += commentsResult.getInt("badcomment");
            count += commentsResult.getInt("middlecomment");

            JSONArray array = pair.getJSONArray("listinfo");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                AddressInfo addressInfo = new AddressInfo();
                JSONObject info = array.getJSONObject(i);
                addressInfo.setProvince(info.getString("username"));
                addressInfo.setCity(info.getString("content"));
                addressInfo.setStreet(info.getString("addtime"));

                // Maps 1, 0 and -1 to a fixed label each; any other value leaves the district
                // field unset.
                int rating = info.getInt("rating");
                switch (rating) {
                    case 1:
                        addressInfo.setDistrict("好评");
                        break;
                    case 0:
                        addressInfo.setDistrict("中评");
                        break;
                    case -1:
                        addressInfo.setDistrict("差评");
                        break;
                }

                int maxSize = commentsResult.getInt("total_results");
                comments.add(addressInfo);
                // The footer button stays only while fewer rows have arrived than the server
                // total; e.g. total_results 45 with 40 per page shows it after the first page (40
                // < 45) and hides it once the next page brings the count to 45.
                if (comments.size() >= maxSize) {
                    loadMoreButton.setVisibility(View.GONE);
                } else {
                    loadMoreButton.setVisibility(View.VISIBLE);
                }
                progressBar3.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
            // Decided after the loop, so an empty reply still shows the empty view.
            if (comments.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        resetTitle();
        titleView.setTitle("评论列表");
        listView4 = (DropDownListView) findViewById(R.id.listview);
        setupListView();
        createEmptyView();
    }

    /**
     * The footer is added before the adapter is set, since older ListView versions reject footers
     * added after setAdapter.
     */
    private void setupListView() {
        listView4.addFooterView(createFooterView());
        listView4.setAdapter(adapter);
    }

    private void initData() {
    }

    private void setupListeners() {
        listView4.setOnDropDownListener(new ProductCommentRefreshListener(this));
    }

    class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The page number rises before the request is sent, so initApp reads the new page; the
            // button hides and the spinner shows until parseComments hides it again.
            if (v == loadMoreButton) {
                pageNo++;
                loadMoreButton.setVisibility(View.GONE);
                progressBar3.setVisibility(View.VISIBLE);
            }
            requestHelper.sendRequest(initApp(), "http://api.mall.example/api/get", requestCallback);
        }
    }

    /**
     * Builds a centred row holding the load-more button and a spinner, both hidden at first,
     * wrapped in an outer layout that becomes the list footer.
     */
    private LinearLayout createFooterView() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout header = new LinearLayout(this);
        header.setPadding(0, 5, 0, 0);
        loadMoreButton = new Button(this);
        loadMoreButton.setText("查看更多");
        loadMoreButton.setTextSize(18);
        loadMoreButton.setLayoutParams(p);
        loadMoreButton.setGravity(Gravity.CENTER_VERTICAL);
        loadMoreButton.setBackgroundResource(R.color.greytint);
        loadMoreButton.setGravity(Gravity.CENTER);
        loadMoreButton.setOnClickListener(new MoreClickListener());
        loadMoreButton.setVisibility(View.GONE);
        header.setGravity(Gravity.CENTER);
        header.addView(loadMoreButton, p);

        progressBar3 = new ProgressBar(this);
        progressBar3.setPadding(0, 0, 0, 0);
        header.addView(progressBar3, p2);
        progressBar3.setVisibility(View.GONE);
        header.setGravity(Gravity.CENTER);

        LinearLayout header2 = new LinearLayout(this);
        header.setBackgroundColor(Color.TRANSPARENT);
        header.setBackgroundResource(R.drawable.bg_map_home);
        header2.addView(header, p);
        header2.setGravity(Gravity.CENTER);
        return header2;
    }

    /**
     * Only the first seven slots are filled; any rating filter other than FILTER_STATE_MID sends
     * an empty rating and page 1. The page size of 40 fixes how many rows each page adds.
     */
    public List<NameValuePair> initApp() {
        String method = "sonhoo.traderates.get";
        String rating = "";
        int pageNo = 1;
        int pageSize = 40;
        // Only the default filter pages through the results
        switch (ratingFilter) {
            case FILTER_STATE_MID:
                rating = "2";
                pageNo = this.pageNo;
                break;
        }
        // The signer receives a fixed-size array; unused slots stay null
        NameValuePair[] pairs = new NameValuePair[20];
        pairs[0] = new BasicNameValuePair("method", method);
        String timestamp = AppUtils.getCurrentTime();
        pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        pairs[2] = new BasicNameValuePair("timestamp", timestamp);
        pairs[3] = new BasicNameValuePair("product_id", productId);
        pairs[4] = new BasicNameValuePair("rating", rating);
        pairs[5] = new BasicNameValuePair("page_no", pageNo + "");
        pairs[6] = new BasicNameValuePair("page_size", pageSize + "");
        return RequestSigner.buildSignedList(pairs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Read before any request is built, because initApp sends this value as product_id.
        productId = getIntent().getStringExtra("product_id");

        initViews();
        initData();
        setupListeners();

        // Starts the first load through the drop-down listener, so setupListeners must already
        // have run.
        listView4.onDropDown();
    }

}
