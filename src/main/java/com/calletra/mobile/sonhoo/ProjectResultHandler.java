/*
 * Parses a project reply. On code "1" it fills the form from the result object; on code "0" it
 * shows the server's sub_msg as a warning.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ProjectResultHandler extends Handler
{
    final TuijianAddBuyProjectActivity activity;

    ProjectResultHandler(TuijianAddBuyProjectActivity activity)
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
                // The result object is read before the code is checked, so a reply without one
                // throws and is only logged, even with code "1".
                JSONObject result = response.getJSONObject("result");
                if(response.get("response_code").equals("1"))
                    activity.fillForm(result);
                else if(response.get("response_code").equals("0"))
                    activity.showWarning(result.getString("sub_msg"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
