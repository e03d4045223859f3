/*
 * Stand-in for the Baidu place search (a cloud service, not served by any registry): only the
 * members this app calls. It answers from stubs/baidu/poi_places.json. See README.md, "Stand-ins".
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
