/*
 * Tests for station and destination search. A keyword is submitted through the field's search
 * editor action, and the results fill up to two station rows and two destination rows. History is
 * stored with SharePreUtil and shown in a list, and the 更多 buttons open a place list and a paged
 * station list. The static helpers text, vis, row, clickRow and rowText are package-visible, and
 * StationTest imports them. row forces a measure and layout so that view holders exist before they
 * are looked up. Tests either reach SearchActivity from the map or start it with the extras that
 * inCity supplies.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.pelnolia.dushikuaichong.chargingpile.active.AddressMoreActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.SearchActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.StubDetailActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.StubMoreActivity;
import com.pelnolia.dushikuaichong.chargingpile.fragment.MapSFragment;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Station and destination search, its history, and the 更多 screens. */
public class SearchTest extends AppTestBase {
    /**
     * Application context, so the test seeds and reads the same SharePreUtil history store that
     * the activity uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void keywordFromMapFillsRowsThatOpenDetailAndRecentreMap() {
        // The device is at station 1 (GPS) in 深圳市; the map's search button hands fix and city on.
        MapTest.allowLocation();
        MapTest.fixAt(22.5431, 114.0579);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MapSFragment map = (MapSFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // Waits for the map fragment to resolve a city, so the intent the search button builds can
        // carry it.
        await(() -> map.getCity() != null);
        main.get().findViewById(R.id.tv_ac_main_exchange).performClick(); // the user is on the list page
        main.get().findViewById(R.id.tv_ac_main_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        // 福田 matches two stations and two destinations. The first station reads "  0m", with two
        // leading spaces, because the fix is at station 1.
        searchAndAwait(search, "福田");
        assertEquals("市民中心充电站", text(search, R.id.tv_layout_selecte_title));
        assertEquals("会展中心充电站", text(search, R.id.tv_layout_selecte_title2));
        assertEquals("  0m", text(search, R.id.tv_layout_selecte_licheng));
        assertEquals("深圳市政府", text(search, R.id.tv_ac_search_mudidi_name1));
        assertEquals("COCO Park购物中心", text(search, R.id.tv_ac_search_mudidi_name2));

        // ll2 is the second station row. Its tap opens the detail of station 2.
        search.findViewById(R.id.ll2).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(StubDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));

        // Tapping the second destination starts MainActivity. Delivering that intent to the
        // existing main activity, rather than building a new one, shows how it re-centres.
        search.findViewById(R.id.ll_ac_mudidi2).performClick();
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        assertEquals("列表", text(main.get(), R.id.tv_ac_main_exchange));
        LatLng centre = ((TextureMapView) main.get().findViewById(R.id.map_view)).getMap().getMapStatus().target;
        // The 1e-9 tolerance means the destination's point reaches the map unchanged.
        assertEquals(22.539421, centre.latitude, 1e-9);
        assertEquals(114.064925, centre.longitude, 1e-9);
    }

    @Test
    public void historyKeepsTenDistinctQueriesAndDeleteLeavesEmptyView() {
        // Seeds a full history of ten entries, k0 to k9, shown oldest first.
        List<String> stored = new ArrayList<>();
        for (int i = 0; i < 10; i++) stored.add("k" + i);
        SharePreUtil.putListToShare(app, stored);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_list);
        assertEquals(10, rv.getAdapter().getItemCount());

        // Trace: deleting position 1 drops k1, leaving nine. k5 is already there, so it stays in
        // place. 新一 is appended, making ten. k9 is a duplicate and changes nothing. 新二 makes
        // eleven, so the oldest, k0, is dropped. The result is the list asserted below.
        clickDelete(rv, 1);
        submit(search, "k5");
        submit(search, "新一");
        submit(search, "k9");
        submit(search, "新二");
        assertEquals(Arrays.asList("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "新一", "新二"),
                SharePreUtil.getListByShare(app));

        // A whitespace-only query is refused with a toast and the history keeps its ten entries.
        submit(search, "  ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(10, SharePreUtil.getListByShare(app).size());

        // Deleting position 0 ten times empties the history. The empty view then shows and the
        // list becomes INVISIBLE rather than GONE.
        for (int i = 0; i < 10; i++) clickDelete(rv, 0);
        assertEquals(View.VISIBLE, vis(search, R.id.rl_empty));
        assertEquals(View.INVISIBLE, rv.getVisibility());
    }

    @Test
    public void singleMatchesHideSecondRowsUntilANewSearchFillsThem() {
        // Tapping a history row runs that query again. 市民中心 matches one station and one
        // destination, so both second rows are hidden.
        SharePreUtil.putListToShare(app, Collections.singletonList("市民中心"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, inCity()).setup().get();
        clickRow(search.findViewById(R.id.rv_list), 0); // a history tap searches again
        awaitRows(search);
        assertEquals("市民中心充电站", text(search, R.id.tv_layout_selecte_title));
        assertEquals(View.GONE, vis(search, R.id.ll2));
        assertEquals("深圳市政府", text(search, R.id.tv_ac_search_mudidi_name1));
        assertEquals(View.GONE, vis(search, R.id.ll_ac_mudidi2)); // no latLng2: nothing to tap

        // 会展 matches a station but no destination, so the whole destination block is hidden.
        submit(search, "会展"); // one station, no destination
        await(() -> vis(search, R.id.ll_mudidi) == View.GONE
                && text(search, R.id.tv_layout_selecte_title).equals("会展中心充电站"));
        // 福田 must show again every row and block that the two earlier searches hid.
        submit(search, "福田");
        await(() -> vis(search, R.id.ll2) == View.VISIBLE
                && vis(search, R.id.ll_mudidi) == View.VISIBLE);
        assertEquals("会展中心充电站", text(search, R.id.tv_layout_selecte_title2));
        assertEquals(View.VISIBLE, vis(search, R.id.ll_ac_mudidi2));
        assertEquals(View.VISIBLE, vis(search, R.id.tv_ac_search_mudidi_name2));
        assertEquals("COCO Park购物中心", text(search, R.id.tv_ac_search_mudidi_name2));
    }

    @Test
    public void moreListsAllPlacesAndPagedStationsFromFirstPlace() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, inCity()).setup().get();
        searchAndAwait(search, "福田");

        // The place list holds all three destinations. The third row hands its point back as the
        // lat and lgt extras.
        search.findViewById(R.id.tv_ac_search_address_more).performClick();
        AddressMoreActivity places = Robolectric.buildActivity(AddressMoreActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView placeList = places.findViewById(R.id.rv_list);
        await(() -> placeList.getAdapter().getItemCount() == 3);
        clickRow(placeList, 2);
        Intent toMap = shadowOf(places).getNextStartedActivity();
        assertEquals(22.560637, toMap.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(114.064139, toMap.getDoubleExtra("lgt", 0), 1e-9);

        // The station list measures distance from the first destination found, not from the
        // search's own point.
        search.findViewById(R.id.tv_ac_search_stub_more).performClick();
        StubMoreActivity more = Robolectric.buildActivity(StubMoreActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView stubList = more.findViewById(R.id.swipe_target);
        await(() -> stubList.getAdapter().getItemCount() == 5);
        // Distance of station 1 from 深圳市政府, the first destination found.
        assertEquals("  484m", rowText(stubList, 0, R.id.tv_layout_selecte_licheng));

        SwipeToLoadLayout swipe = more.findViewById(R.id.refresh_layout);
        // Loading more finds no second page and shows the toast. A refresh then reloads the same
        // five stations.
        swipe.setLoadingMore(true);
        await(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
        swipe.setRefreshing(true);
        await(() -> !refreshing(swipe));
        assertEquals(5, stubList.getAdapter().getItemCount());

        // The fourth row opens the detail of station 4.
        clickRow(stubList, 3);
        assertEquals("4", shadowOf(more).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * Extras SearchActivity reads when it is opened from the map: a point and a city name, here
     * without any device fix.
     */
    private static Intent inCity() {
        return new Intent().putExtra("lat", 22.5463).putExtra("lgt", 114.0693).putExtra("city", "深圳市");
    }

    private static void searchAndAwait(SearchActivity search, String keyword) {
        submit(search, keyword);
        awaitRows(search);
    }

    /**
     * Ready means the results section is visible and the first destination name has been filled.
     */
    private static void awaitRows(SearchActivity search) {
        await(() -> vis(search, R.id.ll_search) == View.VISIBLE
                && !text(search, R.id.tv_ac_search_mudidi_name1).isEmpty());
    }

    /**
     * Fires IME_ACTION_SEARCH on the field, the same path the keyboard's search key takes, after
     * setting the text.
     */
    private static void submit(SearchActivity search, String keyword) {
        EditText et = search.findViewById(R.id.et_ac_search);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int vis(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 px so that the holder at position is
     * bound. A position that falls outside that height would yield null and throw here.
     */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /**
     * Taps the row's delete icon rather than the row, which would search again.
     */
    private static void clickDelete(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.iv_layout_history).performClick();
    }
}
