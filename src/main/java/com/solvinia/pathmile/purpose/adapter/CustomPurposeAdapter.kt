/*
 * Lists a category's drive purposes in a RecyclerView and lets the user add, rename and delete
 * custom ones through the backend service, copying each answered change into the local
 * SubCategoryDao. Row 0 is an "add" row: typing a name there and pressing done or send runs
 * createSubcategory and then saveNewSubcategory, which inserts the server's item at index 1 and
 * resizes the list. Rename and delete are wired inside onBindViewHolder as callbacks. Those
 * callbacks call the service and then update the item, the DAO and the shared list. The mutable
 * list, selectedPosition for the one row with its delete strip open, and the recycler captured in
 * onAttachedToRecyclerView are shared by these paths, so the adapter must be attached before any
 * insert or delete resizes it.
 */
package com.solvinia.pathmile.purpose.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.navigation.myTrips.tabs.customClasses.LocationEditText
import com.solvinia.pathmile.network.requestBody.UpdateSubCategoriesRequest
import com.solvinia.pathmile.network.response.MessageResponse
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.driveCategories.UpdateDriveSubCategoriesResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.DrawableHelper
import com.solvinia.pathmile.ui.input.KeyEventListener
import com.solvinia.pathmile.util.DisplayUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.analytics.AnalyticsLogger

import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The list passed in is mutated in place by inserts and deletes. Its element at index 0 sits under
 * the add row and is never bound as a purpose, but it still counts towards getItemCount.
 */
