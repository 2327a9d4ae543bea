// Stand-in for thoughtbot's com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter,
// written for PathMile from its callers; it is not the expandablerecyclerview library itself.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter over groups: each group is one row, followed by one row per item while
 * it is expanded. Groups start collapsed; clicking a group row expands or collapses it.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {

    /** View type of a child row. */
    public static final int CHILD = 1;
    /** View type of a group row. */
    public static final int GROUP = 2;

    private final List<? extends ExpandableGroup<?>> groups;
    /**
     * Expansion is kept per group object, by identity, so it follows a group that moves in the
     * list. The library instead keeps one flag per group index, which it can also save and restore
     * with the adapter's instance state; this stub cannot.
     */
    private final Set<ExpandableGroup<?>> expandedGroups = Collections.newSetFromMap(new IdentityHashMap<>());

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup<?>> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup<?> group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup<?> group, int childIndex);

    public List<? extends ExpandableGroup<?>> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(ExpandableGroup<?> group) {
        return expandedGroups.contains(group);
    }

    /**
     * Where a flat position falls: the group's index, and the item's index within the group or -1
     * for the group row itself.
     */
    protected int[] getUnflattenedPosition(int flatPosition) {
        int position = 0;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            if (position == flatPosition) {
                return new int[]{groupIndex, -1};
            }
            position++;
            ExpandableGroup<?> group = groups.get(groupIndex);
            if (isGroupExpanded(group)) {
                int count = group.getItemCount();
                if (flatPosition < position + count) {
                    return new int[]{groupIndex, flatPosition - position};
                }
                position += count;
            }
        }
        throw new IndexOutOfBoundsException("No row at flat position " + flatPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup<?> group : groups) {
            count++;
            if (isGroupExpanded(group)) {
                count += group.getItemCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getUnflattenedPosition(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GROUP:
                return createGroupViewHolder(parent, viewType);
            case CHILD:
                return onCreateChildViewHolder(parent, viewType);
            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

    protected GVH createGroupViewHolder(ViewGroup parent, int viewType) {
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.setOnGroupClickListener(this);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] unflattened = getUnflattenedPosition(position);
        ExpandableGroup<?> group = groups.get(unflattened[0]);
        if (unflattened[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            if (isGroupExpanded(group)) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, unflattened[1]);
        }
    }

    /**
     * Expands the clicked group if it is collapsed, or collapses it if it is expanded.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        int[] unflattened = getUnflattenedPosition(flatPos);
        if (unflattened[1] >= 0) {
            return false;
        }
        ExpandableGroup<?> group = groups.get(unflattened[0]);
        int count = group.getItemCount();
        boolean expand = !isGroupExpanded(group);
        if (expand) {
            expandedGroups.add(group);
        } else {
            expandedGroups.remove(group);
        }
        notifyItemChanged(flatPos);
        if (count > 0) {
            if (expand) {
                notifyItemRangeInserted(flatPos + 1, count);
            } else {
                notifyItemRangeRemoved(flatPos + 1, count);
            }
        }
        return expand;
    }
}
