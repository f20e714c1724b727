// Stand-in for the Baidu map SDK's OverlayOptions, not served by any registry: what the map is asked to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
