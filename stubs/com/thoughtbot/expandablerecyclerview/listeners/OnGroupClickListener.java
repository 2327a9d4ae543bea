// Stand-in for thoughtbot's com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener,
// written for PathMile from its callers; it is not the expandablerecyclerview library itself.
package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * Told when a group row is clicked.
 */
public interface OnGroupClickListener {

    /**
     * @param flatPos the row's position in the adapter
     * @return true if the group is expanded after the click
     */
    boolean onGroupClick(int flatPos);
}
