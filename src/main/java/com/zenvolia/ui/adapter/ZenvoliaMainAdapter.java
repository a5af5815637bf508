/*
 * Supplies the main screen's pages to a pager, mapping each pager position to a logical page
 * number and building a new fragment for it. On the first app start an extra leading page is
 * shown; afterwards every position is shifted by one so that page is skipped. getItem, getCount
 * and getPageTitle all read the same flag, which disableFirstAppStartConfiguration can clear
 * later.
 */
package com.zenvolia.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvolia.model.ZenvoliaConfig;
import com.zenvolia.ui.fragment.HomeFragment;
import com.zenvolia.ui.fragment.MusicGifFragment;
import com.zenvolia.ui.fragment.ShareContentFragment;
import com.zenvolia.ui.fragment.TagsGifFragment;
import com.zenvolia.ui.fragment.TrendingGifFragment;
import com.zenvolia.util.ZenvoliaApp;
import com.zenvolia.util.ZenvoliaEventTracker;

public class ZenvoliaMainAdapter extends FragmentStatePagerAdapter {

    /**
     * Logical page numbers; except on the first start, getItem shifts pager positions up by one, so
     * pager position 0 maps to POSITION_HOME.
     */
    public static final int POSITION_SPECIAL = 0;
    public static final int POSITION_HOME = 1;
    public static final int POSITION_REACTIONS = 2;
    public static final int POSITION_EXPLORE = 3;
    public static final int POSITION_TRENDING = 4;
    public static final int POSITION_MUSIC = 5;

    /**
     * Indexed by logical page number and used for page titles and the explore fragment's tag.
     */
    private static final String[] CATEGORIES = {"", "home", "reactions", "explore", "trending", "music"};
    private boolean mFirstAppStart;

    public ZenvoliaMainAdapter(FragmentManager fm) {
        super(fm);
        int appStartCount = ZenvoliaEventTracker.getInstance().getAppStartCount();
        // Decided once, at construction, from the app start count.
        this.mFirstAppStart = appStartCount == 1;
    }

    public boolean isFirstAppStartConfiguration() {
        return this.mFirstAppStart;
    }

    public void disableFirstAppStartConfiguration(){
        // Flipping the flag changes count, page mapping and titles together; this method itself
        // sends no change notification.
        this.mFirstAppStart = false;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first start has the POSITION_SPECIAL page.
        if (!mFirstAppStart) {
            position = position + 1;
        }
        Fragment fragment;
        switch (position) {
            case POSITION_SPECIAL:
                fragment = new ShareContentFragment();
                break;
            case POSITION_HOME:
                fragment = new HomeFragment();
                break;
            case POSITION_REACTIONS:
                ZenvoliaConfig config = ZenvoliaConfig.load(ZenvoliaApp.getInstance());
                // The reactions page loads from the config's share-tags URL only when a config
                // loads, the invite flow is on and the app has started at least twice; otherwise
                // it uses the fixed "sharetags" tag.
                if(config != null && config.isInviteFlow() && ZenvoliaEventTracker.getInstance().getAppStartCount() >= 2){
                    fragment = TagsGifFragment.newPathInstance(config.getShareTagsUrl());
                }else{
                    fragment = TagsGifFragment.newInstance("sharetags");
                }
                break;
            case POSITION_EXPLORE:
                fragment = TagsGifFragment.newInstance(CATEGORIES[position]);
                break;
            case POSITION_TRENDING:
                fragment = TrendingGifFragment.newInstance();
                break;
            case POSITION_MUSIC:
                fragment = MusicGifFragment.newInstance();
                break;
            default:
                fragment = TagsGifFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Six pages on the first start, five after. For example, after the first start pager
        // position 4 maps to page 5, the music page.
        return this.mFirstAppStart ? CATEGORIES.length : CATEGORIES.length - 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // After the first start, pager position 2 reads CATEGORIES[3] and is titled "EXPLORE".
        int correctIndex = this.mFirstAppStart ? position : position + 1;
        return CATEGORIES[correctIndex].toUpperCase();
    }
}
