// Stand-in for thoughtbot's com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder,
// written for PathMile from its callers; it is not the expandablerecyclerview library itself.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

/**
 * Holder of a group row. A click on the row goes to the adapter, which expands or collapses the
 * group; expand() and collapse() are called whenever the row is bound, for the group's state.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The library passes getAdapterPosition() on unchecked; this stub uses the binding
        // position and drops a click at NO_POSITION.
        int position = getBindingAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onGroupClick(position);
        }
    }

    /** Shows the row as expanded; override to change its look. */
    public void expand() {
    }

    /** Shows the row as collapsed; override to change its look. */
    public void collapse() {
    }
}
