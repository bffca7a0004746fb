// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): takes the
// device's last known fix from Android's LocationManager (GPS, then network), converts it from
// WGS-84 to BD-09 when the option asks for "bd09ll", looks up city and address with Android's
// Geocoder, and hands the result to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static Geocoder geocoder;
    private static Context geocoderContext;
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /**
     * The one Geocoder that the clients of an application ask for city and address (a test gives
     * it answers through Robolectric's shadow of this instance).
     */
    public static Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return result;
        }
        LatLng at = new LatLng(fix.getLatitude(), fix.getLongitude());
        if ("bd09ll".equals(option.coorType)) {
            at = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(at).convert();
        }
        result.setLatitude(at.latitude);
        result.setLongitude(at.longitude);
        if (option.needAddress) {
            try {
                List<Address> found = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    if (address.getLocality() != null) {
                        result.setCity(address.getLocality());
                    }
                    if (address.getAddressLine(0) != null) {
                        result.setAddrStr(address.getAddressLine(0));
                    }
                }
            } catch (IOException e) {
                // No geocoding service: the fix goes out without city and address.
            }
        }
        return result;
    }
}
