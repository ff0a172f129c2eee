// Stand-in for the Baidu Map SDK (not served by any registry here): gesture switches, accepted and not used (the stand-in map has no gestures).
package com.baidu.mapapi.map;

public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
