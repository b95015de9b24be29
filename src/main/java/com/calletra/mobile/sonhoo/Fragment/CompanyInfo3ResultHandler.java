/*
 * Parses the JSON string carried in a Message and toasts the outcome of an edit, chosen by
 * response_code.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CompanyInfo3ResultHandler extends Handler
{
	final CompanyInfo3Fragment owner;
	
	CompanyInfo3ResultHandler(CompanyInfo3Fragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public void handleMessage(Message paramMessage){
    	if (paramMessage.obj != null) {
    		try {
    			JSONObject obj = new JSONObject(paramMessage.obj.toString());
    			// getJSONObject throws when result is missing, so such a reply shows no toast even
    			// with code 1.
    			JSONObject data = obj.getJSONObject("result");
    			
    			if(obj.get("response_code").equals("1")) {
    				owner.showToast("温馨提示！", "修改成功");
    			} else if(obj.get("response_code").equals("0")) {
    				owner.showToast("温馨提示！", data.getString("sub_msg"));
    			} 
    			
    		} catch (JSONException e) {
    			e.printStackTrace();    			
    		}
    	}
	}
}
