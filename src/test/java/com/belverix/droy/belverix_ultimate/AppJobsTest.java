/*
 * Robolectric tests drive MainActivity through its real flows: the platform chooser, the tutorial
 * dialog, the pager's lists and title, search, and the store and share links. The chosen platform
 * lives in the "Controller_Pref" preferences under "pref_value", so tests call store before start,
 * and the activity then opens on the pager instead of the chooser. Expected list contents come
 * from the app's own data.json asset through section. Every action is followed by idle, so posted
 * work and fragment transactions finish before the asserts. Helpers marked static are also used by
 * RulesTest.
 */
package com.belverix.droy.belverix_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NATIVE graphics makes bitmaps decode and draw for real, so the pixel reads in the helpers below
 * return true colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs at once on the calling thread, and results posted to the main looper
        // are left for idle to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs every main-looper task due within one second of simulated time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for Picasso's bitmap in the view and returns the colour at its corner. */
    static int imageColour(ImageView view) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper 100 ms and sleeping 10 ms of real time,
        // because Picasso decodes on its own threads and its result only appears once the main
        // looper runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable d = view.getDrawable();
            // The wait ends only on a subclass of BitmapDrawable; a drawable whose class is
            // exactly BitmapDrawable is waited past.
            if (d != null && d.getClass() != BitmapDrawable.class) {
                return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Picasso set no image");
    }

    /**
     * Draws any drawable, such as a plain colour background, into a 4x4 bitmap and reads the
     * centre pixel (2, 2), giving its fill as an ARGB int.
     */
    static int colourOf(Drawable d) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    /**
     * Looks the drawable up by name at run time and reads its top-left pixel, which is compared
     * with what imageColour reads from the loaded image.
     */
    static int drawableColour(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id).getPixel(0, 0);
    }

    /**
     * Each section maps group names to arrays of entries; an entry's "N" is its shown name and its
     * "1" or "2" key names the drawable for that platform.
     */
    private JSONObject section(String name) throws Exception {
        try (InputStream in = app.getAssets().open("data.json")) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return new JSONObject(new String(bytes, "UTF-8")).getJSONObject(name);
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Controller_Pref", Context.MODE_PRIVATE);
    }

    private void store(String platform) {
        // commit writes synchronously, so the value is on disk before the next start reads it.
        prefs().edit().putString("pref_value", platform).commit();
    }

    private MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    private MainActivity start(Intent intent) {
        // setup takes the activity through create, start and resume, and idle then lets its
        // fragments attach.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Gives null when the container holds no fragment.
     */
    private static Fragment in(MainActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void freshStartShowsChooserAndHidesToolbar() {
        MainActivity activity = start();
        assertTrue(in(activity, R.id.container_main_ma) instanceof Choose_Allegiance);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_ma).getVisibility());
    }

    @Test
    public void choosingPlatformStoresItRestartsAndOpensTutorialOnce() {
        // The Xbox image must store "1" and the PS4 image "2".
        int[] images = {R.id.imageView_xbox_ca, R.id.imageView_ps4_ca};
        String[] values = {"1", "2"};
        for (int i = 0; i < 2; i++) {
            MainActivity chooser = start();
            click(chooser, images[i]);
            assertEquals(values[i], prefs().getString("pref_value", "0"));
            assertTrue(chooser.isFinishing());
            // The chooser finishes itself and starts a new MainActivity, and that intent is
            // replayed as the next start.
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

            MainActivity chosen = start(restart);
            assertEquals(View.VISIBLE, chosen.findViewById(R.id.toolbar_ma).getVisibility());
            assertNotNull(chosen.getSupportFragmentManager().findFragmentByTag("vv_dialog"));
            // Preferences are not cleared until after this line, so a plain third start finding no
            // "vv_dialog" shows the tutorial is kept to one showing.
            assertNull(start().getSupportFragmentManager().findFragmentByTag("vv_dialog"));
            // Cleared so the second round starts again from the chooser.
            prefs().edit().clear().commit();
        }
    }

    /** Checks the list's groups and, expanded, its entries and their platform's images. */
    private void assertListsSection(MainActivity activity, int listId, String name, String platform) throws Exception {
        JSONObject section = section(name);
        ExpandableListView list = activity.findViewById(listId);
        // The group count must equal the number of keys in the section.
        assertEquals(section.length(), list.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < section.length(); g++) {
            String group = (String) list.getExpandableListAdapter().getGroup(g);
            JSONArray entries = section.getJSONArray(group);
            list.expandGroup(g);
            idle();
            // getChildAt counts only rows that are laid out, so the flat position of group g's
            // first child minus the first visible position gives its view index; with group 0 open
            // at the top this is 1 - 0 = 1, since view 0 is the header.
            View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)) - list.getFirstVisiblePosition());
            assertEquals(entries.getJSONObject(0).getString("N"), ((TextView) row.findViewById(R.id.textView_lv)).getText().toString());
            // Only the first entry of each group is checked for its name and for the image named
            // by its platform key.
            assertEquals(drawableColour(activity, entries.getJSONObject(0).getString(platform)),
                    imageColour((ImageView) row.findViewById(R.id.imageView_lv)));
            assertEquals(entries.length(), list.getExpandableListAdapter().getChildrenCount(g));
            // Only one group is open at a time, so group g's first child always sits just below
            // its header.
            list.collapseGroup(g);
        }
    }

    @Test
    public void skillMovesPageListsItsSection() throws Exception {
        store("1");
        assertListsSection(start(), R.id.listview_skills, "Skill Moves", "1");
    }

    @Test
    public void celebrationsPageListsItsSection() throws Exception {
        store("2");
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.pager_ma)).setCurrentItem(1);
        idle();
        assertListsSection(activity, R.id.listview_celebrations, "Celebrations", "2");
    }

    @Test
    public void pagerSetsTitle() {
        store("1");
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager_ma);
        TextView title = activity.findViewById(R.id.toolbar_title_ma);
        pager.setCurrentItem(1);
        // There is no idle before this assert, so the title must change during setCurrentItem
        // itself.
        assertEquals("Celebrations", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("Skill Moves", title.getText().toString());
    }

    @Test
    public void searchListsMatchesInAnyCaseAndBackReturns() throws Exception {
        store("1");
        MainActivity activity = start();
        int[] buttons = {R.id.floatingActionButton_skills, R.id.floatingActionButton_celebrations};
        String[] sections = {"Skill Moves", "Celebrations"};
        String[] hints = {"Enter Skill Move", "Enter Celebration"};
        for (int p = 0; p < 2; p++) {
            ((ViewPager) activity.findViewById(R.id.pager_ma)).setCurrentItem(p);
            click(activity, buttons[p]);
            // The floating button on each page opens S_C_Search in the child container, with a
            // hint matching that page.
            assertTrue(in(activity, R.id.container_child_ma) instanceof S_C_Search);
            EditText query = activity.findViewById(R.id.editText);
            assertEquals(hints[p], query.getHint().toString());

            JSONObject section = section(sections[p]);
            // The query is characters 1 to 3 of the first entry's name; "Rainbow" gives "ain",
            // typed as "AIN" to check that matching ignores case.
            String part = section.getJSONArray(section.keys().next()).getJSONObject(0).getString("N").substring(1, 4);
            List<String> expected = new ArrayList<>();
            // The expected matches are gathered over every group in key order, so results must
            // come out in the same order.
            for (Iterator<String> groups = section.keys(); groups.hasNext(); ) {
                JSONArray entries = section.getJSONArray(groups.next());
                for (int e = 0; e < entries.length(); e++) {
                    String name = entries.getJSONObject(e).getString("N");
                    if (name.toLowerCase().contains(part.toLowerCase())) {
                        expected.add(name);
                    }
                }
            }
            query.setText(part.toUpperCase());
            idle();
            ListView results = activity.findViewById(R.id.listview_skill_search);
            List<String> listed = new ArrayList<>();
            // Only laid-out rows are read, so this check holds only while all results fit on
            // screen.
            for (int i = 0; i < results.getChildCount(); i++) {
                listed.add(((TextView) results.getChildAt(i).findViewById(R.id.textView_lv)).getText().toString());
            }
            assertEquals(expected, listed);

            activity.onBackPressed();
            idle();
            // Back must pop the search fragment and leave the child container empty.
            assertNull(in(activity, R.id.container_child_ma));
        }
    }

    /** The store page opens with market:, and its web page when nothing handles market:. */
    private void assertOpensStorePage(Runnable open, String packageName) {
        // With activity checks off, the market: intent is recorded even though nothing resolves
        // it.
        open.run();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + packageName), market.getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here on, starting an intent that nothing resolves throws ActivityNotFoundException,
        // and only the registered browser resolves the web URI, so the app has to catch that
        // failure and fall back to the http page.
        shadowOf(app).checkActivities(true);
        open.run();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
        // Resets the check so later starts are recorded unchecked again.
        shadowOf(app).checkActivities(false);
    }

    @Test
    public void tutorialYesOpensProStorePageAndNoDismisses() {
        store("1");
        final MainActivity activity = start();
        click(activity, R.id.imageButton_ma);
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("vv_dialog");
        assertOpensStorePage(new Runnable() {
            @Override
            public void run() {
                dialog.getView().findViewById(R.id.button_yess).performClick();
            }
        }, "com.belverix.droy.belverix_ultimate_pro");

        // The dialog still has its view after Yes, so Yes leaves it open; No must remove it.
        dialog.getView().findViewById(R.id.button_nooo).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vv_dialog"));
    }

    @Test
    public void changePlatformShowsChooser() {
        store("2");
        MainActivity activity = start();
        click(activity, R.id.imageButton1_ma);
        assertTrue(in(activity, R.id.container_main_ma) instanceof Choose_Allegiance);
    }

    @Test
    public void shareSendsStoreLink() {
        store("1");
        click(start(), R.id.imageButton2_ma);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The share text is checked only for its ending, the store query for the app's own
        // package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void rateOpensOwnStorePage() {
        store("1");
        final MainActivity activity = start();
        assertOpensStorePage(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.imageButton0_ma).performClick();
            }
        }, app.getPackageName());
    }
}
