/*
 * Fills the work detail screen from the load reply. When response_code is "1" it sets the address,
 * customer, progress, and record time with content. It also shows the photo and a map marker when
 * those values are present. When the code is "0" it toasts sub_msg. Every field is read with
 * getString, so a missing key throws JSONException partway through; views already set keep their
 * new text and the rest stay unchanged.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WorkDetailLoadHandler extends Handler
{
	WorkDetailLoadHandler(MyWorkDetailActivity workDetailActivity)
	{
		this.workDetailActivity = workDetailActivity;
	}

	public void handleMessage(Message msg) {
    Object str = msg.obj;
    try {
      if (str != null) {
        JSONObject localJSONObject1 = new JSONObject(msg.obj.toString());
        JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
        if (localJSONObject1.get("response_code").equals("1")) {
          this.workDetailActivity.addressText.setText(AppUtils.cleanString(localJSONObject2.getString("address")));
          // The customer line comes from the Work passed to the activity, not from the reply. Its
          // startDate holds the customer source, and two tabs are appended.
          this.workDetailActivity.customerText.setText(new StringBuilder(String.valueOf(AppUtils.cleanString(this.workDetailActivity.work.getStartDate()))).append("\t\t").toString());

          String flag = AppUtils.cleanString(localJSONObject2.getString("flag"));
          // A numeric flag such as "2" is shown as getStatusText(2); non-numeric text is shown
          // as-is.
          if (InputValidator.isNumeric(flag)) this.workDetailActivity.flagText.setText(SonhooUtils.getStatusText(Integer.parseInt(flag)));
          else {
            this.workDetailActivity.flagText.setText(flag);
          }
          // The record time and the content are separated by a blank line; a null addtime is shown
          // as empty.
          this.workDetailActivity.remarkText.setText("记录时间:" + AppUtils.nullToEmpty(localJSONObject2.getString("addtime")) + "\n\n" + AppUtils.cleanString(localJSONObject2.getString("content")));
          String picture = AppUtils.cleanString(localJSONObject2.getString("picture"));
          // With no picture, photoImage keeps its current visibility; to_load is the placeholder
          // shown while the image downloads.
          if (!AppUtils.isEmpty(picture)) {
            UrlImageViewHelper.setUrlDrawable(this.workDetailActivity.photoImage, picture, R.drawable.to_load);
            this.workDetailActivity.photoImage.setVisibility(View.VISIBLE);
          }
          // Only longitude is tested for emptiness. Non-numeric latitude or longitude makes
          // parseDouble throw NumberFormatException, which is not a JSONException and so is not
          // caught here.
          if (!localJSONObject2.getString("longitude").equals("")) {
            this.workDetailActivity.mapView.setVisibility(View.VISIBLE);
            this.workDetailActivity.mapLayout.setVisibility(View.VISIBLE);
            // Coordinates are in microdegrees: 39.9 becomes 39900000.
            GeoPoint localGeoPoint = new GeoPoint((int)(1000000.0D * Double.parseDouble(localJSONObject2.getString("latitude"))), (int)(1000000.0D * Double.parseDouble(localJSONObject2.getString("longitude"))));
            this.workDetailActivity.mapController.animateTo(localGeoPoint);
            // The map is centered before the marker is added, so the marker lands in view.
            this.workDetailActivity.showMarker(localGeoPoint);
          }
        } else if (localJSONObject1.get("response_code").equals("0")) {
          this.workDetailActivity.showToast("温馨提示！", localJSONObject2.getString("sub_msg"));
        }
      }
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

	final MyWorkDetailActivity workDetailActivity;
}
