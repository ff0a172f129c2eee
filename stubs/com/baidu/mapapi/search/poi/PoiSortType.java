// Stand-in for the Baidu Map search SDK (not served by any registry here): the order of nearby results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
