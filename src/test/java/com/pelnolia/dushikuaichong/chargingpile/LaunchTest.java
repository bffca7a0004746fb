/*
 * Checks the launch path: clicking the welcome pager's last page starts MainActivity and finishes
 * the welcome screen. The recorded intent then builds MainActivity, whose pager should hold two
 * pages, with the map fragment first and the list fragment second.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelnolia.dushikuaichong.chargingpile.active.WelcomeActivity;
import com.pelnolia.dushikuaichong.chargingpile.fragment.ListFragment;
import com.pelnolia.dushikuaichong.chargingpile.fragment.MapSFragment;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's last page opens MainActivity with its map and list pages. */
public class LaunchTest extends AppTestBase {

    @Test
    public void lastWelcomePageOpensMainWithMapAndList() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.vp_ac_welcome);
        // The last page is found from the adapter's count, so the test does not depend on how many
        // welcome pages there are.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        pager.getChildAt(last).performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Robolectric does not launch started activities, so the recorded intent is used to build
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pages = main.findViewById(R.id.vp_ac_main);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MapSFragment);
        // Switches to page 1 first, then expects the list fragment second in the fragment
        // manager's list.
        pages.setCurrentItem(1);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof ListFragment);
    }
}
