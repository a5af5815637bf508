package com.zenvolia.ui;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvolia.R;
import com.zenvolia.StartApp;
import com.zenvolia.TestServer;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.activity.PersonalizeActivity;
import com.zenvolia.ui.adapter.PersonalizeAdapter;
import com.zenvolia.ui.adapter.ShareScreenAdapter;
import com.zenvolia.ui.fragment.ShareContentFragment;
import com.zenvolia.util.SessionUtils;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalizeTest {

    @Test
    public void notNowPersonalizesTheFirstStartPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> reports = TestServer.start().reports();
        // Only reports after this index belong to this test.
        int before = reports.size();
        // Set before launch so StartApp.launch() takes this bucket's path.
        ZenvoliaEventTracker.getInstance().setFunboxBucket(0);
        Activity tutorial = StartApp.launch();
        tutorial.findViewById(R.id.ft_tv_not_now).performClick();
        assertTrue(tutorial.isFinishing());

        final PersonalizeActivity personalize = Robolectric.buildActivity(PersonalizeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView tags = (RecyclerView) personalize.findViewById(R.id.ap_rv_tags);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getAdapter().getItemCount() == 10;
            }
        });
        // Row 0 is checked, then row 1 is checked and unchecked. That is three check reports and
        // one tag left checked.
        for (int row : new int[]{0, 1, 1}) {
            tags.getChildAt(row).performClick();
            ShadowLooper.idleMainLooper();
        }
        EditText search = (EditText) personalize.findViewById(R.id.ap_et_search);
        // Searched tags count as checked and are stored lower-cased. The saved order is latest
        // first: dance, sad, then the row 0 tag.
        search.setText("sad");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText("DANCE");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) tags.getChildAt(1).findViewById(R.id.igp_cb_checked)).isChecked());
        assertEquals(3, ((PersonalizeAdapter) tags.getAdapter()).getTagsCheckedCount());

        personalize.findViewById(R.id.ap_btn_next).performClick();
        assertEquals(Arrays.asList("dance", "sad", "cats"), SessionUtils.getPersonalizedTags());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ShareContentFragment first = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareContentFragment) {
                first = (ShareContentFragment) fragment;
            }
        }
        final RecyclerView list = (RecyclerView) first.getView().findViewById(R.id.fg_rv_giflist);
        final ShareScreenAdapter gifs = (ShareScreenAdapter) list.getAdapter();
        // 5 gifs for each tag, "sad" too, then the shared stream, then the share tags.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolling to the end makes the adapter fetch more. The wait ends once items
                // follow the share list.
                list.scrollToPosition(gifs.getItemCount() - 1);
                return gifs.getItemCount() > gifs.getShareListCount();
            }
        });
        assertTrue(gifs.getShareableGif(0).getTags().contains("dance"));
        // Following the comment above, index 5 is the first gif of the "sad" block.
        assertEquals("1005", gifs.getShareableGif(5).getId());
        assertTrue(gifs.getShareableGif(10).getTags().contains("cats"));
        int checkReports = 0;
        // Searches add no check reports; only the three clicks do.
        for (String report : reports.subList(before, reports.size())) {
            checkReports += report.contains("_prsnlz_check ") || report.contains("_prsnlz_uncheck ") ? 1 : 0;
        }
        assertEquals(3, checkReports);
    }
}
