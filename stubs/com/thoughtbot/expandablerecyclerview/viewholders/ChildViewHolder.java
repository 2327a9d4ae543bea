// Stand-in for thoughtbot's com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder,
// written for PathMile from its callers; it is not the expandablerecyclerview library itself.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
