/*
 * Shows members as rows with a name, a read-only checkbox and a divider. selectMember is how
 * selection changes here: it unchecks every member, checks the chosen one and asks RecyclerView to
 * rebind all rows, and onBindViewHolder then copies each member's checked flag onto its checkbox.
 * The adapter keeps the caller's list itself, so outside changes to that list appear on the next
 * bind.
 */
package com.solvinia.pathmile.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder> {

  /**
   * The caller's list; checked flags live on the member objects, not in the adapter.
   */
  private final List<GetAllMembersResponse> members;

  /**
   * Returns the member at position, and an out-of-range position throws from List.get. If that
   * member is already checked, nothing changes and no rebind happens. Otherwise, with four rows
   * and row 1 checked, selecting row 3 clears rows 0 to 3, checks row 3 and rebinds the range from
   * 0 with a count of 4.
   */
  public final GetAllMembersResponse selectMember(int position) {

    GetAllMembersResponse selectedMember = this.members.get(position);

    if (!selectedMember.getChecked()) {

      Iterable allMembers = this.members;
      Collection mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(allMembers, 10));

      for (Object element : allMembers) {
        GetAllMembersResponse it = (GetAllMembersResponse) element;
        it.setChecked(false);
        mapped.add(Unit.INSTANCE);
      }
      selectedMember.setChecked(true);

      // The whole range is refreshed because the previously checked row can be anywhere in the
      // list.
      this.notifyItemRangeChanged(0, this.members.size());
    }

    return selectedMember;
  }

  public void onBindViewHolder(@NotNull MemberViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    holder.getNameView().setText(this.members.get(position).getName());
    holder.getCheckBox().setChecked(this.members.get(position).getChecked());

    // Disabled so a tap does not toggle the box; the box only mirrors the member's flag.
    holder.getCheckBox().setEnabled(false);

    // Because rows are recycled, both ends of the divider are reconnected on every bind. A row
    // that was once last therefore does not keep its full-width start when it is reused in the
    // middle.
    ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(holder.getRoot());

    constraintSet.connect(holder.getDivider().getId(),
      ConstraintSet.END,
      holder.getRoot().getId(),
      ConstraintSet.END,
      0);

    // The last row's divider spans the full width; others start under the name.
    if (position == this.members.size() - 1) {
      constraintSet.connect(
        holder.getDivider().getId(),
        ConstraintSet.START,
        holder.getRoot().getId(),
        ConstraintSet.START,
        0
      );
    } else {
      constraintSet.connect(
        holder.getDivider().getId(),
        ConstraintSet.START,
        holder.getNameView().getId(),
        ConstraintSet.START,
        0
      );
    }


    constraintSet.applyTo(holder.getRoot());
  }

  @NotNull
  public MemberViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // Inflated with attachToRoot false because RecyclerView attaches the row itself.
    View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkbox, parent, false);
    Intrinsics.checkNotNullExpressionValue(viewHolder, "viewHolder");
    return new MemberViewHolder(viewHolder);
  }

  public int getItemCount() {
    return this.members.size();
  }

  /**
   * The list is stored as given, and getItemCount follows its current size.
   */
  public MembersAdapter(@NotNull Context context, @NotNull List<GetAllMembersResponse> members) {
    super();
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(members, "admins");
    this.members = members;
  }

  /**
   * Looks up the four views once per row. A layout missing any of these ids fails in the
   * constructor rather than during a bind.
   */
  public final class MemberViewHolder extends RecyclerView.ViewHolder {

    @NotNull
    private TextView nameView;

    @NotNull
    private final CheckBox checkBox;

    @NotNull
    private final View divider;

    @NotNull
    private final ConstraintLayout root;

    @NotNull
    public final TextView getNameView() {
      return this.nameView;
    }

    @NotNull
    public final CheckBox getCheckBox() {
      return this.checkBox;
    }

    @NotNull
    public final View getDivider() {
      return this.divider;
    }

    @NotNull
    public final ConstraintLayout getRoot() {
      return this.root;
    }

    public MemberViewHolder(@NotNull View itemLayoutView) {
      super(itemLayoutView);
      Intrinsics.checkNotNullParameter(itemLayoutView, "itemLayoutView");
      View nameFound = itemLayoutView.findViewById(R.id.txtVehicleName);
      Intrinsics.checkNotNullExpressionValue(nameFound, "itemLayoutView.findViewById(R.id.txtVehicleName)");
      this.nameView = (TextView) nameFound;
      View checkBoxFound = itemLayoutView.findViewById(R.id.vehicleCheckBox);
      Intrinsics.checkNotNullExpressionValue(checkBoxFound, "itemLayoutView.findViewById(R.id.vehicleCheckBox)");
      this.checkBox = (CheckBox) checkBoxFound;
      View dividerFound = itemLayoutView.findViewById(R.id.line);
      Intrinsics.checkNotNullExpressionValue(dividerFound, "itemLayoutView.findViewById<View>(R.id.line)");
      this.divider = dividerFound;
      View rootFound = itemLayoutView.findViewById(R.id.root);
      Intrinsics.checkNotNullExpressionValue(rootFound, "itemLayoutView.findViewById(R.id.root)");
      this.root = (ConstraintLayout) rootFound;
    }
  }
}
