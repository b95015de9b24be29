/*
 * Posts a new, empty Message (what 0, no obj) to the fragment's handler each time it runs.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Message;

class MapCityRefreshTask implements Runnable {
    final MapCityFragment fragment;

    MapCityRefreshTask(MapCityFragment mapCityFragment) {
        this.fragment = mapCityFragment;
    }

    public void run() {
        this.fragment.handler.sendMessage(new Message());
    }
}
