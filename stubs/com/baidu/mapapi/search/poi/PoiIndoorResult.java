// Stand-in for the Baidu search SDK's PoiIndoorResult, not served by any registry.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** The answer to an indoor POI search. */
public class PoiIndoorResult extends SearchResult {
}
