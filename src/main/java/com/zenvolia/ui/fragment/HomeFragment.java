/*
 * Lists the collections supplied by HomeAdapter in a two-column grid and routes taps on them.
 * onViewCreated binds the views and builds a fresh adapter. onResume reloads the adapter's data,
 * so a collection made in CreateCollectionActivity shows on return. A tap opens the collection by
 * its name, and a long tap starts the removal dialog.
 */
package com.zenvolia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.ui.activity.CreateCollectionActivity;
import com.zenvolia.ui.adapter.HomeAdapter;
import com.zenvolia.util.NavigationUtils;

public class HomeFragment extends Fragment implements HomeAdapter.OnCollectionClickedListener {

    @InjectView(R.id.fh_rv_collections)
    RecyclerView mCollectionsRV;

    private HomeAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        setUpCollectionsRV();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so mAdapter is already set here.
        mAdapter.reloadData();
    }

    private void setUpCollectionsRV() {
        // The adapter is rebuilt with each new view, so none is shared with an earlier
        // RecyclerView.
        mAdapter = new HomeAdapter(getActivity(), false);
        mAdapter.setOnCollectionClickedListener(this);
        mCollectionsRV.setAdapter(mAdapter);
        mCollectionsRV.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    @OnClick(R.id.fh_btn_create)
    void onCreateCollectionClicked() {
        startActivity(new Intent(getActivity(), CreateCollectionActivity.class));
    }

    @Override
    public void onCollectionClicked(Collection collection) {
        // Only the name is passed on to open the collection.
        NavigationUtils.openCollection(getActivity(), collection.getName());
    }

    @Override
    public void onCollectionLongClicked(Collection collection) {
        NavigationUtils.showRemoveCollectionDialog(getActivity(), collection);
    }
}
