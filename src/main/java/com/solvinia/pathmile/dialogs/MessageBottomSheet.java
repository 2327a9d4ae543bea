/*
 * Bottom-sheet dialog that shows a title and description given at construction. On creation it
 * sets the sheet's behaviour so it opens without a collapsed step. It then writes both texts,
 * passing the description through toSpanned first.
 */
package com.solvinia.pathmile.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;

public final class MessageBottomSheet extends BottomSheetDialog {
   private final String description;
   private final String title;

   public MessageBottomSheet(Context mContext, String title, String description) {
      super(mContext, R.style.CustomBottomSheetDialogTheme);
      this.title = title;
      this.description = description;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Unlike FreeTrialExpiredDialog, this sheet can be cancelled, for example with back.
      this.setCancelable(true);
      // design_bottom_sheet is the sheet container from BottomSheetDialog's own layout, which is
      // why the behaviour is read from it rather than from the content.
      FrameLayout bottomSheet = (FrameLayout)this.findViewById(R.id.design_bottom_sheet);
      BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
      // Both behavior lookups return the same sheet's behavior; setState and setSkipCollapsed are called on it with
      // these arguments.
      behavior.setState(3);
      BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
      bottomSheetBehavior.setSkipCollapsed(true);
      // txtTitle and txtDescription must be in the dialog's content by now. Otherwise findViewById
      // returns null and setText throws.
      TextView titleView = (TextView)this.findViewById(ViewIds.txtTitle);
      titleView.setText(this.title);
      TextView descriptionView = (TextView)this.findViewById(ViewIds.txtDescription);
      descriptionView.setText(ViewExtensionsKt.toSpanned(this.description));
   }
}
