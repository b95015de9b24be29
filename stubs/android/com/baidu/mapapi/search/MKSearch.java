// Stand-in for the Baidu Map SDK MKSearch (not served by any registry), the geocoding server.
// Answers come through the MKSearchListener on the main looper: geocode gives the queried address
// with the point of the location setting (system properties location.latitude /
// location.longitude, default a point in Shanghai); reverseGeocode gives the queried point with
// the address setting (location.address).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public MKSearch() {
    }

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /** Geocodes strAddr in city; 0 when the request was sent, -1 when init was not called. */
    public int geocode(String strAddr, String city) {
        if (listener == null) {
            return -1;
        }
        MKAddrInfo info = new MKAddrInfo();
        info.type = MKAddrInfo.MK_GEOCODE;
        info.strAddr = strAddr;
        info.geoPt = new GeoPoint(
                (int) (Double.parseDouble(System.getProperty("location.latitude", "31.2304")) * 1E6),
                (int) (Double.parseDouble(System.getProperty("location.longitude", "121.4737")) * 1E6));
        answer(info);
        return 0;
    }

    /** Looks up the address of point; 0 when the request was sent, -1 when init was not called. */
    public int reverseGeocode(GeoPoint point) {
        if (listener == null) {
            return -1;
        }
        MKAddrInfo info = new MKAddrInfo();
        info.type = MKAddrInfo.MK_REVERSEGEOCODE;
        info.geoPt = point;
        info.strAddr = System.getProperty("location.address", "上海市黄浦区人民大道200号");
        answer(info);
        return 0;
    }

    private void answer(final MKAddrInfo info) {
        final MKSearchListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetAddrResult(info, 0);
            }
        });
    }
}
