package com.zenvolia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.zenvolia.R;
import com.zenvolia.persistance.DatabaseHelper;

/**
 * Asks for the name of a new collection; names are stored upper-cased, as the FunBox stores them.
 */
public class CreateCollectionActivity extends BaseActivity {

    private EditText mNameET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_collection);

        setSupportActionBar((Toolbar) findViewById(R.id.acrc_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.create_collection);

        mNameET = (EditText) findViewById(R.id.acrc_et_name);
        findViewById(R.id.acrc_btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateClicked();
            }
        });
        findViewById(R.id.acrc_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onCreateClicked() {
        // Trimmed before the empty check, so a name of only spaces counts as empty. Example: "
        // party " becomes "PARTY", upper-cased in the default locale.
        String name = mNameET.getText().toString().trim().toUpperCase();
        if (name.isEmpty()) {
            mNameET.setError(getString(R.string.collection_name_empty));
        } else if (DatabaseHelper.getInstance().collectionExists(name)) {
            // The lookup ignores case, so the default collections' names are taken too.
            mNameET.setError(getString(R.string.collection_name_taken));
        } else {
            // Finishes only on success. Errors keep the screen open with the message on the field.
            DatabaseHelper.getInstance().addCollection(name);
            finish();
        }
    }
}
