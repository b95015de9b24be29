// Stand-in for the Baidu Map SDK PopupOverlay (not served by any registry): a popup over a map
// point; it holds the view and point it is given and whether it is showing.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

    private final MapView mapView;
    private final PopupClickListener listener;
    private View view;
    private GeoPoint point;
    private boolean showing;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
        this.view = view;
        this.point = point;
        this.showing = true;
    }

    public void hidePop() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public View getView() {
        return view;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public PopupClickListener getListener() {
        return listener;
    }

    public MapView getMapView() {
        return mapView;
    }
}
