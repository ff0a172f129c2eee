// Stand-in for the Baidu Map search SDK (not served by any registry here): a place search result; here always
// "not found" with an empty list.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>();
    }
}
