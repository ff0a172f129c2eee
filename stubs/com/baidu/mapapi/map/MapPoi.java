// Stand-in for the Baidu Map SDK (not served by any registry here): a point of interest tapped on the map (never reported here: nothing is drawn).
package com.baidu.mapapi.map;

public class MapPoi {
}
