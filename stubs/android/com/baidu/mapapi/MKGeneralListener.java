// Stand-in for the Baidu Map SDK MKGeneralListener (not served by any registry): engine state
// callbacks given to BMapManager.init.
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
