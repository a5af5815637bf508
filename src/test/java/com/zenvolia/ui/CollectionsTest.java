package com.zenvolia.ui;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvolia.R;
import com.zenvolia.TestServer;
import com.zenvolia.model.Result;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.activity.CollectionActivity;
import com.zenvolia.ui.activity.CreateCollectionActivity;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.fragment.HomeFragment;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of Home's collection grid and a collection's own screen. Each test starts from
 * the MainActivity built in openHome, and names get a nanoTime suffix so collections left by other
 * tests never collide.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void openHome() {
        // The flag is cleared before setup() so the activity is built with it already off.
        ZenvoliaEventTracker.getInstance().setIsFTUETutorialOpen(false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted work so Home's fragments and grid exist before a test looks them up.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createCollectionFromHome() {
        main.get().findViewById(R.id.fh_btn_create).performClick();
        // Home is paused here and resumed below, as leaving and coming back would do, before the
        // new tile is expected.
        main.pause();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateCollectionActivity.class.getName(), started.getComponent().getClassName());
        CreateCollectionActivity create = Robolectric.buildActivity(CreateCollectionActivity.class, started).setup().get();
        EditText name = (EditText) create.findViewById(R.id.acrc_et_name);

        name.setText("favorites");
        create.findViewById(R.id.acrc_btn_create).performClick();
        // Lower-case "favorites" is rejected as taken, so the check ignores case against the
        // built-in Favorites collection.
        assertEquals(create.getString(R.string.collection_name_taken), name.getError());
        // A name of one space counts as empty, so blank input never gets through, and the screen
        // stays open.
        name.setText(" ");
        create.findViewById(R.id.acrc_btn_create).performClick();
        assertEquals(create.getString(R.string.collection_name_empty), name.getError());
        assertFalse(create.isFinishing());

        String unique = "Cats " + System.nanoTime();
        name.setText(unique);
        create.findViewById(R.id.acrc_btn_create).performClick();
        assertTrue(create.isFinishing());
        assertTrue(DatabaseHelper.getInstance().collectionExists(unique));

        main.resume();
        // Home shows names upper-cased, so the lookup must use the upper-cased name.
        View tile = tile(unique.toUpperCase());
        assertNotNull(tile);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.ig_giv_overlay).getVisibility());
    }

    @Test
    public void collectionListsItsGifsAndLongPressRemovesOne() throws Exception {
        for (String name : new String[]{"Favorites", "Recents"}) {
            // Iterates a copy, so removals never change the list being looped over.
            for (Result gif : new ArrayList<>(DatabaseHelper.getInstance().getCollection(name).getGifs())) {
                DatabaseHelper.getInstance().removeFromCollection(name, gif.getId());
            }
            TextView empty = (TextView) open(name).findViewById(R.id.fg_tv_no_results);
            assertEquals(View.VISIBLE, empty.getVisibility());
            // Each built-in collection has its own empty message.
            assertEquals(app.getString(name.equals("Favorites") ? R.string.favorites_no_gifs : R.string.recents_no_gifs),
                    empty.getText().toString());
        }

        final String name = "DOGS " + System.nanoTime();
        DatabaseHelper.getInstance().addCollection(name);
        final List<Result> gifs = new ArrayList<>();
        ApiHelper.getApi().getTrending(2, null, null, new ZenvoliaCallback<ZenvoliaResponse>() {
            @Override
            public void onSuccess(ZenvoliaResponse response, Response raw) {
                gifs.addAll(response.getResults());
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError error) {
            }
        });
        // The callback arrives asynchronously, so this polls until both gifs are in.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gifs.size() == 2;
            }
        });
        DatabaseHelper.getInstance().addToCollection(name, gifs.get(0));
        DatabaseHelper.getInstance().addToCollection(name, gifs.get(1));

        RecyclerView list = (RecyclerView) open(name).findViewById(R.id.fg_rv_giflist);
        assertEquals(2, list.getAdapter().getItemCount());
        View gifView = list.getChildAt(0).findViewById(R.id.ig_giv_gifview);
        long now = SystemClock.uptimeMillis();
        // Only a DOWN with no UP, followed by a second of idling, lets the view see a long press.
        gifView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // The first row shows the gif added last, so removing it leaves the first-added gif.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DatabaseHelper.getInstance().getCollection(name).getGifs().size());
        assertEquals(gifs.get(0).getId(), DatabaseHelper.getInstance().getCollection(name).getGifs().get(0).getId());
    }

    @Test
    public void longPressInHomeRemovesCollection() {
        String name = "BIRDS " + System.nanoTime();
        DatabaseHelper.getInstance().addCollection(name);
        tile(name).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(DatabaseHelper.getInstance().collectionExists(name));
        assertNull(tile(name));
    }

    @Test
    public void tapRightAfterADatabaseChangeBeforeRelayoutIsIgnored() {
        View recents = tile("Recents");
        DatabaseHelper.getInstance().addCollection("LATE " + System.nanoTime());
        recents.performClick();
        assertFalse(recents.performLongClick());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Taps the collection's tile in Home and opens the screen it starts. */
    private CollectionActivity open(String name) {
        tile(name).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The Home tile showing the name (all tiles laid out), or null. */
    private View tile(String name) {
        // RecyclerView only creates children for the area it is laid out in. A 1000 x 100000 pixel
        // layout makes every tile a child, so null really means "no such tile".
        RecyclerView grid = null;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                grid = (RecyclerView) fragment.getView().findViewById(R.id.fh_rv_collections);
            }
        }
        // Idling first applies pending adapter updates before the layout.
        ShadowLooper.idleMainLooper();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 100000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (name.contentEquals(((TextView) child.findViewById(R.id.ig_tv_name)).getText())) {
                return child;
            }
        }
        return null;
    }
}
