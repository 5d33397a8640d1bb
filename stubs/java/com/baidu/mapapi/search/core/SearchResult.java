// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.mapapi.search.core;

/** Base of search results; {@link #error} says whether the search found something. */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
