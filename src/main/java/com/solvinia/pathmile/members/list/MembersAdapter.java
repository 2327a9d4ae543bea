/*
 * Shows member rows and an add-member row in one RecyclerView, with each item's getViewType
 * choosing the layout. Binding fills the name, label and initials, then either loads the avatar
 * through Glide, with AvatarLoadListener toggling the initials, or clears it and shows the
 * initials. Every row, including the add-member row, forwards its MembersItem to the click
 * callback. setMembers swaps the list and redraws all rows.
 */
package com.solvinia.pathmile.members.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.modules.GlideHolder;
import com.solvinia.pathmile.network.response.dashboard.MembersItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
* Adapter for member items and the add-member item.
*/
public final class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private final Context context;
   private List<MembersItem> members;

   private final Function1<MembersItem, Unit> onMemberClick;

   public MembersAdapter(Context context, List<MembersItem> members, Function1<? super MembersItem, Unit> callback) {
      super();
      this.context = context;
      this.members = members;
      // The wildcard is cast to the exact type, and generic erasure means the cast adds no runtime
      // check.
      this.onMemberClick = (Function1<MembersItem, Unit>) callback;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View type 0 inflates a member row, and any other value inflates the add-member row.
      RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder)(viewType != 0 ?  new AddMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_member_list_item, parent, false)) :  new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_item, parent, false)));
      return viewHolder;
   }

   /**
    * Keeps the given list reference, so later changes to it show up only after another notify.
    * notifyDataSetChanged rebinds every row.
    */
   public final void setMembers(List<MembersItem> members) {
      this.members = members;
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      // The members list must be non-null, or counting throws.
      return this.members.size();
   }

   @Override
   public int getItemViewType(int position) {
      return this.members.get(position).getViewType();
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      final MembersItem member = this.members.get(position);
      if (holder instanceof MembersAdapter.MemberViewHolder) {
         ((MembersAdapter.MemberViewHolder)holder).getNameView().setText(member.getName());
         ((MembersAdapter.MemberViewHolder)holder).getLabelView().setText(member.getLabel());
         ((MembersAdapter.MemberViewHolder)holder).getInitialsView().setText(member.getInitials());
         // Only a non-null avatar starts a load. The 10000 ms timeout ends slow loads, and the
         // listener then shows the initials through onLoadFailed.
         if (member.getAvatar() != null) {
            GlideHolder
                    .getRequests(context)
                    .load(member.getAvatar())
                    .timeout(10000)
                    .placeholder(R.drawable.member_initials_background)
                    .listener(new AvatarLoadListener(holder))
                    .into(((MembersAdapter.MemberViewHolder)holder).getAvatar());
         } else {
            // Clearing cancels any load still pending from the holder's previous item, so a
            // recycled row cannot receive an old avatar.
            GlideHolder.getRequests(context).clear(((MembersAdapter.MemberViewHolder)holder).getAvatar());
            ViewExtensionsKt.setVisible(((MembersAdapter.MemberViewHolder)holder).getInitialsView());
            ((MembersAdapter.MemberViewHolder)holder).getAvatar().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.member_initials_background));
         }
      } else {
         boolean isAddMember = holder instanceof MembersAdapter.AddMemberViewHolder;
      }
      // Rebound on every bind, with the final member captured, so a recycled holder reports its
      // current item.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            onMemberClick.invoke(member);
         }
      });
   }

   /**
    * Looks up its four views once when created, so binding reuses them instead of searching the
    * layout each time.
    */
   public static final class MemberViewHolder extends RecyclerView.ViewHolder {
      private final CircularImageView avatar;
      private final TextView nameView;
      private final TextView labelView;
      private final TextView initialsView;

      public final CircularImageView getAvatar() {
         return this.avatar;
      }

      public final TextView getInitialsView() {
         return this.initialsView;
      }

      public final TextView getLabelView() {
         return this.labelView;
      }

      public final TextView getNameView() {
         return this.nameView;
      }

      /**
       * The casts assume the layout's view types, and a mismatch throws ClassCastException at
       * creation.
       */
      public MemberViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.imgMemberProfile);
         this.avatar = (CircularImageView)view;
         view = itemView.findViewById(R.id.txtName);
         this.nameView = (TextView)view;
         view = itemView.findViewById(R.id.txtLabel);
         this.labelView = (TextView)view;
         view = itemView.findViewById(R.id.txtInitials);
         this.initialsView = (TextView)view;
      }
   }

   /**
    * Holds no view references, because binding sets only its click listener.
    */
   public static final class AddMemberViewHolder extends RecyclerView.ViewHolder {
      public AddMemberViewHolder(View itemView) {
         super(itemView);
      }
   }
}
