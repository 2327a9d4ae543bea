/*
 * Feeds the six-page feature walkthrough to a ViewPager and holds, per page, a title and a
 * description string resource for the hosting screen to read. getItem maps positions 0 to 4 to one
 * fragment type each and sends every other index to NotesParkingTollsFragment, each created
 * through its factory with its own class name as the item. The two resource lists are built once
 * in the constructor in page order, so index i of each list belongs to the page at position i.
 */
package com.solvinia.pathmile.walkthroughs.walkThrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.walkthroughs.walkThrough.pages.CustomPurposesFragment;
import com.solvinia.pathmile.walkthroughs.walkThrough.pages.DriveClassificationFragment;
import com.solvinia.pathmile.walkthroughs.walkThrough.pages.MileageReportsFragment;
import com.solvinia.pathmile.walkthroughs.walkThrough.pages.MileageTrackingFragment;
import com.solvinia.pathmile.walkthroughs.walkThrough.pages.NotesParkingTollsFragment;
import com.solvinia.pathmile.walkthroughs.walkThrough.pages.TeamMileageFragment;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WalkThroughPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must agree with the six entries in each resource list and with the cases in getItem; a
     * larger count without more cases would show NotesParkingTollsFragment on every extra page.
     */
    private static final int PAGE_COUNT = 6;
    private final ArrayList<Integer> titleResIds;
    private final ArrayList<Integer> descriptionResIds;

    /**
     * Both getters hand out the live lists rather than copies, so a change made by one caller is
     * seen by every later reader.
     */
    public final ArrayList<Integer> getTitleResIds() {
        return this.titleResIds;
    }

    public final ArrayList<Integer> getDescriptionResIds() {
        return this.descriptionResIds;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch(position) {
            case 0:
                fragment = MileageTrackingFragment.factory.newInstance("MileageTrackingFragment");
                break;
            case 1:
                fragment = TeamMileageFragment.factory.newInstance("TeamMileageFragment");
                break;
            case 2:
                fragment = DriveClassificationFragment.factory.newInstance("DriveClassificationFragment");
                break;
            case 3:
                fragment = MileageReportsFragment.factory.newInstance("MileageReportsFragment");
                break;
            case 4:
                fragment = CustomPurposesFragment.factory.newInstance("CustomPurposesFragment");
                break;
            // Position 5 lands here, as would any index beyond the count.
            default:
                fragment = NotesParkingTollsFragment.factory.newInstance("NotesParkingTollsFragment");
        }

        return fragment;
    }

    public WalkThroughPagerAdapter(FragmentManager fragmentManager) {
        // Behavior 1 resumes only the current page; the other pages go no further than started.
        super(fragmentManager, 1);
        // Title of page i sits at index i, e.g. position 2 uses walkthrough_3_title; the
        // description list follows the same order.
        this.titleResIds = CollectionsKt.arrayListOf(new Integer[]{R.string.walkthrough_1_title, R.string.walkthrough_2_title, R.string.walkthrough_3_title, R.string.walkthrough_4_title, R.string.walkthrough_5_title, R.string.walkthrough_6_title});
        this.descriptionResIds = CollectionsKt.arrayListOf(new Integer[]{R.string.walkthrough_1_description, R.string.walkthrough_2_description, R.string.walkthrough_3_description, R.string.walkthrough_4_description, R.string.walkthrough_5_description, R.string.walkthrough_6_description});
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
    }

}
