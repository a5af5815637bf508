package com.zenvolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenvolia.R;
import com.zenvolia.TestServer;
import com.zenvolia.model.Result;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.ui.activity.ChooseCollectionActivity;
import com.zenvolia.ui.activity.CreateCollectionActivity;
import com.zenvolia.ui.activity.DetailsActivity;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.activity.TagDetailsActivity;
import com.zenvolia.ui.adapter.ShareScreenAdapter;
import com.zenvolia.ui.fragment.TagsGifFragment;
import com.zenvolia.util.SessionUtils;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void noTutorial() {
        // Cleared before each test, since these tests expect the pages without the tutorial.
        ZenvoliaEventTracker.getInstance().setIsFTUETutorialOpen(false);
    }

    @Test
    public void mainPagesFillFromTheServerWithTheFirstStartPageFirst() throws Exception {
        String mine = "BROWSE" + System.nanoTime();
        // The unique name is expected as the last item on the home page.
        DatabaseHelper.getInstance().addCollection(mine);
        SessionUtils.setPersonalizedTags(Arrays.asList("cats"));
        ViewPager pager = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.am_vp_pages);
        PagerAdapter pages = pager.getAdapter();
        // Six pages with HOME at index 1. The lists below are addressed by these indexes.
        assertEquals(6, pages.getCount());
        assertEquals("HOME", pages.getPageTitle(1));

        // First start: 5 gifs of the personalised tag, the 26 of the special stream, then the 10 share tags.
        RecyclerView first = list(pager, 0, 42);
        // 42 = 5 + 26 + 1 + 10, counting the separator as in the next test.
        ShareScreenAdapter share = (ShareScreenAdapter) first.getAdapter();
        // Index 4 is the last of the 5 personalised gifs. Index 30 = 5 + 26 − 1 is the last item
        // of the special stream.
        assertTrue(share.getShareableGif(4).getTags().contains("cats"));
        assertEquals("1056", share.getShareableGif(30).getId());

        // Home lists every collection, Recents and Favorites first and the newly added one last.
        RecyclerView home = list(pager, 1, DatabaseHelper.getInstance().getCollections(false).size());
        assertEquals("Recents", name(home, 0));
        assertEquals("Favorites", name(home, 1));
        assertEquals(mine, name(home, home.getAdapter().getItemCount() - 1));

        RecyclerView reactions = list(pager, 2, 10);  // the sharetags tiles
        // Waits for the tile's gif to load before reading its name.
        tile(reactions, 0);
        assertEquals("LOL", name(reactions, 0));
        list(pager, 3, 10);  // explore
        list(pager, 4, 36);  // trending, two pages of 18
        list(pager, 5, 12);  // music: the gifs with audio
    }

    @Test
    public void firstStartPageReachesTheShareTagsAfterATagWithFewerThanFiveGifs() throws Exception {
        SessionUtils.setPersonalizedTags(Arrays.asList("guitar"));
        ViewPager pager = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.am_vp_pages);
        list(pager, 0, 2 + 26 + 1 + 10);  // guitar's 2 gifs, the special stream, the separator, the share tags
    }

    @Test
    public void tagTileOpensTagDetailsWithTheTagsGifs() throws Exception {
        ViewPager pager = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.am_vp_pages);
        TestServer.tap(tile(list(pager, 3, 10), 0), 1);  // explore: "cats"

        TagDetailsActivity details = (TagDetailsActivity) start(TagDetailsActivity.class);
        assertEquals("#cats", details.getSupportActionBar().getTitle().toString());
        list(details, R.id.atd_fl_content, 8);

        // The list comes back when the page's view is rebuilt.
        FragmentManager fragments = details.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.atd_fl_content);
        // Detach and attach rebuild the fragment's view without a new fragment. The list must fill
        // to 8 again.
        fragments.beginTransaction().detach(page).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(page).commit();
        fragments.executePendingTransactions();
        list(details, R.id.atd_fl_content, 8);
    }

    @Test
    public void tagsPageByPathReportsAFailedLoad() throws Exception {
        TagsGifFragment tags = (TagsGifFragment) TagsGifFragment.newPathInstance("/api/v1/none");
        FragmentManager fragments = tagDetails("cats").getSupportFragmentManager();
        fragments.beginTransaction().add(tags, null).commit();
        fragments.executePendingTransactions();
        assertNull(TestServer.loaded(tags, null));
    }

    @Test
    public void shortQueryShowsTheSearchError() {
        // A one-character tag shows the search error.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class).putExtra("extra_tag", "c");
        TagDetailsActivity details = Robolectric.buildActivity(TagDetailsActivity.class, intent).setup().get();
        TextView error = (TextView) details.findViewById(R.id.fg_tv_no_results);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(details.getString(R.string.search_error), error.getText().toString());
    }

    @Test
    public void gifTileOpensDetailsWithTagsEffectsAndRelatedGifs() throws Exception {
        TestServer.tap(tile(list(tagDetails("sleepy"), R.id.atd_fl_content, 5), 0), 1);  // 1013 "Sleepy cat yawns"
        final DetailsActivity details = (DetailsActivity) start(DetailsActivity.class);
        assertEquals("Sleepy cat yawns", ((TextView) details.findViewById(R.id.ad_tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.ad_rv_tags)).getAdapter().getItemCount());

        // The effects from getEffects after the original ("normal", "vintage", "slowmo", "neon").
        final ViewGroup effects = (ViewGroup) ((ViewGroup) details.findViewById(R.id.ad_lv_riffects)).getChildAt(0);
        // Effects arrive asynchronously, so the row is polled until it has four.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return effects.getChildCount() == 4;
            }
        });
        // Once the row has loaded, the title shows over the related list (a search for the title)
        // without an effect chosen.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Moves the clock 100 ms per poll so a delayed title can appear.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return details.findViewById(R.id.ad_tv_title).getVisibility() == View.VISIBLE;
            }
        });
        // The related list's tag argument is the gif title.
        assertEquals("Sleepy cat yawns",
                details.getSupportFragmentManager().findFragmentById(R.id.ad_fl_related).getArguments().getString("arg_tag"));

        // A swipe selects the next effect; a tap chooses one.
        swipeLeft(details.findViewById(R.id.ad_image_container));
        assertEquals(Color.WHITE, ((TextView) effects.getChildAt(1).findViewById(R.id.ifx_tv_name)).getCurrentTextColor());
        // Index 2 is "slowmo" in the order above, hence the fx_slowmo report.
        effects.getChildAt(2).performClick();
        TestServer.until(TestServer.reported("fx_slowmo"));

        // A tag opens its TagDetailsActivity.
        ((RecyclerView) details.findViewById(R.id.ad_rv_tags)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("cats", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_tag"));
    }

    @Test
    public void gifWithAudioPlaysAsVideo() throws Exception {
        // Guitar has 2 gifs, as in the first-start count.
        TestServer.tap(tile(list(tagDetails("guitar"), R.id.atd_fl_content, 2), 0), 1);  // 1006, has audio
        final DetailsActivity details = (DetailsActivity) start(DetailsActivity.class);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.ad_giv_image).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, details.findViewById(R.id.ad_sv_video).getVisibility());
    }

    @Test
    public void doubleTapAddsTheGifToTheChosenCollectionOnceAtTheFront() throws Exception {
        String mine = "BROWSE" + System.nanoTime();
        DatabaseHelper.getInstance().addCollection(mine);
        RecyclerView gifs = list(tagDetails("dogs"), R.id.atd_fl_content, 8);
        // Expected result [1019, 1004]. Each new gif goes in front, and the repeat of 1004 leaves
        // it in place rather than moving it up.
        int[] tiles = {0, 1, 0};  // 1004, 1019, 1004 again
        for (int i = 0; i < tiles.length; i++) {
            // Two taps, a double tap, open the collection chooser.
            TestServer.tap(tile(gifs, tiles[i]), 2);
            ChooseCollectionActivity chooser = (ChooseCollectionActivity) start(ChooseCollectionActivity.class);
            RecyclerView collections = (RecyclerView) chooser.findViewById(R.id.acc_rv_collections);
            // The last chooser item is the create tile with an empty name. The test collection
            // sits just before it.
            int last = collections.getAdapter().getItemCount() - 1;
            assertEquals(mine, name(collections, last - 1));
            if (i == 0) {
                assertEquals("", name(collections, last));  // the "Create Collection" tile
                // Only the first round checks the create tile. The chooser stays open for the real
                // choice.
                click(collections, last);
                assertEquals(CreateCollectionActivity.class.getName(),
                        shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
            }
            click(collections, last - 1);
            assertTrue(chooser.isFinishing());
        }
        List<Result> saved = DatabaseHelper.getInstance().getCollection(mine).getGifs();
        assertEquals(2, saved.size());
        assertEquals("1019", saved.get(0).getId());
        assertEquals("1004", saved.get(1).getId());
    }

    private static FragmentActivity tagDetails(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class).putExtra("extra_tag", tag);
        return Robolectric.buildActivity(TagDetailsActivity.class, intent).setup().get();
    }

    /** Builds the activity the app just started, with the intent it started it with. */
    private static Activity start(Class<? extends Activity> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs pending main-looper work once before the activity is used.
        TestServer.until(idle(0));
        return activity;
    }

    /** Shows the pager's page and waits, scrolling to the end, until its list holds the given number of items. */
    private static RecyclerView list(ViewPager pager, int page, int items) throws Exception {
        pager.setCurrentItem(page);
        TestServer.until(idle(0));
        // For a page the pager already made, instantiateItem returns the existing fragment. That
        // page is either a gif list or the home collections list.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        View view = fragment.getView();
        View list = view.findViewById(R.id.fg_rv_giflist) != null ? view.findViewById(R.id.fg_rv_giflist)
                : view.findViewById(R.id.fh_rv_collections);
        return filled((RecyclerView) list, items);
    }

    private static RecyclerView list(FragmentActivity activity, int container, int items) throws Exception {
        View view = activity.getSupportFragmentManager().findFragmentById(container).getView();
        return filled((RecyclerView) view.findViewById(R.id.fg_rv_giflist), items);
    }

    /**
     * Each poll scrolls to the last item so the next page loads, e.g. trending 36 = 2 × 18. The
     * count must match exactly, so an overshoot never passes.
     */
    private static RecyclerView filled(final RecyclerView list, final int items) throws Exception {
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int count = list.getAdapter().getItemCount();
                if (count > 0) {
                    list.scrollToPosition(count - 1);
                }
                return count == items;
            }
        });
        // Scrolled back to 0 so the top holders exist for tile() and name().
        list.scrollToPosition(0);
        TestServer.until(idle(0));
        return list;
    }

    /** The image view of a gif tile, once its gif has loaded (taps need it). */
    private static View tile(RecyclerView list, int position) throws Exception {
        // Does not scroll: the holder at this position must already be laid out.
        final View image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ig_giv_gifview);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) image).getDrawable() instanceof GifDrawable;
            }
        });
        return image;
    }

    private static String name(RecyclerView list, int position) {
        // Scrolls and idles so the holder exists before it is read.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ig_tv_name))
                .getText().toString();
    }

    private static void click(RecyclerView collections, int position) {
        collections.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ig_container).performClick();
        ShadowLooper.idleMainLooper();
    }


    private static void swipeLeft(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 400, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 250, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 100, 50, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Lets the given time pass on the main looper. */
    private static Callable<Boolean> idle(final long millis) {
        // Always returns true, so until stops as soon as it has run it once.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
                return true;
            }
        };
    }
}
