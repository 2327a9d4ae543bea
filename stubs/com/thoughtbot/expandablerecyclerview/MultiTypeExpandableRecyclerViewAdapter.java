// Stand-in for thoughtbot's
// com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter, written for
// PathMile from its callers; it is not the expandablerecyclerview library itself.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * An expandable adapter whose group and child rows may each have several view types. Subclasses
 * give the types in getGroupViewType/getChildViewType and say which are which in
 * isGroup/isChild.
 */
public abstract class MultiTypeExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends ExpandableRecyclerViewAdapter<GVH, CVH> {

    public MultiTypeExpandableRecyclerViewAdapter(List<? extends ExpandableGroup<?>> groups) {
        super(groups);
    }

    public int getGroupViewType(int position, ExpandableGroup<?> group) {
        return GROUP;
    }

    public int getChildViewType(int position, ExpandableGroup<?> group, int childIndex) {
        return CHILD;
    }

    public boolean isGroup(int viewType) {
        return viewType == GROUP;
    }

    public boolean isChild(int viewType) {
        return viewType == CHILD;
    }

    @Override
    public int getItemViewType(int position) {
        int[] unflattened = getUnflattenedPosition(position);
        ExpandableGroup<?> group = getGroups().get(unflattened[0]);
        if (unflattened[1] < 0) {
            return getGroupViewType(position, group);
        }
        return getChildViewType(position, group, unflattened[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isGroup(viewType)) {
            return createGroupViewHolder(parent, viewType);
        }
        if (isChild(viewType)) {
            return onCreateChildViewHolder(parent, viewType);
        }
        throw new IllegalArgumentException("viewType is not valid");
    }
}
