/*
 * Supplies the two pages of the permissions walkthrough to a ViewPager: position 0 yields a
 * LocationPermissionFragment and any other position a StoragePermissionFragment, each built
 * through its static factory with a fixed item string.
 */
package com.solvinia.pathmile.walkthroughs.permissionsWalkThrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionsPagerAdapter extends FragmentPagerAdapter {
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the zero-based index, e.g. position 1 gives "Page 1".
        return "Page " + position;
    }

    // First page asks for location, every other page for storage
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch(position) {
            case 0:
                fragment = LocationPermissionFragment.factory.newInstance("LocationFragment");
                return fragment;
            default:
                fragment = StoragePermissionFragment.factory.newInstance("StorageFragment");
                return fragment;
        }
    }

    @Override
    public int getCount() {
        // Fixed at 2; getItem treats every position except 0 as storage.
        return 2;
    }

    public PermissionsPagerAdapter(FragmentManager fragmentManager) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
        // resumed.
        super(fragmentManager, 1);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
    }
}
