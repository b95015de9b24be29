// Stand-in for the Baidu Map SDK LocationData (not served by any registry): the position a
// MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {

    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
    public float speed;
    public int satellitesNum;
}
