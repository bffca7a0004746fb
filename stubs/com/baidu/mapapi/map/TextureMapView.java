// Stand-in for the Baidu map SDK's TextureMapView (not served by any registry): a plain view that
// draws a blank map background, the markers and the my-location icon at their projected spots,
// and turns a tap into a marker click (topmost icon under the finger) or a map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no scale bar or zoom buttons, so these four change nothing. */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void setScaleControlPosition(Point point) {
    }

    public void setZoomControlsPosition(Point point) {
    }

    /** No rendering thread or surface to pause, resume or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.performMapLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            iconOf(marker, projection).draw(canvas);
        }
        MyLocationData data = map.myLocationData;
        MyLocationConfiguration config = map.myLocationConfiguration;
        if (map.myLocationEnabled && data != null && config != null && config.customMarker != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            config.customMarker.placeAt(getContext(), p, 0.5f, 0.5f).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX(), y = (int) event.getY();
            Projection projection = map.getProjection();
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                if (iconOf(markers.get(i), projection).getBounds().contains(x, y)) {
                    map.performMarkerClick(markers.get(i));
                    return true;
                }
            }
            map.performMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
        return true;
    }

    private Drawable iconOf(Marker marker, Projection projection) {
        return marker.icon.placeAt(getContext(), projection.toScreenLocation(marker.position), marker.anchorX, marker.anchorY);
    }
}
