// Stand-in for the Baidu Map search SDK (not served by any registry here): an indoor place result (never delivered here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
