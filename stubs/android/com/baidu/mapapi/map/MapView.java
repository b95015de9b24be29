// Stand-in for the Baidu Map SDK MapView (not served by any registry): an empty FrameLayout that
// draws no map. It holds its controller and overlays, and tells a registered MKMapViewListener
// that the map has loaded (on the main looper) like the real renderer does.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKMapViewListener mapViewListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void regMapViewListener(BMapManager manager, final MKMapViewListener listener) {
        this.mapViewListener = listener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapViewListener == listener) {
                        listener.onMapLoadFinish();
                    }
                }
            });
        }
    }

    void notifyAnimationFinish() {
        final MKMapViewListener listener = mapViewListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapAnimationFinish();
                }
            });
        }
    }

    /** Redraws the overlays; the stand-in draws nothing. */
    public void refresh() {
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        mapViewListener = null;
        overlays.clear();
    }
}
