// Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a change of map
// status; parts left unset keep the current value.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
        float zoom = Float.isNaN(change.zoom) ? current.zoom : Math.max(minZoom, Math.min(maxZoom, change.zoom));
        return new MapStatus(change.target != null ? change.target : current.target, zoom);
    }
}
