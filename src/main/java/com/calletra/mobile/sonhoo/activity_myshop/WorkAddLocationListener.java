/*
 * Handles each location fix on the work-add screen. It shows the map layout and stores the fix in
 * the activity's lastLocation, locationData and geoCoder. It then opens the location popup,
 * updates the overlay and refreshes the map. geoCoder is used as a carrier: province holds the
 * address text, city the latitude string and district the longitude string. WorkAddResultHandler
 * copies these into the submitted Work. The camera only moves when waitingLocation or mapLoaded is
 * set, and both flags end up false.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calletra.mobile.sonhoo.callback.LocationCallback;
import com.calletra.mobile.sonhoo.model.GeoCoder;

class WorkAddLocationListener
implements LocationCallback
{WorkAddLocationListener(MyWorkAddActivity paramWorkAddActivity)
  {
    this.workAddActivity = paramWorkAddActivity;
  }

  public void onLocation(BDLocation paramBDLocation)
  {
    // Without a map view the fix is dropped entirely, so lastLocation and geoCoder keep whatever
    // an earlier fix left.
    if (this.workAddActivity.mapView == null) {
      return;
    }
    this.workAddActivity.mapLayout.setVisibility(View.VISIBLE);
    this.workAddActivity.locationOverlay.setTip(paramBDLocation.getAddrStr());
    this.workAddActivity.lastLocation = paramBDLocation;
    this.workAddActivity.locationData = new LocationData();
    this.workAddActivity.locationData.latitude = paramBDLocation.getLatitude();
    this.workAddActivity.locationData.longitude = paramBDLocation.getLongitude();

    this.workAddActivity.geoCoder = new GeoCoder();
    this.workAddActivity.geoCoder.setProvince(paramBDLocation.getAddrStr());
    // A latitude of 31.2 is stored as the text "31.2"; longitude follows the same rule in the next
    // line.
    this.workAddActivity.geoCoder.setCity(new StringBuilder(String.valueOf(paramBDLocation.getLatitude())).toString());
    this.workAddActivity.geoCoder.setDistrict(new StringBuilder(String.valueOf(paramBDLocation.getLongitude())).toString());

    this.workAddActivity.showLocationPopup();
    // The overlay accuracy is the activity's fixed defaultRange, not the radius reported by the
    // fix.
    this.workAddActivity.locationData.accuracy = this.workAddActivity.defaultRange;
    this.workAddActivity.locationData.direction = paramBDLocation.getDerect();
    this.workAddActivity.locationOverlay.setData(this.workAddActivity.locationData);
    this.workAddActivity.mapView.refresh();
    // Only the first fix after a wait or a map load recenters the map; later fixes just move the
    // overlay. For example, a latitude of 31.230416 becomes 31230416, and the int cast truncates.
    if ((this.workAddActivity.waitingLocation) || (this.workAddActivity.mapLoaded)) {
      Log.d("LocationOverlay", "receive location, animate to it");
      // GeoPoint takes coordinates in microdegrees
      this.workAddActivity.mapController.animateTo(new GeoPoint((int)(1000000.0D * this.workAddActivity.locationData.latitude), (int)(1000000.0D * this.workAddActivity.locationData.longitude)));
      this.workAddActivity.waitingLocation = false;
      // FOLLOWING mode keeps the overlay tracking subsequent fixes after the initial jump.
      this.workAddActivity.locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
    }
    // Cleared on every call, so a map load triggers at most one recenter.
    this.workAddActivity.mapLoaded = false;
  }

  final MyWorkAddActivity workAddActivity;
}
