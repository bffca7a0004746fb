// Stand-in for the Baidu search SDK's PoiIndoorResult (not served by any registry): the stand-in runs only
// city searches, so none is ever handed out.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
    private PoiIndoorResult() {
    }
}