class CustomPurposeAdapter(
    private val context: Context,
    private val categoryId: Int,
    private val subcategories: MutableList<SubCategoriesItem>,
    private val categoryRepository: SubCategoryDao,
    private val mFirebaseAnalytics: FirebaseAnalytics): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * addViewType (0) also serves as the position of the add row in getItemViewType.
     */
    private val addViewType = 0
    private val purposeViewType = 1
    /**
     * Assigned in onAttachedToRecyclerView. resizeRecyclerView and the delete-reveal code read it,
     * so reaching them before attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var recycler: RecyclerView
    private val noPosition = RecyclerView.NO_POSITION
    /**
     * Adapter position of the row whose delete strip is currently revealed, or NO_POSITION (-1)
     * when none is. It is set on a delete-icon tap and reset after a successful delete.
     */
    private var selectedPosition = noPosition

    /**
     * Builds the new item with icon "the_usual", the same marker that onBindViewHolder checks
     * before offering rename and delete. The item is sent only when the device reports a
     * connection.
     */
    private fun createSubcategory(name: String, categoryId: Int) {
        var subcategory = SubCategoriesItem()
        subcategory.name = name
        subcategory.icon = "the_usual"
        subcategory.price = 0f
        subcategory.categoryId = categoryId

        // When offline, only a toast is shown; the typed name is not kept anywhere.
        if (ConnectivityReceiver.NetworkUtils.isConnected()) {
            saveNewSubcategory(subcategory)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.no_internet_connection_title),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Runs in both branches, so the keyboard closes whether or not a request was sent.
        KeyboardHelper.hideKeyboard(context)
    }

    // Shifts the row content to uncover the delete button (6 = START, 7 = END)
    private fun applyRevealConstraints(view: View, layout: ConstraintLayout) {
        val set = ConstraintSet()
        // Cloning copies the layout's current constraints, so applyTo changes only the two
        // connections set below.
        set.clone(layout)
        set.connect(view.id, 6, layout.id, 6, 0)
        // The end side is kept 80 dp, converted to pixels, short of the parent's end, while the
        // start stays flush with no margin.
        set.connect(view.id, 7, layout.id, 7, DisplayUtils.dpToPx(80f, context))
        // Must come before applyTo so the constraint change is animated. In the other order, the
        // row would jump to its new width.
        TransitionManager.beginDelayedTransition(layout)
        set.applyTo(layout)
    }

    // Puts the row content back across the full width (6 = START, 7 = END)
    private fun applyHideConstraints(view: View, layout: ConstraintLayout) {
        val set = ConstraintSet()
        set.clone(layout)
        // Clearing first drops the earlier start and end connections, including the 80 dp end
        // margin from applyRevealConstraints. Both sides are then reattached with margin 0.
        set.clear(view.id, 6)
        set.clear(view.id, 7)
        set.connect(view.id, 6, layout.id, 6, 0)
        set.connect(view.id, 7, layout.id, 7, 0)
        TransitionManager.beginDelayedTransition(layout)
        set.applyTo(layout)
    }

    /**
     * On a successful reply, the server's item, not the locally built one, goes into the DAO and
     * the list. Index 1 puts it right under the add row, so the newest purpose shows first. A
     * failure leaves the list unchanged.
     */
    private fun saveNewSubcategory(item: SubCategoriesItem) {
        App.instance.pathMileService.insertSubcategory(item).enqueueSafely(
            onSuccess = { response ->

                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics, "added_drive_purpose", item.categoryId.toString()
                )

                categoryRepository.insertSubCategory(response)
                subcategories.add(1,response)
                notifyItemInserted(1)
                resizeRecyclerView()
            },
            onFailure = {_ ->}
        )
    }

    /**
     * The position is a list index. Because index 0 backs the add row, list indices and adapter
     * positions are the same numbers. The remove happens before the notify so RecyclerView sees
     * the new count.
     */
    private fun removeSubcategory(position: Int) {
        subcategories.removeAt(position)
        notifyItemRemoved(position)
        resizeRecyclerView()
    }

    /**
     * Sets the layout params directly: width becomes the screen width in pixels, and height
     * becomes item count times 58 dp. The count includes the add row, so 5 items give 5 × 58 = 290
     * dp, converted to pixels.
     */
    private fun resizeRecyclerView() {
        recycler.layoutParams.width = context.resources.displayMetrics.widthPixels
        recycler.layoutParams.height = subcategories.size * DisplayUtils.dpToPx(58f, context)
    }

    /**
     * The view type from getItemViewType picks the layout. Only type 0 gets the add-row layout and
     * holder; every other type is treated as a purpose row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == addViewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.add_custom_purpose_list_row, parent, false
            )
            AddPurposeViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.custom_purpose_list_row, parent, false
            )
            PurposeViewHolder(itemView)
        }
    }

    /**
     * Sets enableEdit on every item, including the one at index 0, then rebinds all rows. On
     * rebinding, purpose rows show or hide their rename and delete icons from this flag and the
     * "the_usual" marker.
     */
    fun setAllEditable(editable: Boolean) {
        subcategories.forEach {item ->
            item.enableEdit = editable
        }
        notifyDataSetChanged()
    }

    /**
     * Includes the slot at index 0 that the add row occupies.
     */
    override fun getItemCount(): Int {
        return subcategories.count()
    }

    // The first row is always the "add" row
    override fun getItemViewType(position: Int): Int {
        return if (position == addViewType) addViewType else purposeViewType
    }

    /**
     * Keeps the RecyclerView for resizing and for finding the previously revealed row by position.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recycler = recyclerView
    }

    /**
     * Type and item are looked up with holder.adapterPosition rather than the position argument.
     * Listeners are reattached on every bind because holders are recycled between rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (addViewType == getItemViewType(holder.adapterPosition)) {
            val addPurposeViewHolder = (holder as AddPurposeViewHolder)
            addPurposeViewHolder.iconView
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings_add))
            // A fixed literal replaces any title from an earlier binding of this holder.
            addPurposeViewHolder.titleView.text = "Add Custom Purpose"


            // A tap switches the add row into typing mode by clearing the field, swapping title
            // for field, focusing it and opening the keyboard. Only then are the field's listeners
            // attached.
            holder.itemView.setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {

                    holder.editText.setText("")
                    holder.titleView.visibility = View.GONE
                    holder.editText.visibility = View.VISIBLE
                    holder.editText.requestFocus()
                    KeyboardHelper.showKeyboard(holder.editText, context)

                    holder.editText.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // While text is present the icon previews the sub_the_usual drawable,
                            // and it returns to the add icon once the field is emptied again.
                            if (holder.editText.text.isNotEmpty()) {

                                holder.iconView
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.sub_the_usual
                                        )
                                    )
                            } else {
                                holder.iconView
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_settings_add
                                        )
                                    )
                            }
                        }
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }
                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }
                    })


                    // Any key event that LocationEditText passes to this listener cancels adding.
                    // The text is cleared, the title comes back and the icon is reset.
                    holder.editText.setKeyImeChangeListener(object : KeyEventListener {
                        override fun onKeyEvent(keyCode: Int, event: KeyEvent) {

                            holder.editText.setText("")
                            holder.titleView.visibility = View.VISIBLE
                            holder.editText.visibility = View.GONE
                            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings_add))
                        }
                    })

                    holder.editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                            // Only the done and send actions submit; any other action id falls
                            // through to return false.
                            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {

                                // Only a zero-length name is refused, with a 700 ms shake repeated
                                // once and an error hint. A name made only of spaces has a length
                                // above zero and is sent untrimmed.
                                if (holder.editText.text.length == 0) {
                                    YoYo
                                        .with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(1)
                                        .playOn(holder.editText)
                                    holder.editText.error = "Please enter a name!"
                                } else {
                                    // The row returns to title mode at once. The new purpose
                                    // appears at index 1 only when the server replies.
                                    createSubcategory(holder.editText.text.toString(), categoryId)
                                    holder.iconView
                                        .setImageDrawable(
                                            ContextCompat.getDrawable(context, R.drawable.ic_settings_add)
                                        )
                                    holder.titleView.visibility = View.VISIBLE
                                    holder.editText.visibility = View.GONE
                                }
                            }
                            // Returning false leaves the editor action unconsumed, so the
                            // platform's default handling for it still runs.
                            return false

                        }
                    })
                } })
        } else {
            // The item is read at the holder's current adapter position, which for purpose rows is
            // always at least 1.
            val subcategory = subcategories[holder.adapterPosition]
            val purposeViewHolder = (holder as PurposeViewHolder)

            // Reset to visible first because a recycled holder may have hidden it. For example,
            // with 4 items only position 3, the last row, hides its divider.
            purposeViewHolder.rowLine.visibility = View.VISIBLE
            if (position == itemCount - 1) {
                purposeViewHolder.rowLine.visibility = View.GONE
            }



            // Drops the click and editor handlers from any earlier binding of this recycled
            // holder, so a row that is not editable cannot keep an old rename handler.
            holder.itemView.setOnClickListener(null)
            purposeViewHolder.editText.setOnEditorActionListener(null)

            // enableEdit must be non-null for every bound item; the !! throws on null.
            if (subcategory.enableEdit!!) {

                // Only user-made purposes can be renamed or deleted
                if (subcategory.icon == "the_usual") {

                    // These icons are shown only for editable rows with the "the_usual" marker;
                    // every other branch hides them.
                    purposeViewHolder.deleteIcon.visibility = View.VISIBLE
                    purposeViewHolder.renameIcon.visibility = View.VISIBLE

                    // Tapping the row starts renaming. The field is prefilled with the current
                    // title and the cursor is placed after the last character.
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            purposeViewHolder.titleView.visibility = View.GONE
                            purposeViewHolder.editText.visibility = View.VISIBLE

                            purposeViewHolder.editText.setText(purposeViewHolder.titleView.text)
                            purposeViewHolder.editText.setSelection(purposeViewHolder.editText.text.length)

                            KeyboardHelper.showKeyboard(purposeViewHolder.editText, context)
                        }
                    })

                    // A key event reported here cancels renaming. The field is cleared and hidden,
                    // and the title is left unchanged.
                    purposeViewHolder.editText.setKeyImeChangeListener(object : KeyEventListener {

                        override fun onKeyEvent(keyCode: Int, event: KeyEvent) {

                            purposeViewHolder.editText.setText("")
                            purposeViewHolder.editText.visibility = View.GONE
                            purposeViewHolder.titleView.visibility = View.VISIBLE

                        }
                    })


                    purposeViewHolder.editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {

                        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ) {

                                // The same zero-length check as in the add row; nothing is sent
                                // for an empty name.
                                if (purposeViewHolder.editText.text.length == 0) {
                                    YoYo
                                        .with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(1)
                                        .playOn(purposeViewHolder.editText)
                                    purposeViewHolder.editText.error = "Please enter a name!"
                                } else {
                                    // The trimmed name is sent along with the item's id, which
                                    // must be non-null for the !! to pass.
                                    App.instance
                                        .pathMileService
                                        .updateSubCategory(
                                            subcategory.id!!,
                                            UpdateSubCategoriesRequest(
                                                name = purposeViewHolder.editText.text
                                                    .trim().toString()
                                            )
                                        )
                                        .enqueue(object : Callback<UpdateDriveSubCategoriesResponse> {
                                            override fun onResponse(
                                                call: Call<UpdateDriveSubCategoriesResponse>,
                                                response: Response<UpdateDriveSubCategoriesResponse>
                                            ) {
                                                // A non-2xx status shows a toast. A 2xx reply with
                                                // no body changes nothing.
                                                if (response.isSuccessful) {
                                                    val data = response.body()
                                                    if (data != null) {
                                                        purposeViewHolder.editText.clearFocus()
                                                        // The in-memory name is read from the field when the
                                                        // reply arrives, while the DAO gets the name from
                                                        // the response body. The title view shows the new
                                                        // name the next time this row is bound.
                                                        subcategory.name = purposeViewHolder.editText
                                                            .text.trim().toString()

                                                        AnalyticsLogger.logEvent(
                                                            mFirebaseAnalytics, "edited_drive_purpose", data.categoryId.toString()
                                                        )
                                                        categoryRepository
                                                            .updateSubCategoryName(
                                                                data.id!!,
                                                                response.body()!!.name!!
                                                            )
                                                    }
                                                } else {
                                                    Toast.makeText(
                                                        context,
                                                        "Failed to change name! Please try again.",
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }
                                            override fun onFailure(
                                                call: Call<UpdateDriveSubCategoriesResponse>,
                                                t: Throwable
                                            ) {
                                                // Only HttpException failures are recorded to
                                                // Crashlytics; any other throwable leaves the row as
                                                // it is.
                                                if (t is HttpException) {
                                                    FirebaseCrashlytics.getInstance().recordException(t)
                                                }
                                            }
                                        })
                                }
                            }
                            return false
                        }
                    })
                } else {
                    // Rows without the marker show neither icon, and their click and editor
                    // handlers stay cleared from the earlier reset.
                    purposeViewHolder.deleteIcon.visibility = View.GONE
                    purposeViewHolder.renameIcon.visibility = View.GONE
                }
            } else {
                // With editing off, the row is forced back to full width so any open delete strip
                // closes, and both icons are hidden.
                applyHideConstraints(purposeViewHolder.purposeLayout, purposeViewHolder.customPurposeLayout)
                purposeViewHolder.deleteIcon.visibility = View.GONE
                purposeViewHolder.renameIcon.visibility = View.GONE
            }

            // The drawable is looked up by name with a "purpose_" prefix; for example, icon
            // "the_usual" becomes "purpose_the_usual". Any exception, including a null icon
            // failing the !!, falls back to the purpose_the_usual drawable.
            try {
                purposeViewHolder.iconView
                    .setImageDrawable(
                        DrawableHelper.getDrawableByName(
                            context, "purpose_${subcategory.icon!!}"
                        )
                    )
            } catch (ex: Exception){
                purposeViewHolder.iconView
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.purpose_the_usual))
            }

            purposeViewHolder.titleView.text = subcategory.name

            // The delete-icon handler is set on every purpose row. Only editable rows with the
            // marker make the icon visible to tap.
            purposeViewHolder.deleteIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // Both icons are hidden while the row is shifted to show its delete strip.
                    purposeViewHolder.deleteIcon.visibility = View.GONE
                    purposeViewHolder.renameIcon.visibility = View.GONE

                    applyRevealConstraints(
                        purposeViewHolder.purposeLayout,
                        purposeViewHolder.customPurposeLayout
                    )


                    // Close the row that was opened before, if it is still shown
                    if (selectedPosition != holder.adapterPosition) {
                        // The earlier row is restored only when a bound holder still has that
                        // position. For an off-screen row the lookup is null and nothing is
                        // changed. Position 0 is never stored, so the cast to PurposeViewHolder
                        // matches.
                        recycler.findViewHolderForAdapterPosition(selectedPosition)?.let {
                            val prevHolder = it as PurposeViewHolder
                            prevHolder.deleteIcon.visibility = View.VISIBLE
                            prevHolder.renameIcon.visibility = View.VISIBLE
                            applyHideConstraints(
                                prevHolder.purposeLayout,
                                prevHolder.customPurposeLayout
                            )
                        }

                    }

                    // Stored after the earlier row is closed, so the comparison above uses the
                    // previous value.
                    selectedPosition = holder.adapterPosition

                    // The confirming button gets its handler only once the strip has been revealed
                    // by this tap.
                    purposeViewHolder.deleteButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {

                            // The marker is checked again here, so only items carrying "the_usual"
                            // are sent for deletion.
                            if (subcategory.icon == "the_usual") {

                                App.instance
                                    .pathMileService
                                    .deleteSubCategory(subcategory.id!!)
                                    .enqueue(object : Callback<MessageResponse> {
                                        override fun onResponse(
                                            call: Call<MessageResponse>,
                                            response: Response<MessageResponse>
                                        ) {
                                            if (response.isSuccessful) {
                                                if (response.body() != null) {
                                                    // Cleared before the row is removed, because the
                                                    // stored position would otherwise point at whatever
                                                    // row moves into it.
                                                    selectedPosition = noPosition

                                                    AnalyticsLogger.logEvent(
                                                        mFirebaseAnalytics, "deleted_drive_purpose", subcategory.categoryId.toString()
                                                    )

                                                    // The local copy is deleted before the list changes,
                                                    // using the item captured at bind time.
                                                    categoryRepository.deleteSubCategory(subcategory)

                                                    // The holder is collapsed first, so that when it is
                                                    // recycled for another row it does not start out
                                                    // shifted.
                                                    applyHideConstraints(
                                                        purposeViewHolder.purposeLayout,
                                                        purposeViewHolder.customPurposeLayout
                                                    )
                                                    // The item is looked up in the list when the response
                                                    // arrives, so a shifted list or a recycled holder
                                                    // still removes the deleted item.
                                                    val index = subcategories.indexOfFirst { it === subcategory }
                                                    // indexOfFirst returns -1 when the item is no longer
                                                    // in the list, which matches noPosition, so nothing
                                                    // is removed twice.
                                                    if (index != noPosition) {
                                                        removeSubcategory(index)
                                                    }

                                                    // The keyboard is closed through the deleted row's
                                                    // window token.
                                                    val imm:InputMethodManager = context
                                                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                                    imm.hideSoftInputFromWindow(holder.itemView.windowToken, 0)

                                                    // The toast shows the message text from the server's
                                                    // reply body.
                                                    Toast.makeText(
                                                        context,
                                                        response.body()!!.message,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            } else {
                                                // On a non-2xx status, the item is made non-editable
                                                // and its row rebound. That runs the else branch at
                                                // 374, which closes the strip and hides both icons.
                                                subcategory.enableEdit = false
                                                notifyItemChanged(holder.adapterPosition)
                                            }
                                        }
                                        override fun onFailure(
                                            call: Call<MessageResponse>,
                                            t: Throwable
                                        ) {
                                            // As with rename, only HttpException failures are
                                            // recorded; the row stays revealed.
                                            if (t is HttpException) {
                                                FirebaseCrashlytics.getInstance().recordException(t)
                                            }
                                        }
                                    })
                            }
                        }
                    })
                }
            })
        }
    }


    /**
     * Views are looked up once per inflated row. purposeLayout is the content that the reveal and
     * hide constraints shift inside customPurposeLayout.
     */
    class PurposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.icon)
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val editText: LocationEditText =
            itemView.findViewById(R.id.subcategoryEditText)
        val deleteIcon: ImageView = itemView.findViewById(R.id.deleteIcon)
        val renameIcon: ImageView = itemView.findViewById(R.id.renameIcon)
        val deleteButton: TextView = itemView.findViewById(R.id.btnDelete)
        val customPurposeLayout: ConstraintLayout = itemView.findViewById(R.id.customPurposeLayout)
        val purposeLayout: ConstraintLayout = itemView.findViewById(R.id.customPurpose)
        val rowLine: View = itemView.findViewById(R.id.row_line)
    }

    /**
     * Uses the same view ids as purpose rows for icon, title and field, but has no delete, rename
     * or divider views.
     */
    class AddPurposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.icon)
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val editText: LocationEditText =
            itemView.findViewById(R.id.subcategoryEditText)
    }
}
