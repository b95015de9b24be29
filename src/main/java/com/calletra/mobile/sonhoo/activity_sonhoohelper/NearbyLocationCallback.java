package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.baidu.location.BDLocation;
import com.calletra.mobile.sonhoo.callback.LocationCallback;

class NearbyLocationCallback implements LocationCallback {
   final NearbyListActivity activity;

   NearbyLocationCallback(NearbyListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLocation(BDLocation location) {
      this.activity.hideLoading();
      this.activity.location = location;
      this.activity.app.lastLocation = location;
      this.activity.locationReady = true;
      // The fields above are set first so load can read them. No new load starts while one is
      // already running.
      if(!this.activity.isLoading) {
         this.activity.nearbyLoader.load();
      }

   }
}
