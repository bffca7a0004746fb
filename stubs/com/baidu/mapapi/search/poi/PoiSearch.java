// Stand-in for the Baidu search SDK's PoiSearch (not served by any registry; the real one asks a
// server). Searches the places file named by the system property "poi.places" (default
// stubs/places.json): a JSON array of {name, address, city, lat, lng} in Baidu (BD-09)
// coordinates. A place matches when its city equals the asked city and the keyword is in its name
// or address; the matches are paged, and the page goes to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult(search(option));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener: a result not yet delivered is not delivered. */
    public void destroy() {
        listener = null;
    }

    private static List<PoiInfo> search(PoiCitySearchOption option) {
        List<PoiInfo> matches = new ArrayList<>();
        try {
            String path = System.getProperty("poi.places", "stubs/places.json");
            JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.name = place.getString("name");
                info.address = place.getString("address");
                info.city = place.getString("city");
                info.location = new LatLng(place.getDouble("lat"), place.getDouble("lng"));
                if (info.city.equals(option.city)
                        && (info.name.contains(option.keyword) || info.address.contains(option.keyword))) {
                    matches.add(info);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places file unreadable", e);
        }
        int from = Math.min(matches.size(), (option.pageNum - 1) * option.pageCapacity);
        return new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + option.pageCapacity)));
    }
}
