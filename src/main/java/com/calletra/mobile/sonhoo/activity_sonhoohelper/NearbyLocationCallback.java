/*
 * Receives a location fix for the nearby list and stores it on the shared app object. If no load
 * is running, it starts a header refresh so the list is fetched for the new position.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.baidu.location.BDLocation;
import com.calletra.mobile.sonhoo.callback.LocationCallback;
import com.calletra.mobile.sonhoo.model.GeoLocation;

class NearbyLocationCallback implements LocationCallback {
   final NearbyListActivity activity;

   NearbyLocationCallback(NearbyListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLocation(BDLocation location) {
      this.activity.hideLoading();
      // The request builder reads app.location, so the fix is stored there.
      GeoLocation found = new GeoLocation();
      found.setLatitude(location.getLatitude());
      found.setLongitude(location.getLongitude());
      found.setAddress(location.getAddrStr());
      this.activity.app.location = found;
      this.activity.app.lastLocation = location;
      // loaded records that a fix exists, and the isLoading check keeps a second refresh from
      // starting while one is already running.
      this.activity.loaded = true;
      if(!this.activity.isLoading) {
         this.activity.refreshView.startHeaderRefresh();
      }

   }
}
