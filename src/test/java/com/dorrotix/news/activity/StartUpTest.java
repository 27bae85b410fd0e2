/*
 * Robolectric tests of the start-up path from Welcome, through GuardeActivity's three-page guide,
 * to MainActivity. They cover the normal path with its ad picture and guide pictures, a reply with
 * an empty ad list, no server at all, and a recreated guide. Each step waits on a condition,
 * because the pictures and the pager adapter are filled in after setup returns.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartUpTest extends StandInTestBase {

    @Test
    public void splashShowsTheAdThenTheGuideLeadsToTheMainScreen() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ImageView ad = (ImageView) welcome.findViewById(R.id.img);
        waitUntil("the start-up ad picture", () -> ad.getDrawable() != null);

        // The guide is expected to follow the splash on its own, without any click.
        GuardeActivity guide = nextActivity(welcome, GuardeActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        waitUntil("the three guide pages", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Each page is selected in turn so the pager creates its neighbours. The condition needs
        // more than one child and a loaded picture in every child, since a ViewPager keeps the
        // adjacent pages as children.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            waitUntil("the guide pictures", () -> {
                for (int c = 0; c < pager.getChildCount(); c++) {
                    if (((ImageView) pager.getChildAt(c).findViewById(R.id.im)).getDrawable() == null) {
                        return false;
                    }
                }
                return pager.getChildCount() > 1;
            });
        }
        // The start button may not exist until the last guide page has been created, so the test
        // waits for it.
        waitUntil("the start button", () -> guide.findViewById(R.id.start) != null);
        guide.findViewById(R.id.start).performClick();

        MainActivity main = nextActivity(guide, MainActivity.class);
        assertNotNull(main.findViewById(R.id.psts_tabs));
    }

    @Test
    public void withoutStartUpAdsTheSplashStillLeadsThroughThreeGuidePagesToTheStart() {
        // The welad path is answered with an empty content list, and the splash must still move on
        // to the guide.
        server.answer("203.0.113.10/ads/welad.html", "{\"content\":[]}");
        GuardeActivity guide = nextActivity(Robolectric.buildActivity(Welcome.class).setup().get(), GuardeActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        waitUntil("the guide pages", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last page without visiting the others, and the start button must
        // still appear and lead to MainActivity.
        pager.setCurrentItem(2);
        waitUntil("the start button", () -> guide.findViewById(R.id.start) != null);
        guide.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoServerTheSplashStillMovesOnToTheGuide() throws Exception {
        withoutServer();
        nextActivity(Robolectric.buildActivity(Welcome.class).setup().get(), GuardeActivity.class);
    }

    @Test
    public void aRecreatedGuideShowsItsPictureAgain() {
        ActivityController<GuardeActivity> guide = Robolectric.buildActivity(GuardeActivity.class).setup();
        waitUntil("the guide pages", () -> ((ViewPager) guide.get().findViewById(R.id.view_pager)).getAdapter() != null);
        // Recreating replaces the activity, so the condition calls guide.get() each time in order
        // to look at the new instance and its picture.
        guide.recreate();
        waitUntil("the first guide picture", () -> {
            ImageView im = (ImageView) guide.get().findViewById(R.id.im);
            return im != null && im.getDrawable() != null;
        });
    }
}
