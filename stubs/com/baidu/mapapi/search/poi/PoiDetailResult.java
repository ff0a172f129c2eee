// Stand-in for the Baidu Map search SDK (not served by any registry here): a place detail result (never delivered here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
