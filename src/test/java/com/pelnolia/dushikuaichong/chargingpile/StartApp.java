/*
 * Runs the whole start path under native graphics at a fixed screen size so the decor view draws
 * into a real bitmap. The location permissions, the enabled GPS provider and a last known fix are
 * all set before the first activity is created, so the app can find them on its first location
 * request.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnolia.dushikuaichong.chargingpile.active.WelcomeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the backend stand-in with the
 * sample data, grants location with a device fix in the sample city, launches the launcher, passes
 * the welcome pages and writes the map page to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Enabling GPS and setting its last known location lets the app's location lookup answer
        // at once with this fix.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5415);
        fix.setLongitude(114.0555);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.vp_ac_welcome);
        // Moves to the last welcome page. Tapping its view starts the next activity, which is then
        // built from that intent.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        pager.getChildAt(last).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        View map = main.findViewById(R.id.map_view);
        // Waits until the map has at least one marker, so the screenshot shows stations.
        await(() -> !((com.baidu.mapapi.map.TextureMapView) map).getMap().getMarkers().isEmpty());

        View root = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size, which has been measured because the activity
        // was made visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the process's working directory.
        File out = new File("target/screen.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }
}
