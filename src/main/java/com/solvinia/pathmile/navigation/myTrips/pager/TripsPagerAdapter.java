/*
 * Supplies the My Trips tabs to a ViewPager. getPageTitle reads a fixed title array, getItem
 * builds a new fragment for the requested position, and getCount reports three. When the
 * constructor receives a Bundle, that Bundle is set as the arguments of each fragment that is
 * built.
 */
package com.solvinia.pathmile.navigation.myTrips.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvinia.pathmile.navigation.myTrips.business.BusinessTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.categorise.view.PersonalTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.list.view.UnCategorisedFragment;

/**
 * Three fixed tabs; the positions 0, 1, 2 must match the order of titles and of the branches in getItem.
 */
public final class TripsPagerAdapter extends FragmentPagerAdapter {
    private final Bundle arguments;
    private final String[] titles;

    public TripsPagerAdapter(FragmentManager fragmentManager, Bundle arguments) {
        super(fragmentManager);
        this.arguments = arguments;
        // Index order sets the tab order; changing it without changing getItem mislabels the tabs.
        this.titles = new String[]{"Personal", "Uncategorised", "Business"};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions come from getCount, so they run from 0 to 2; any other index throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Only 0 and 1 are tested; any other position, such as 2 or 7, falls through to the
        // business branch.
        if (position == 0) {
            fragment = PersonalTripsFragment.Companion.newInstance("PersonalFragment");
            // When no Bundle was given, the fragment keeps whatever arguments newInstance set up.
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
        } else if (position == 1) {
            fragment = UnCategorisedFragment.FACTORY.newInstance("UnCategorisedFragment");
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
        } else {
            fragment = BusinessTripsFragment.Factory.newInstance("BusinessFragment");
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the length of titles and the branches in getItem; a larger count would make
        // getPageTitle throw.
        return 3;
    }
}
