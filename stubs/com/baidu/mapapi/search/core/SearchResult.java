// Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core), not served by any registry.
package com.baidu.mapapi.search.core;

/** Base of every search answer: the error code. */
public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }
}
