// Stand-in for the Baidu Map SDK MyLocationOverlay (not served by any registry): holds the
// "my location" data and follow mode of a MapView; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    private final MapView mapView;
    private LocationData data;
    private LocationMode locationMode = LocationMode.NORMAL;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public MapView getMapView() {
        return mapView;
    }

    /** Called when the location marker is tapped; true when the tap was handled. */
    protected boolean dispatchTap() {
        return false;
    }
}
