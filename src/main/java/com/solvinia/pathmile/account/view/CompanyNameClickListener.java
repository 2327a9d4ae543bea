/*
 * Click handler for the company-name row: it moves focus to the name EditText found in the given
 * root view, so tapping anywhere on the row starts editing.
 */
package com.solvinia.pathmile.account.view;

import android.view.View;
import android.widget.EditText;

import com.solvinia.pathmile.ViewIds;

final class CompanyNameClickListener implements View.OnClickListener {

    final View rootView;

    @Override
    public final void onClick(View view) {
        EditText companyNameText = (EditText) this.rootView.findViewById(ViewIds.editTxtCompanyName);
        companyNameText.requestFocus();
    }

    CompanyNameClickListener(View rootView) {
        this.rootView = rootView;
    }
}
