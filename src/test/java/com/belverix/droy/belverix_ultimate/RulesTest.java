/*
 * Robolectric tests for the two list adapters and ZoomOutPageTransformer. For each platform value,
 * both Search_Adapter and expandable_listview_adapter are given an image name that matches no
 * drawable and must show the "x0" drawable instead, with the row's text background in that
 * platform's colour. The image colour comes from AppJobsTest.imageColour, which waits for
 * Picasso's result.
 */
package com.belverix.droy.belverix_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    private static void assertRow(View row, int image, int background) throws InterruptedException {
        assertEquals(image, AppJobsTest.imageColour((ImageView) row.findViewById(R.id.imageView_lv)));
        assertEquals(background, AppJobsTest.colourOf(((TextView) row.findViewById(R.id.textView_lv)).getBackground()));
    }

    @Test
    public void adaptersFallBackToX0AndStyleRowsPerPlatform() throws Exception {
        // The activity only lends a context and a window; each setContentView swaps in the next
        // list so that its rows get laid out.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        int x0 = AppJobsTest.drawableColour(host, "x0");
        String[] platforms = {"1", "2"};
        // Platform "1" pairs with xbox_video3 and "2" with ps4_video3.
        int[] colours = {R.color.xbox_video3, R.color.ps4_video3};
        ArrayList<String> names = new ArrayList<>(Collections.singletonList("Any Move"));
        // "no_such_image" names no drawable, so every row must fall back to x0.
        ArrayList<String> ids = new ArrayList<>(Collections.singletonList("no_such_image"));
        HashMap<String, ArrayList<String>> groupNames = new HashMap<>();
        HashMap<String, ArrayList<String>> groupIds = new HashMap<>();
        groupNames.put("Group", names);
        groupIds.put("Group", ids);

        for (int p = 0; p < 2; p++) {
            int colour = host.getResources().getColor(colours[p]);
            ListView search = new ListView(host);
            host.setContentView(search);
            search.setAdapter(new Search_Adapter(host, names, ids, platforms[p]));
            AppJobsTest.idle();
            assertRow(search.getChildAt(0), x0, colour);

            ExpandableListView grouped = new ExpandableListView(host);
            host.setContentView(grouped);
            grouped.setAdapter(new expandable_listview_adapter(host, groupNames, groupIds,
                    new ArrayList<>(Collections.singletonList("Group")), platforms[p]));
            grouped.expandGroup(0);
            AppJobsTest.idle();
            // View 1 is the first child, because view 0 is group 0's header once expanded.
            assertRow(grouped.getChildAt(1), x0, colour);
        }
    }

    @Test
    public void zoomOutKeepsCentreWholeShrinksAndFadesNeighboursAndHidesOffScreen() {
        View page = new View(RuntimeEnvironment.getApplication());
        ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();
        transformer.transformPage(page, 0f);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(1f, page.getAlpha(), 0f);

        // The half-way and 0.9 positions are checked only for order, not for exact numbers; the
        // second is farther out despite its opposite sign, so both values must be smaller.
        transformer.transformPage(page, -0.5f);
        float scale = page.getScaleX();
        float alpha = page.getAlpha();
        assertTrue(scale < 1 && scale > 0 && alpha < 1 && alpha > 0);
        transformer.transformPage(page, 0.9f);
        assertTrue(page.getScaleX() < scale && page.getAlpha() < alpha);

        transformer.transformPage(page, 1.5f);
        // Past 1 only alpha is asserted, since the transformer sets alpha alone there.
        assertEquals(0f, page.getAlpha(), 0f);
    }
}
