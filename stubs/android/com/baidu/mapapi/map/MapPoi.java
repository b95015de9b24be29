// Stand-in for the Baidu Map SDK MapPoi (not served by any registry): a tapped point of interest.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {

    public String strText;
    public GeoPoint geoPt;
}
