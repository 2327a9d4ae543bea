/*
 * Binds a list of team members and pending invites to rows. In invite mode it lets the user reveal
 * a per-row delete button and reports the chosen row through a callback. onAttachedToRecyclerView
 * stores the list view that removeMember, enableDeleteButton, setMembers and the click handlers
 * later use, so the adapter must be attached before those calls. Each row slides its manage layout
 * open or closed with animated ConstraintSet changes, and expandedPosition tracks the row last
 * opened so that opening another row closes it. After the member count changes, the list's height
 * is set by hand to 57 dp per row.
 */
package com.solvinia.pathmile.manageteam.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;
import com.solvinia.pathmile.util.DisplayUtils;

import androidx.transition.TransitionManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder> {
    /**
     * Invoked with a MemberAction by the delete button handler, and only while inviteMode is true.
     */
    private final Function1<MemberAction, Unit> onInviteClick;
    private final Context context;
    /**
     * When true, rows may show delete icons under the role rules in onBindViewHolder. When false,
     * rows show arrows and no delete icon.
     */
    private boolean inviteMode;
    private List<GetAllMembersResponse> members;
    /**
     * Set in onAttachedToRecyclerView. Any read before that goes through the checks below, which
     * throw.
     */
    private RecyclerView recyclerView;
    private final int currentUserId;
    /**
     * Role ids are compared numerically. A row whose role id is at or below this value loses its
     * delete icon unless canEditAll is set or the row is an invite.
     */
    private final int currentRoleId;
    private final boolean canEditAll;
    /**
     * Adapter position of the row whose manage layout was last slid open, or -1 when no row has
     * been opened.
     */
    private int expandedPosition;

    /**
     * Returns the attached list, or throws UninitializedPropertyAccessException if
     * onAttachedToRecyclerView has not run yet.
     */
    private final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        return recyclerView;
    }

    /**
     * Pins the child's start to the container's start and its end to the container's end with an
     * 80 dp margin, leaving an 80 dp strip at the end. The change is animated.
     */
    private final void slideOpen(View parentLayout, ConstraintLayout customLayout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(customLayout);
        // Anchors 6 and 7 are ConstraintSet.START and ConstraintSet.END.
        constraintSet.connect(parentLayout.getId(), 6, customLayout.getId(), 6, 0);
        constraintSet.connect(parentLayout.getId(), 7, customLayout.getId(), 7, DisplayUtils.INSTANCE.dpToPx(80.0F, this.context));
        // This must come before applyTo so the constraint change animates instead of jumping into
        // place.
        TransitionManager.beginDelayedTransition(customLayout);
        constraintSet.applyTo(customLayout);
    }

    /**
     * Reverses slideOpen: the child again spans the container from edge to edge with no margin,
     * and the change is animated.
     */
    private final void slideClosed(View parentLayout, ConstraintLayout customLayout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(customLayout);
        // Clearing first removes whatever start and end constraints the child had before they are
        // connected again.
        constraintSet.clear(parentLayout.getId(), 6);
        constraintSet.clear(parentLayout.getId(), 7);
        constraintSet.connect(parentLayout.getId(), 6, customLayout.getId(), 6, 0);
        constraintSet.connect(parentLayout.getId(), 7, customLayout.getId(), 7, 0);
        TransitionManager.beginDelayedTransition(customLayout);
        constraintSet.applyTo(customLayout);
    }

    /**
     * Removes the row at position from the backing list, rebinds every row and resizes the list
     * view. remove(item) drops the first element equal to that item, which is the one at position
     * unless an earlier element is equal to it.
     */
    public final void removeMember(int position) {
        GetAllMembersResponse item = (GetAllMembersResponse)this.members.get(position);
        this.members.remove(item);
        this.notifyDataSetChanged();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        // For example, 3 remaining members give a height of 3 × 57 dp, converted to pixels.
        lp.height = this.members.size() * DisplayUtils.INSTANCE.dpToPx(57.0F, this.context);
    }

    /**
     * Re-enables a delete button that the click handler disabled. Nothing happens when no holder
     * is bound at that position, for instance when the row has scrolled off screen.
     */
    public final void enableDeleteButton(int position) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            View find = viewHolder.itemView.findViewById(R.id.btnDelete);
            Intrinsics.checkNotNullExpressionValue(find, "viewHolder.itemView.find…TextView>(R.id.btnDelete)");
            ((TextView)find).setEnabled(true);
        }
    }

    /**
     * Rebinds every row so that delete icons and arrows switch over at once.
     */
    public final void setInviteMode(boolean newMode) {
        this.inviteMode = newMode;
        this.notifyDataSetChanged();
    }

    /**
     * The list is stored by reference, not copied, so removeMember also changes the caller's list.
     */
    public MembersAdapter(Context context, List<GetAllMembersResponse> members, int currentUserId, int currentRoleId, boolean canEditAll, Function1<? super MemberAction, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(members, "members");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.context = context;
        this.members = members;
        this.currentUserId = currentUserId;
        this.currentRoleId = currentRoleId;
        this.canEditAll = canEditAll;
        this.onInviteClick = (Function1<MemberAction, Unit>) callback;
        // -1 means no row is open yet.
        this.expandedPosition = -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.recyclerView = recyclerView;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_team_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewHolder, "viewHolder");
        return new MemberViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        GetAllMembersResponse item = (GetAllMembersResponse)this.members.get(position);
        holder.getEmailText().setText(item.getName());
        holder.getDivider().setVisibility(View.VISIBLE);
        // The divider is reset to visible first because holders are reused. Only the last row
        // hides it.
        if (position == this.getItemCount() - 1) {
            holder.getDivider().setVisibility(View.GONE);
        }

        // In invite mode, getRoleId and getUserId must be non-null, or checkNotNull throws.
        if (this.inviteMode) {
            Integer roleId = item.getRoleId();
            Intrinsics.checkNotNull(roleId);
            // For example, with currentRoleId 2, a member row with role id 1 or 2 gets no icon
            // unless canEditAll is true. A row with role id 3, or any invite row, shows the icon.
            if (roleId.intValue() <= this.currentRoleId && !this.canEditAll && !Intrinsics.areEqual(item.getType(), "invite")) {
                holder.getDeleteIcon().setVisibility(View.GONE);
            } else {
                holder.getDeleteIcon().setVisibility(View.VISIBLE);
            }

            Integer userId = item.getUserId();
            Intrinsics.checkNotNull(userId);
            // A member row for the current user never shows the icon. This overrides the rule
            // above even when canEditAll is true.
            if (userId.intValue() == this.currentUserId && Intrinsics.areEqual(item.getType(), "member")) {
                holder.getDeleteIcon().setVisibility(View.GONE);
            }

            holder.getArrowIcon().setVisibility(View.GONE);
        } else {
            // Outside invite mode the row itself is slid closed and the arrow replaces the delete
            // icon.
            View itemView = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
            this.slideClosed(itemView, holder.getCustomLayout());
            holder.getDeleteIcon().setVisibility(View.GONE);
            ViewExtensionsKt.setVisible(holder.getArrowIcon());
        }

        ConstraintLayout manageLayout = holder.getCustomManageLayout();
        ConstraintLayout customLayout = holder.getCustomLayout();
        // The manage layout is closed on every bind, so a reused holder never shows another row's
        // open state. expandedPosition is not reset here.
        this.slideClosed(manageLayout, customLayout);
        // Member rows show only the name, in emailText. Every other type shows the name in
        // invitedEmailText and the label in requestText.
        if (Intrinsics.areEqual(item.getType(), "member")) {
            holder.getEmailText().setVisibility(View.VISIBLE);
            holder.getInvitedEmailText().setVisibility(View.GONE);
            holder.getRequestText().setVisibility(View.GONE);
        } else {
            holder.getInvitedEmailText().setText(item.getName());
            holder.getRequestText().setText(item.getLabel());
            holder.getEmailText().setVisibility(View.GONE);
            holder.getInvitedEmailText().setVisibility(View.VISIBLE);
            holder.getRequestText().setVisibility(View.VISIBLE);
        }

        // Opening this row closes the row recorded in expandedPosition, if that row differs and is
        // still bound, and restores its delete icon.
        holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                holder.getDeleteIcon().setVisibility(View.GONE);
                MembersAdapter.this.slideOpen(holder.getCustomManageLayout(), holder.getCustomLayout());
                if (expandedPosition != holder.getAdapterPosition()) {
                    MemberViewHolder previousHolder = (MemberViewHolder)getRecyclerView().findViewHolderForAdapterPosition(expandedPosition);
                    if (previousHolder != null) {
                        previousHolder.getDeleteIcon().setVisibility(View.VISIBLE);
                        holder.getArrowIcon().setVisibility(View.GONE);
                        MembersAdapter.this.slideClosed(previousHolder.getCustomManageLayout(), previousHolder.getCustomLayout());
                    }
                }

                // The stored position is kept while scrolling. If the old row is off screen,
                // nothing is closed for it here, but its next bind closes it.
                expandedPosition = holder.getAdapterPosition();
            }
        });
        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Integer roleId = item.getRoleId();
                Intrinsics.checkNotNull(roleId);
                // Other members qualify by role or edit rights (never oneself); pending invites always qualify.
                boolean removable = false;
                // For example, with currentRoleId 2, a member with role id 3 and a different user
                // id is removable. A member with role id 2 is removable only when canEditAll is
                // true.
                if (roleId > currentRoleId || canEditAll) {
                    Integer userId = item.getUserId();
                    Intrinsics.checkNotNull(userId);
                    removable = userId != currentUserId;
                }

                if (!removable && !Intrinsics.areEqual(item.getType(), "invite")) {
                    return;
                }

                // Outside invite mode the tap is ignored. The button is disabled first, so
                // repeated taps send only one action until enableDeleteButton runs for that
                // position.
                if (inviteMode) {
                    holder.getDeleteButton().setEnabled(false);
                    Function1<MemberAction, Unit> callback = onInviteClick;
                    Integer userId = item.getUserId();
                    Intrinsics.checkNotNull(userId);
                    int memberId = userId;
                    String type = item.getType();
                    Intrinsics.checkNotNull(type);
                    // The holder's current adapter position is sent, not the position from bind
                    // time, which can be out of date after removals.
                    int adapterPosition = holder.getAdapterPosition();
                    callback.invoke(new MemberAction(memberId, type, adapterPosition));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    /**
     * Replaces the list and rebinds every row. It then sizes the list view to the full display
     * width and 57 dp per member; for example, 4 members give 228 dp in pixels.
     */
    public final void setMembers(List<GetAllMembersResponse> members) {
        Intrinsics.checkNotNullParameter(members, "members");
        this.members = members;
        this.notifyDataSetChanged();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        lp.width = resources.getDisplayMetrics().widthPixels;
        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        lp = recyclerView.getLayoutParams();
        lp.height = this.members.size() * DisplayUtils.INSTANCE.dpToPx(57.0F, this.context);
    }

    /**
     * Holds a row's views, looked up once per inflated row and reused on every bind.
     */
    public final class MemberViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView deleteButton;
        private ConstraintLayout customLayout;
        private ConstraintLayout customManageLayout;
        private ImageView deleteIcon;
        private ImageView arrowIcon;
        private TextView invitedEmailText;
        private TextView emailText;
        private TextView requestText;

        public final View getDivider() {
            return this.divider;
        }

        public final TextView getDeleteButton() {
            return this.deleteButton;
        }

        public final ConstraintLayout getCustomLayout() {
            return this.customLayout;
        }

        public final ConstraintLayout getCustomManageLayout() {
            return this.customManageLayout;
        }

        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public final ImageView getArrowIcon() {
            return this.arrowIcon;
        }

        public final TextView getInvitedEmailText() {
            return this.invitedEmailText;
        }

        public final TextView getEmailText() {
            return this.emailText;
        }

        public final TextView getRequestText() {
            return this.requestText;
        }

        /**
         * Each lookup throws NullPointerException through checkNotNullExpressionValue if the
         * inflated layout lacks that id.
         */
        public MemberViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Intrinsics.checkNotNullParameter(itemLayoutView, "itemLayoutView");
            View view = itemLayoutView.findViewById(R.id.txtEmail);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.txtEmail)");
            this.emailText = (TextView)view;
            view = itemLayoutView.findViewById(R.id.txtEmailInvited);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.txtEmailInvited)");
            this.invitedEmailText = (TextView)view;
            view = itemLayoutView.findViewById(R.id.txtRequest);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.txtRequest)");
            this.requestText = (TextView)view;
            view = itemLayoutView.findViewById(R.id.deleteIcon);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.deleteIcon)");
            this.deleteIcon = (ImageView)view;
            view = itemLayoutView.findViewById(R.id.imgArrow);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.imgArrow)");
            this.arrowIcon = (ImageView)view;
            view = itemLayoutView.findViewById(R.id.btnDelete);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.btnDelete)");
            this.deleteButton = (TextView)view;
            view = itemLayoutView.findViewById(R.id.customManageTeamLayout);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewB…d.customManageTeamLayout)");
            // customLayout is the container, and customManageLayout is the child that slideOpen
            // and slideClosed move inside it.
            this.customLayout = (ConstraintLayout)view;
            view = itemLayoutView.findViewById(R.id.customManageTeam);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById(R.id.customManageTeam)");
            this.customManageLayout = (ConstraintLayout)view;
            view = itemLayoutView.findViewById(R.id.line);
            Intrinsics.checkNotNullExpressionValue(view, "itemLayoutView.findViewById<View>(R.id.line)");
            this.divider = view;
        }
    }
}
