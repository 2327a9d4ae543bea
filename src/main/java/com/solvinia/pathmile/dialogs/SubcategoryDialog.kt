/*
 * Shows a full-screen grid of the saved subcategories for one level and reports the user's choice
 * through the callback rather than storing anything itself. onCreate binds the views, fixes the
 * level from the mode and fills a three-column grid. Picking an entry sends CATEGORISE_DRIVE and
 * closes the dialog, while picking the appended new-entry item reveals the name field so a typed
 * name can be sent as INSERT_SUBCATEGORY. Cancel and cross both close the dialog and send
 * RESTORE_DRIVE. While the dialog is started, each SubCategoriesItem posted on the app bus
 * triggers another load, and that subscription is dropped in onStop.
 */
package com.solvinia.pathmile.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.shared.helpers.DrawableHelper
import com.solvinia.pathmile.shared.helpers.EditTextValidator
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.DisplayUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.ui.vehicle.SubcategoryAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * mode decides both level and colour: MODE_SUBCATEGORY gives level 2 and a blue popup,
 * MODE_PRIMARY gives level 1 and a green popup, and any other value keeps level 1 with the blue
 * popup.
 */
class SubcategoryDialog(
    private val mContext: Context,
    private val categoryRepository: SubCategoryDao,
    private val categoryId: Int,
    private val mode: Int,
    private val callback: (Callback) -> Unit
) : Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    private lateinit var popupLayout: ConstraintLayout
    private lateinit var subcategoriesLayout: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var nameEditText: EditText
    private lateinit var addButton: ImageView
    private lateinit var subcategoriesRecycler: RecyclerView
    private lateinit var cancelButton: ImageView
    private lateinit var crossButton: ImageView

    /**
     * Sorted copy from the last load, read only for its size when the new-entry item resizes the
     * grid.
     */
    private var subcategories = mutableListOf<SubCategoriesItem>()
    /**
     * Level passed to the repository query and to every callback, so it must be set before the
     * first load in onCreate.
     */
    private var level = 1
    /**
     * Bus subscription held from onStart until onStop.
     */
    private var storedPurposes: Disposable? = null

    /**
     * Built on first access in onCreate after the views are bound, so the lateinit views used in
     * the click lambda are ready before any item can be clicked.
     */
    private val adapter by lazy {
        SubcategoryAdapter(
            mContext,
            mutableListOf()
        ) { item ->
            if (item.id==null || item.id != NEW_SUBCATEGORY_ID) {

                // The chosen item is reported with this dialog's categoryId and current level
                // before the dialog closes.
                callback(
                    Callback(
                        DriveCategoryAction.CATEGORISE_DRIVE,
                        CategoriseDriveData(categoryId, level, item.id, item)
                    )
                )
                dismiss()
            } else {
                addButton.visibility = View.VISIBLE
                nameEditText.visibility = View.VISIBLE
                subcategoriesRecycler.scrollToPosition(0)
                // Same thresholds as loadSubcategories with the input shown. For example, six
                // stored entries plus the new-entry item make 7, which is three rows in the
                // three-column grid, so the height is 401 dp. Six or fewer items get 293 dp.
                if (subcategories.size >= 7){
                    findViewById<ConstraintLayout>(R.id.subcategoriesLayout).layoutParams.height =
                        DisplayUtils.dpToPx(401f, mContext)
                } else {
                    findViewById<ConstraintLayout>(R.id.subcategoriesLayout).layoutParams.height =
                        DisplayUtils.dpToPx(293f, mContext)
                }
                KeyboardHelper.showKeyboard(nameEditText, mContext)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subcategories_popup)

        popupLayout = findViewById(R.id.popup)
        subcategoriesLayout = findViewById(R.id.subcategoriesLayout)
        titleTextView = findViewById(R.id.txtTitle)
        nameEditText = findViewById(R.id.subcategoryNameEditText)
        addButton = findViewById(R.id.imgAddSubcategory)
        subcategoriesRecycler = findViewById(R.id.rcvSubcategories)
        cancelButton = findViewById(R.id.imgCancel)
        crossButton = findViewById(R.id.imgCross)

        // Must run before loadSubcategories below, because level decides which entries are
        // queried.
        if (mode == MODE_SUBCATEGORY) {
            addButton.setImageDrawable(
                DrawableHelper.tintDrawableFromColorResource(
                    mContext,
                    R.drawable.ic_all_field,
                    R.color.strong_arctic_blue
                )
            )
            level = 2
        }

        subcategoriesRecycler.adapter = adapter
        loadSubcategories()

        cancelButton.setImageDrawable(
            DrawableHelper.tintDrawableFromColorResource(
                mContext,
                R.drawable.dot,
                R.color.black_transparent
            )
        )
        val gridLayoutManager = GridLayoutManager(context, 3)
        subcategoriesRecycler.layoutManager = gridLayoutManager

        // Done and the add button share the same validation and insert. Returning false leaves the
        // event unconsumed, so the keyboard's default Done handling still runs.
        nameEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (EditTextValidator.validateNotEmpty(nameEditText, "Please enter a name")) {
                    val name = nameEditText.text.toString()
                    callback(
                        Callback(
                            DriveCategoryAction.INSERT_SUBCATEGORY,
                            InsertCategory(level, name)
                        )
                    )
                    // Reloading at once also clears the typed name, because loadSubcategories
                    // empties the field.
                    loadSubcategories()
                }
                false
            } else {
                false
            }
        }

        addButton.setOnClickListener {
            if (EditTextValidator.validateNotEmpty(nameEditText, "Please enter a name")) {
                val name = nameEditText.text.toString()
                callback(Callback(DriveCategoryAction.INSERT_SUBCATEGORY, InsertCategory(level, name)))
                loadSubcategories()
                KeyboardHelper.hideKeyboard(mContext)
            }
        }

        if (mode == MODE_PRIMARY) {
            popupLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_green))
        } else {
            popupLayout.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.strong_arctic_blue
                )
            )
        }

        // Dismisses first, then sends RESTORE_DRIVE with the category id; the cross button behaves
        // the same way.
        cancelButton.setOnClickListener {
            dismiss()
            callback(Callback(DriveCategoryAction.RESTORE_DRIVE, categoryId))
        }

        crossButton.setOnClickListener {
            dismiss()
            callback(Callback(DriveCategoryAction.RESTORE_DRIVE, categoryId))
        }
    }

    override fun onStart() {
        super.onStart()
        // A purpose added here is stored locally only once the server answers, after the reload
        // that follows the insert callback; the list is loaded again when it has been stored.
        storedPurposes = App.instance.bus.toObservable()
            .ofType(SubCategoriesItem::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadSubcategories() }
    }

    /**
     * Disposing before super stops bus events from reloading a dialog that is no longer started.
     */
    override fun onStop() {
        storedPurposes?.dispose()
        super.onStop()
    }

    private fun loadSubcategories() {
        // Queried by level only; categoryId plays no part here. The returned list is appended to
        // below, so it has to be mutable.
        val palette = categoryRepository.getSubCategoriesByCategory(level)

        // Entry that opens the name input when selected
        palette.add(
            SubCategoriesItem(
                NEW_SUBCATEGORY_ID,
                level,
                DateUtils.currentUtcString(),
                1,
                0f,
                "",
                "the_usual",
                DateUtils.currentUtcString()
            )
        )

        // This is always true once the new-entry item has been added, so the resize runs on every
        // load.
        if (palette.isNotEmpty()) {
            val sortedPalette = palette.sortedWith(SubcategoryIdComparator())
            subcategories = sortedPalette as MutableList<SubCategoriesItem>
            nameEditText.text.clear()
            // The count includes the new-entry item, and 7 or more means at least three rows in
            // the three-column grid. The visible input adds 57 dp in both cases (401 against 344,
            // 293 against 236). For example, 3 stored entries plus the new-entry item make 4, so
            // with the input hidden the height is 236 dp.
            if (subcategories.size >= 7){
                if (nameEditText.visibility == View.VISIBLE) {
                    subcategoriesLayout.layoutParams.height =
                        DisplayUtils.dpToPx(401f, mContext)
                } else {
                    subcategoriesLayout.layoutParams.height =
                        DisplayUtils.dpToPx(344f, mContext)
                }
            } else {
                if (nameEditText.visibility == View.VISIBLE) {
                    subcategoriesLayout.layoutParams.height =
                        DisplayUtils.dpToPx(293f, mContext)
                } else {
                    subcategoriesLayout.layoutParams.height =
                        DisplayUtils.dpToPx(236f, mContext)
                }
            }
        }

        // The adapter receives palette in repository order, with the new-entry item last.
        adapter.setSubCategories(palette)
    }

    companion object {
        /**
         * Mode values given by callers. NEW_SUBCATEGORY_ID marks the appended entry that the
         * adapter's click handler checks for.
         */
        const val MODE_PRIMARY = 1
        const val MODE_SUBCATEGORY = 2
        private const val NEW_SUBCATEGORY_ID = 999999
    }

    /**
     * Orders by id ascending, and compareValues places null ids before any number. Both arguments
     * are cast to SubCategoriesItem whatever T is.
     */
    class SubcategoryIdComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as SubCategoriesItem).id, (o2 as SubCategoriesItem).id)
        }
    }
}
