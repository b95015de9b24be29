// Stand-in for the Baidu Map SDK MapController (not served by any registry): keeps the centre and
// zoom of its MapView; animateTo reports onMapAnimationFinish to the view's listener.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView mapView;
    private GeoPoint center;
    private float zoom = 12;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        this.center = point;
        mapView.notifyAnimationFinish();
    }

    public void setCenter(GeoPoint point) {
        this.center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public float setZoom(float zoom) {
        this.zoom = zoom;
        return zoom;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void enableClick(boolean enabled) {
        mapView.setClickable(enabled);
    }
}
