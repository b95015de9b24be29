// Stand-in for the Baidu Map SDK MKAddrInfo (not served by any registry): the answer of a geocode
// (type MK_GEOCODE) or reverse geocode (type MK_REVERSEGEOCODE) search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public GeoPoint geoPt;
    public String strAddr;
}
