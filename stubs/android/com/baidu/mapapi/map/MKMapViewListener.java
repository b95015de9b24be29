// Stand-in for the Baidu Map SDK MKMapViewListener (not served by any registry): map view events.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

    void onMapMoveFinish();

    void onClickMapPoi(MapPoi mapPoiInfo);

    void onGetCurrentMap(Bitmap bitmap);

    void onMapAnimationFinish();

    void onMapLoadFinish();
}
