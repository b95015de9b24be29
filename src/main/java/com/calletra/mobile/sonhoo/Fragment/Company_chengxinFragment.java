/*
 * Fetches a shop's certificate and member-review counts and shows them as one block of text.
 * onCreateView sends the signed request only until a reply has been applied. showCredit builds the
 * text, keeps it in temp and sets loaded, so a recreated view reuses that text without a new
 * request.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Company_chengxinFragment extends BaseFragment {

    /**
     * Holds the last built text; it is non-null whenever loaded is true, because showCredit sets
     * both together.
     */
    StringBuffer temp;
    private String str = "";
    private TextView tv;
    private boolean loaded = false;

    /**
     * Applies only a reply with response_code "1"; with "0" it shows sub_msg. The counts are
     * joined with blank lines between the certificate part and the review part, and the last
     * line's status depends on whether criticism equals 1.
     */
    final void showCredit(String res) {
        try {
            JSONObject all = new JSONObject(res);
            JSONObject result = all.getJSONObject("result");
            if (all.get("response_code").equals("1")) {
                int cert_aut = result.getInt("cert_aut");
                int cert_base = result.getInt("cert_base");
                int cert_other = result.getInt("cert_other");
                int fav_comment = result.getInt("fav_comment");
                int proposal = result.getInt("proposal");
                int criticism = result.getInt("criticism");
                str = "证书荣誉:" + "权威证书" + cert_aut + "张" + "基础证书" + cert_base
                        + "张" + "其他证书" + cert_other + "张" + "\n\n" + "会员评价:"
                        + "好评" + fav_comment + "条" + "建议" + proposal + "条" + "批评"
                        + criticism + "条" + "\n\n";
                temp = new StringBuffer(str);
                if (result.getInt("criticism") == 1) {
                    temp.append("工商资料:" + "(已审核)");
                } else {
                    temp.append("工商资料:" + "(未审核)");
                }
                tv.setText(temp.toString());
                loaded = true;
            } else if (all.get("response_code").equals("0")) {
                showToast("温馨提示！", result.getString("sub_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tv = (TextView) rootView.findViewById(R.id.tv_chengxin);
    }

    private void requestCredit() {
        showLoading(0, "正在加载中,请稍等...", httpClient);
        httpClient.post("http://api.b2b-portal.example/api/get", initResources(),
                new ChengxinResponseHandler(Company_chengxinFragment.this));
    }

    /**
     * Signs four pairs: method, appid, timestamp and uid. The uid field is read here, so it must
     * be set before onCreateView sends the request.
     */
    public RequestParams initResources() {
        // fixed-size array; the slots after the filled ones stay null
        NameValuePair[] pairs = new NameValuePair[20];
        String method = "sonhoo.shop.inte.info";
        pairs[0] = new BasicNameValuePair("method", method);
        String time = AppUtils.getCurrentTime();
        pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        pairs[2] = new BasicNameValuePair("timestamp", time);
        pairs[3] = new BasicNameValuePair("uid", uid);
        return RequestSigner.buildSignedParams(pairs);
    }

    public String uid;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.company_chengxin, container, false);
        initViews();
        // Once a reply has been applied, the text is restored from temp instead of being requested
        // again.
        if (!loaded) {
            requestCredit();
        } else {
            tv.setText(temp.toString());
        }
        return rootView;
    }

}
