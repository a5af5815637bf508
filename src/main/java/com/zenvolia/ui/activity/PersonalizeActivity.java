package com.zenvolia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolia.R;
import com.zenvolia.model.Tag;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.response.TagsResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.adapter.PersonalizeAdapter;
import com.zenvolia.util.NotificationUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lets the user check the tags they like, or add their own through the search box; Next keeps
 * the checked ones for the personalised content of the main screen.
 */
public class PersonalizeActivity extends BaseActivity {

    /**
     * The only tag category requested; the grid shows the tags of this category plus any the user
     * adds.
     */
    private static final String TAG_CATEGORIES = "explore";

    private PersonalizeAdapter mAdapter;
    private RecyclerView mTagsRV;
    private EditText mSearchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalize);

        // Starts empty so searching and Next work before the tags arrive.
        mAdapter = new PersonalizeAdapter(this);
        mAdapter.updateTags(new ArrayList<Tag>());
        mTagsRV = (RecyclerView) findViewById(R.id.ap_rv_tags);
        mTagsRV.setLayoutManager(new GridLayoutManager(this, 2));
        mTagsRV.setAdapter(mAdapter);

        mSearchET = (EditText) findViewById(R.id.ap_et_search);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every editor action and key event, whatever the actionId; returning
                // true consumes it so the keyboard's default action never runs.
                onSearch();
                return true;
            }
        });
        findViewById(R.id.ap_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });

        ReportHelper.getInstance().personalizeView();
        loadTags();
    }

    private void loadTags() {
        ApiHelper.getApi().getTags(TAG_CATEGORIES, new ZenvoliaCallback<TagsResponse>() {
            @Override
            public void onSuccess(TagsResponse tagsResponse, Response response) {
                // On failure the list keeps whatever it already holds, so tags added by search can
                // still be checked and sent with Next.
                mAdapter.updateTags(tagsResponse.getTags());
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError error) {
                NotificationUtils.showMessage(PersonalizeActivity.this, R.string.could_not_contact_server);
            }
        });
    }

    private void onSearch() {
        String query = mSearchET.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        // A tag already in the list is checked instead of being added a second time.
        if (mAdapter.hasTag(query)) {
            mAdapter.checkmarkExistingTag(query);
        } else {
            mAdapter.prependTag(new Tag(query));
        }
        // A prepended tag sits at position 0; scrolling there brings it into view.
        mTagsRV.scrollToPosition(0);
        // The box is cleared after use, so the report below uses the trimmed text kept in query.
        mSearchET.setText("");

        ArrayList<String> listKeys = new ArrayList<>();
        ArrayList<String> listValues = new ArrayList<>();
        listKeys.add("info");
        listValues.add(query);
        ReportHelper.getInstance().personalizeSearch(listKeys, listValues);
    }

    private void onNext() {
        List<String> selectedTags = mAdapter.getSelectedTags();
        // Stored even when nothing is checked, in which case the list is empty.
        SessionUtils.setPersonalizedTags(selectedTags);

        ArrayList<String> listKeys = new ArrayList<>();
        ArrayList<String> listValues = new ArrayList<>();
        listKeys.add("info");
        // Checked tags "cats" and "dogs" are reported as "cats,dogs".
        listValues.add(TextUtils.join(",", selectedTags));
        ReportHelper.getInstance().personalizeNext(listKeys, listValues);

        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from the main screen does not return here.
        finish();
    }
}
