// Stand-in for the Baidu Map SDK MKPoiResult (not served by any registry): a search result type the
// MKSearchListener names; the stand-in search never produces one.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
