/*
 * Parses a detail response string on this handler's thread, then either fills the detail screen or
 * shows the server's message as a toast.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class DetailJsonHandler extends Handler
{
    final TuijianBuyDetailActivity activity;

    DetailJsonHandler(TuijianBuyDetailActivity activity)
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
                // A body that is not valid JSON, or has no result object, throws here; the
                // exception is only logged and the screen stays as it was.
                JSONObject response = new JSONObject(message.obj.toString());
                JSONObject result = response.getJSONObject("result");
                // Codes are compared as strings, so a numeric code, or any code other than "1" or
                // "0", matches neither branch and nothing is shown.
                if(response.get("response_code").equals("1"))
                    activity.fillDetail(result);
                else if(response.get("response_code").equals("0"))
                    activity.showShortToast(result.getString("sub_msg"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
