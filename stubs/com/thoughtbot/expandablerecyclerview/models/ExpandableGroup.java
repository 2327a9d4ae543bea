// Stand-in for thoughtbot's com.thoughtbot.expandablerecyclerview.models.ExpandableGroup, written
// for PathMile from its callers; it is not the expandablerecyclerview library itself.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * A group row with a title and the items shown as its child rows when it is expanded.
 */
public class ExpandableGroup<T> {

    /**
     * The library's ExpandableGroup is Parcelable; this stub is not.
     */
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    /** Number of child rows; a group without an item list has none. */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String toString() {
        return "ExpandableGroup{title='" + title + "', items=" + items + "}";
    }
}
