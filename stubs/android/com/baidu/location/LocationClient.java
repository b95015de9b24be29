// Stand-in for the Baidu Location SDK LocationClient (not served by any registry). The device's
// fix comes from a setting: the system properties location.latitude, location.longitude,
// location.address, location.province, location.city, location.district (defaults: a point in
// Shanghai). start() and requestLocation() deliver it to the registered listeners on the main
// looper, like a real fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    static final String DEFAULT_LATITUDE = "31.2304";
    static final String DEFAULT_LONGITUDE = "121.4737";
    static final String DEFAULT_ADDRESS = "上海市黄浦区人民大道200号";
    static final String DEFAULT_PROVINCE = "上海市";
    static final String DEFAULT_CITY = "上海市";
    static final String DEFAULT_DISTRICT = "黄浦区";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        deliverFix();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix: 0 when one is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliverFix();
        return 0;
    }

    /** The fix the device would report now, read from the location setting. */
    public BDLocation getLastKnownLocation() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("location.latitude", DEFAULT_LATITUDE)));
        location.setLongitude(Double.parseDouble(System.getProperty("location.longitude", DEFAULT_LONGITUDE)));
        location.setLocType(option != null && option.isOpenGps() ? BDLocation.TypeGpsLocation
                : BDLocation.TypeNetWorkLocation);
        if (option == null || "all".equals(option.getAddrType())) {
            location.setAddrStr(System.getProperty("location.address", DEFAULT_ADDRESS));
            location.setProvince(System.getProperty("location.province", DEFAULT_PROVINCE));
            location.setCity(System.getProperty("location.city", DEFAULT_CITY));
            location.setDistrict(System.getProperty("location.district", DEFAULT_DISTRICT));
        }
        return location;
    }

    private void deliverFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = getLastKnownLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
