// Stand-in for the Baidu Map SDK (not served by any registry here): the description of an overlay; BaiduMap.addOverlay makes the overlay from it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
