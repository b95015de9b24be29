// Stand-in for the Baidu Map SDK PopupClickListener (not served by any registry): clicks on a
// PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {

    void onClickedPopup(int index);
}
