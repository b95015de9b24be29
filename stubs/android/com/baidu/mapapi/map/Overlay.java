// Stand-in for the Baidu Map SDK Overlay (not served by any registry): base of what a MapView
// lists in getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
