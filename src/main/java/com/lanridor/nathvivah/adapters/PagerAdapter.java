/*
 * Supplies the tabbed main screen's pages: each tab position maps to a new fragment for recent,
 * random, preferred-match, favourite or contact profiles. The number of tabs comes from the
 * constructor.
 */
package com.lanridor.nathvivah.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanridor.nathvivah.fragments.MyContactsFragment;
import com.lanridor.nathvivah.fragments.MyFavouriteFragment;
import com.lanridor.nathvivah.fragments.PreferedMatchFragment;
import com.lanridor.nathvivah.fragments.RandomProfilesFragment;
import com.lanridor.nathvivah.fragments.RecentProfilesFragments;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The number of pages reported to the ViewPager, fixed when the adapter is built.
     */
    int tabCount;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.tabCount = NumOfTabs;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 4 each build a new fragment. Any other position returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new RecentProfilesFragments();
                break;
            case 1:
                fragment = new RandomProfilesFragment();
                break;
            case 2:
                fragment = new PreferedMatchFragment();
                break;
            case 3:
                fragment = new MyFavouriteFragment();
                break;
            case 4:
                fragment = new MyContactsFragment();
                break;
            default:
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        // A count above five would ask getItem for positions it maps to null.
        return tabCount;
    }
}
