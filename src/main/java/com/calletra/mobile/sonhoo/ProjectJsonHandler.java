package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the submit reply. Handler() binds to the looper of the thread that constructs it, so the
 * parsing runs there.
 */
class ProjectJsonHandler extends Handler
{
    final TuijianAddBuyProjectActivity activity;

    ProjectJsonHandler(TuijianAddBuyProjectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.obj != null)
        {
            try
            {
                JSONObject response = new JSONObject(message.obj.toString());
                // "result" is read before the code is checked, so a reply without it throws and
                // ends in the warning below, even with code "1".
                JSONObject result = response.getJSONObject("result");
                // get() returns the parsed type, so only a string "1" or "0" matches. A numeric
                // code shows nothing.
                if(response.get("response_code").equals("1"))
                    activity.showWarning("\u64CD\u4F5C\u6210\u529F");
                else if(response.get("response_code").equals("0"))
                    activity.showWarning(result.getString("sub_msg"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                activity.showWarning("数据解析失败，请稍后重试");
            }
        }
    }
}
