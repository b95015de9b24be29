// Stand-in for the Baidu Map SDK BMapManager (not served by any registry): the engine handle that
// MapView and MKSearch are initialised with; the stand-in only records that it was started.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final Context context;
    private boolean started;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }

    public Context getContext() {
        return context;
    }

    public boolean isStarted() {
        return started;
    }
}
