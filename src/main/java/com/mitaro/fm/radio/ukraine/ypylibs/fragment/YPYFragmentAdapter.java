/*
 * Serves a fixed list of fragments to a ViewPager, one per position.
 */
package com.mitaro.fm.radio.ukraine.ypylibs.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/** The pages of a ViewPager, one fragment each. */
public class YPYFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> listFragments;

    public YPYFragmentAdapter(FragmentManager fm, ArrayList<Fragment> listFragments, ViewPager viewPager) {
        super(fm);
        this.listFragments = listFragments;
        // Pages restored after a recreation are dropped, so the pager shows the new page fragments.
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            String tag = fragment.getTag();
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<item id>, so only
            // this pager's old pages match.
            if (tag != null && tag.startsWith("android:switcher:" + viewPager.getId() + ":")) {
                transaction.remove(fragment);
            }
        }
        // Committed now so the old pages are gone before the pager calls getItem, and allowing
        // state loss so it also works after the state is saved.
        transaction.commitNowAllowingStateLoss();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The list's own instances are handed out, not new ones.
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }
}
