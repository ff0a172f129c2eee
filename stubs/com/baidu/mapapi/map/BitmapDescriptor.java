// Stand-in for the Baidu Map SDK (not served by any registry here): an icon, kept by its resource id and not drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
