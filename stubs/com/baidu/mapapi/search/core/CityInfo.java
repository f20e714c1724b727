// Stand-in for the Baidu search SDK's CityInfo, not served by any registry.
package com.baidu.mapapi.search.core;

/** A city suggested for an ambiguous keyword. */
public class CityInfo {
    public String city;
}
