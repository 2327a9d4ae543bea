/*
 * Shows a list of mileage rates in a RecyclerView, with one editable price field per rate, and
 * writes typed prices back into the rate objects of the list it was given. onBindViewHolder picks
 * a reference price for each row: the header default, the matching subcategory price, or the other
 * price. It shows that price as the field's hint and fills the field only when the rate's own
 * price differs from it. A TextWatcher attached on each bind sends every edit through
 * onRateChanged to saveRate, which parses the typed value or falls back to the reference price,
 * then marks the rate changed. Values are converted between units when the metric preference is
 * "km", and any user role other than 1 gets a disabled field.
 */
package com.solvinia.pathmile.mileage.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.KeyboardHelper;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MileageRatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final boolean isBusinessMode;
    /**
     * Reference price for the non-business header hint and for category-2 rates without a
     * subcategory. Business-mode rows also use it when no subcategory matches. When it is null,
     * those rows get no hint and any stored price is written into the field.
     */
    private final Float defaultPrice;
    /**
     * Reference price for non-business rows that are not category 2 without a subcategory. When
     * saveRate falls back to it, it also sets setSetPriceAsBusinessPrice(true) on the rate.
     */
    private final Float otherPrice;
    /**
     * The same list is read for the item count and written by saveRate at the edited position, so
     * getMileageRates returns the edited prices.
     */
    private List<MileageRatesResponse> mileageRates;
    /**
     * Searched by id against each rate's subCategoryId; the first match wins, so a duplicate id
     * resolves to the earliest item.
     */
    private List<SubCategoriesItem> subCategories;
    /**
     * Shared by all rows: it holds the subcategory found by the most recent business-mode bind or
     * invalid-input saveRate, for whichever row that was.
     */
    private SubCategoriesItem selectedSubCategory;

    public MileageRatesAdapter(
            Context context,
            List<MileageRatesResponse> mileageRates,
            boolean isBusinessMode,
            Float defaultPrice,
            List<SubCategoriesItem> personalSubCategories,
            Float otherPrice
    ) {
        this.context = context;
        this.mileageRates = mileageRates;
        this.isBusinessMode = isBusinessMode;
        this.defaultPrice = defaultPrice;
        this.subCategories = personalSubCategories;
        this.otherPrice = otherPrice;
    }

    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NotNull ViewGroup parent,
            int viewType
    ) {
        // Type 2 is the header and type 0 uses the business item layout. Type 1, and any other
        // value, falls to the plain mileage item layout; getItemViewType decides which type each
        // row gets.
        switch (viewType) {
            case 0: {
                View itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mileage_list_item_business, parent, false);

                return new BusinessRateViewHolder(itemLayoutView);
            }
            case 2: {
                // Any role other than 1 gets the non_admin header layout. HeaderViewHolder looks
                // up txtName, editTextName and txtDescription in either one.
                if (AppPreferences.INSTANCE.getLoggedUserRole() != 1) {
                    View itemLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.mileage_rates_header_non_admin, parent, false);

                    return new HeaderViewHolder(itemLayoutView);
                }

                View itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mileage_rates_header, parent, false);

                return new HeaderViewHolder(itemLayoutView);
            }
            default: {
                View itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mileage_list_item, parent, false);

                return new MileageRateViewHolder(itemLayoutView);
            }
        }
    }

    public final List<MileageRatesResponse> getMileageRates() {
        return this.mileageRates;
    }

    public int getItemCount() {
        // The header is the rate at index 0 itself, not an extra row, so the count equals the list
        // size and an empty list shows nothing.
        return mileageRates.size();
    }

    public int getItemViewType(int position) {
        // Example: in non-business mode position 0 gives 2 and positions 1, 2, ... give 0. In
        // business mode every position gives 1, so no header appears.
        return position == 0 && !isBusinessMode ? 2 : isBusinessMode ? 1 : 0;
    }

    public void onBindViewHolder(
            @NotNull RecyclerView.ViewHolder holder,
            int position
    ) {
        final MileageRatesResponse rate = mileageRates.get(position);
        final EditText rateInput;

        // The header hint uses defaultPrice whatever the rate's category or subcategory is.
        if (position == 0 && !isBusinessMode) {
            HeaderViewHolder myViewHolder = (HeaderViewHolder) holder;
            myViewHolder.getNameView().setText(rate.getName());

            rateInput = myViewHolder.getRateInput();
            if (this.defaultPrice != null) {
                setRateText(rateInput, this.defaultPrice, false);
            }

            // For roles other than 1 the description is replaced by the not-admin string; for role
            // 1 the layout's own text stays.
            if (AppPreferences.INSTANCE.getLoggedUserRole() != 1)
                myViewHolder.getDescriptionView().setText(
                        context.getResources().getString(
                                R.string.business_mileage_rate_not_admin_role
                        )
                );
        } else if (isBusinessMode) {
            MileageRateViewHolder myViewHolder = (MileageRateViewHolder) holder;
            myViewHolder.getNameView().setText(rate.getName());

            rateInput = myViewHolder.getRateInput();

            // Kotlin's Intrinsics.areEqual treats two nulls as equal, so a rate with a null
            // subCategoryId matches a subcategory whose id is null.
            SubCategoriesItem subCategory = subCategories
                    .stream()
                    .filter(subCategoriesItem -> Intrinsics.areEqual(subCategoriesItem.getId(), rate.getSubCategoryId()))
                    .findFirst()
                    .orElse(null);

            this.selectedSubCategory = subCategory;

            if (subCategory != null) {
                setRateText(rateInput, subCategory.getPrice(), false);
            } else {
                if (this.defaultPrice != null) {
                    setRateText(rateInput, this.defaultPrice, false);
                }
            }
        } else {
            // Non-header rows outside business mode use otherPrice as their hint.
            BusinessRateViewHolder myViewHolder = (BusinessRateViewHolder) holder;
            myViewHolder.getNameView().setText(rate.getName());

            rateInput = myViewHolder.getRateInput();
            if (this.otherPrice != null) {
                setRateText(rateInput, this.otherPrice, false);
            }
        }

        if (AppPreferences.INSTANCE.getLoggedUserRole() != 1) {
            rateInput.setEnabled(false);
        }

        // The watcher from this holder's previous bind is removed first; otherwise the setText
        // calls below would fire it and save a blank or foreign value into the previously bound
        // rate.
        TextWatcher oldWatcher = (TextWatcher) rateInput.getTag(R.id.editTextName);
        if (oldWatcher != null) {
            rateInput.removeTextChangedListener(oldWatcher);
        }
        // Clearing means a recycled field never shows the previous row's typed value, only the
        // hint set above.
        rateInput.setText("");

        // The field gets real text only when the stored price differs from the row's reference
        // price or that reference is null. Example: reference 0.58 with price 0.58 leaves an empty
        // field hinted 0.58, while price 0.65 fills in 0.65. This runs before the new watcher is
        // attached, so filling the field does not mark the rate changed.
        if (!isBusinessMode) {
            if (rate.getCategoryId() == 2 && rate.getSubCategoryId() == null) {
                if (this.defaultPrice == null || !Intrinsics.areEqual(this.defaultPrice, rate.getPrice())) {
                    setRateText(rateInput, rate.getPrice(), true);
                }
            } else {
                if (this.otherPrice == null || !Intrinsics.areEqual(this.otherPrice, rate.getPrice())) {
                    setRateText(rateInput, rate.getPrice(), true);
                }
            }
        } else {
            // Here selectedSubCategory is the match found earlier in this same bind; when it is
            // null, the check falls back to defaultPrice as the hint did.
            if (this.selectedSubCategory != null) {
                if (!Intrinsics.areEqual(this.selectedSubCategory.getPrice(), rate.getPrice())) {
                    setRateText(rateInput, rate.getPrice(), true);
                }
            } else {
                if (this.defaultPrice == null || !Intrinsics.areEqual(this.defaultPrice, rate.getPrice())) {
                    setRateText(rateInput, rate.getPrice(), true);
                }
            }
        }
        final EditText rateText = rateInput;
        // Each input keeps only the listener of its latest bind; the earlier one is removed above
        // before the text is reset.
        TextWatcher rateWatcher = new TextWatcher() {
                    public void afterTextChanged(@NotNull Editable editable) {
                    }

                    public void beforeTextChanged(
                            @NotNull CharSequence charSequence,
                            int start,
                            int before,
                            int count
                    ) {
                    }

                    // Fires on every change, including deletions that empty the field, so saveRate
                    // sees each intermediate value. position is the value captured at this bind.
                    public void onTextChanged(
                            @NotNull CharSequence charSequence,
                            int start,
                            int before,
                            int count
                    ) {
                        onRateChanged(rateText, rate, position);
                    }
                };
        rateInput.addTextChangedListener(rateWatcher);
        // Stored under the same key that the next bind of this holder reads back.
        rateInput.setTag(R.id.editTextName, rateWatcher);
    }

    /**
     * Divides by 1.609344 and passes the result to NumberRounder.round with 3; for example,
     * 1.609344 becomes 1.0 before rounding. Used only for display when the metric is "km".
     */
    private final float toMiles(float km) {
        return (float) KeyboardHelper.NumberRounder.round(km / 1.609344, 3);
    }

    private final void onRateChanged(
            EditText rateInput,
            MileageRatesResponse rate,
            int position
    ) {
        this.saveRate(rateInput, rate, position);
    }

    /**
     * Updates the bound rate object from the field's text and always marks it changed. That
     * includes the fallback case where no subcategory matches and the relevant reference price is
     * null, which leaves the price untouched.
     */
    private final void saveRate(
            EditText rateInput,
            MileageRatesResponse rate,
            int position
    ) {
        // Empty or out-of-range input resets the price to a reference instead of keeping the old
        // value. A matching subcategory is tried first, then defaultPrice for category 2 without a
        // subcategory, otherwise otherPrice.
        if (!this.isValidRate(rateInput)) {
            SubCategoriesItem item = subCategories
                    .stream()
                    .filter(subCategoriesItem -> Intrinsics.areEqual(subCategoriesItem.getId(), rate.getSubCategoryId()))
                    .findFirst()
                    .orElse(null);

            this.selectedSubCategory = item;

            if (item != null) {
                rate.setPrice(item.getPrice());
            } else {
                if (rate.getCategoryId() == 2 && rate.getSubCategoryId() == null) {
                    if (this.defaultPrice != null) {
                        rate.setPrice(this.defaultPrice);
                    }
                } else {
                    if (this.otherPrice != null) {
                        rate.setPrice(this.otherPrice);
                        // Only this fallback sets the flag to true; a valid typed value clears it
                        // below, and the other fallbacks leave it as it was.
                        rate.setSetPriceAsBusinessPrice(true);
                    }
                }
            }
        } else {
            rate.setPrice(
                    Float.parseFloat(
                            rateInput.getText().toString()
                    )
            );
            rate.setSetPriceAsBusinessPrice(false);
            // With "km", the typed value is scaled by 1.6091 and rounded through NumberRounder,
            // replacing the value set just above; for example, typed 0.5 gives 0.80455 before
            // rounding.
            if (Intrinsics.areEqual(AppPreferences.INSTANCE.getMetric(), "km")) {
                rate.setPrice(
                        (float) KeyboardHelper.NumberRounder.round(
                                Float.parseFloat(
                                        rateInput.getText().toString()
                                ) * 1.6091, 3
                        )
                );
            }
        }

        rate.setChanged(true);
        mileageRates.set(position, rate);
    }

    /**
     * setText true writes the value into the field and false sets only the hint; both convert
     * through toMiles when the metric is "km".
     */
    private final void setRateText(
            EditText editText,
            float value,
            boolean setText
    ) {
        if (setText) {
            if (Intrinsics.areEqual(AppPreferences.INSTANCE.getMetric(), "km")) {
                editText.setText(
                        String.valueOf(this.toMiles(value))
                );
            } else {
                editText.setText(String.valueOf(value));
            }
        } else {
            if (Intrinsics.areEqual(AppPreferences.INSTANCE.getMetric(), "km")) {
                editText.setHint(String.valueOf(this.toMiles(value)));
            } else {
                editText.setHint(String.valueOf(value));
            }
        }
    }

    /**
     * Accepts non-empty text that parses as a double from 0 to 100 inclusive. For example, "100"
     * passes, while "100.5", "-1" and "abc" fail; "abc" fails through the caught
     * NumberFormatException.
     */
    private final boolean isValidRate(EditText rateInput) {
        String rateValueStr = rateInput.getText().toString();
        try {
            if (rateInput.getText().length() == 0 ||
                    Double.parseDouble(rateValueStr) > 100 ||
                    Double.parseDouble(rateValueStr) < 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Header row holder; as an inner class it keeps a reference to the adapter, and it looks up
     * its three views once at creation.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView descriptionView;
        private final EditText rateInput;

        public HeaderViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            View findViewById = itemLayoutView.findViewById(R.id.txtName);
            nameView = (TextView) findViewById;

            View findViewById2 = itemLayoutView.findViewById(R.id.editTextName);
            rateInput = (EditText) findViewById2;

            View findViewById3 = itemLayoutView.findViewById(R.id.txtDescription);
            descriptionView = (TextView) findViewById3;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }

        public final EditText getRateInput() {
            return this.rateInput;
        }
    }

    /**
     * Holder for non-header rows outside business mode (view type 0).
     */
    public final class BusinessRateViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final EditText rateInput;

        public BusinessRateViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            View findViewById = itemLayoutView.findViewById(R.id.txtName);
            this.nameView = (TextView) findViewById;

            View findViewById2 = itemLayoutView.findViewById(R.id.editTextName);
            this.rateInput = (EditText) findViewById2;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final EditText getRateInput() {
            return this.rateInput;
        }
    }

    /**
     * Holder for every row in business mode (view type 1).
     */
    public final class MileageRateViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final EditText rateInput;

        public MileageRateViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            View findViewById = itemLayoutView.findViewById(R.id.txtName);
            this.nameView = (TextView) findViewById;

            View findViewById2 = itemLayoutView.findViewById(R.id.editTextName);
            this.rateInput = (EditText) findViewById2;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final EditText getRateInput() {
            return this.rateInput;
        }
    }
}
