// Stand-in for net.cachapa.expandablelayout.ExpandableLayout, written for PathMile from its
// callers; it is not the ExpandableLayout library itself.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that is either expanded, at its full measured height, or collapsed, at zero
 * height. It starts collapsed and changes at once, without animation.
 */
public class ExpandableLayout extends FrameLayout {

    /** Expansion states reported to the listener. */
    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    /** Told each time the expansion changes. */
    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private boolean expanded = false;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    /**
     * The library reads its start state, duration and orientation from these attributes; this stub
     * hands them only to FrameLayout.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    public void setExpanded(boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        requestLayout();
        if (listener != null) {
            // The library also reports EXPANDING or COLLAPSING with in-between fractions while
            // animating; this stub sends only the final state.
            listener.onExpansionUpdate(expanded ? 1f : 0f, expanded ? State.EXPANDED : State.COLLAPSED);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }
}
