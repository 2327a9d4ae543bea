/*
 * Shows the drive-purposes screen, with business purposes (category 2) and personal purposes
 * (category 1) in two lists, each backed by a CustomPurposeAdapter. Dependencies are injected in
 * onAttach. onCreateView then sets up the app bar, shows a no-internet panel when offline, and
 * reads subcategories from SubCategoryDao on a background thread before building the lists on the
 * UI thread. The Edit/Done button flips the shared editMode flag and passes it to whichever
 * adapters exist at that moment. When CompanyDao returns a company, the personal list and its
 * surrounding views are hidden, so only business purposes appear.
 */
package com.solvinia.pathmile.drivepurposes

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.network.interfaces.ICategoryRepository
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.purpose.adapter.CustomPurposeAdapter
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.util.DisplayUtils
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DrivePurposesFragment : Fragment() {
    companion object {
        /**
         * Stores the given string in the fragment arguments under the "item" key and returns a new
         * fragment on each call.
         */
        fun newInstance(item: String): DrivePurposesFragment {
            val fragment = DrivePurposesFragment()

            val b = Bundle()
            b.putString("item", item)
            fragment.arguments = b

            return fragment
        }
    }

    /**
     * The app component fills these four fields in onAttach, which runs before onCreateView reads
     * them.
     */
    @Inject
    lateinit var categoryRepository: SubCategoryDao

    @Inject
    lateinit var companyRepository: CompanyDao

    @Inject
    lateinit var categoryService: ICategoryRepository

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Both adapters are created only after the background load finishes, so any earlier code
     * checks isInitialized before using them.
     */
    private lateinit var businessPurposeAdapter: CustomPurposeAdapter
    private lateinit var personalPurposeAdapter: CustomPurposeAdapter
    /**
     * Flipped by the Edit/Done button. It starts false, so the lists open in non-editable mode.
     */
    private var editMode = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity!!.application as App).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_drive_purposes, container, false)

        with(view.findViewById<View>(ViewIds.appBar)) {
            this.findViewById<TextView>(R.id.txtAppBarTitle).text = "Drive Purposes"

            val btnDone = this.findViewById<TextView>(R.id.btnDone)

            // Show/hide no-internet screen
            if (!ConnectivityReceiver.isConnected()) {
                // When offline, the purposes scroll view and the button are hidden, and the Retry
                // listener shows them again once connectivity returns.
                view.findViewById<View>(ViewIds.noInternetLayout).visibility = View.VISIBLE
                view.findViewById<ScrollView>(ViewIds.drivePurposesScrollView).visibility = View.GONE
                btnDone.visibility = View.GONE

                val btnRetry = view.findViewById<View>(ViewIds.noInternetLayout).findViewById<Button>(R.id.btnRetry)
                btnRetry.setOnClickListener(RetryClickListener(view, btnRetry, btnDone))
            }

            // The button always starts as Edit. When offline it stays hidden by the branch above
            // until Retry succeeds.
            btnDone.text = "Edit"
            if (ConnectivityReceiver.isConnected()) {
                btnDone.visibility = View.VISIBLE
            }
            btnDone.setOnClickListener {
                editMode = !editMode
                if (editMode) {
                    btnDone.text = "Done"
                } else {
                    btnDone.text = "Edit"
                }
                // The button can be tapped before the load finishes, so each adapter is checked
                // before edit mode is pushed to it.
                if (this@DrivePurposesFragment::businessPurposeAdapter.isInitialized) {
                    businessPurposeAdapter.setAllEditable(editMode)
                }
                // A personal adapter is built only when there is no company, which matches the
                // branch in the load below.
                if (companyRepository.get() == null && this@DrivePurposesFragment::personalPurposeAdapter.isInitialized) {
                    personalPurposeAdapter.setAllEditable(editMode)
                }
                // Each toggle also hides the soft keyboard for this view's window.
                val imm = this@DrivePurposesFragment.context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }

            this.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                // Goes back to the previous screen by popping the activity's fragment back stack.
                activity!!.supportFragmentManager.popBackStack()
            }
        }

        // Subcategories are read off the main thread, and all view changes happen inside uiThread.
        // If the result is empty, neither list gets an adapter and both adapters stay
        // uninitialized.
        doAsync {
            val categories = categoryRepository.getSubCategories()
            uiThread {
                if (categories.isNotEmpty()) {
                    // Show Business Purposes
                    val businessRecyclerView = view.findViewById<RecyclerView>(ViewIds.businessRecyclerView)
                    businessRecyclerView.layoutManager = LinearLayoutManager(context)

                    val businessCategories = categories.filter { it.categoryId == 2 }

                    // The sort and the insert below both change this filtered list in place.
                    val businessCategoriesSorted = businessCategories as MutableList<SubCategoriesItem>
                    if (businessCategoriesSorted.size > 1)
                        // Sorts by id, highest first: ids 3, 7, 5 become 7, 5, 3.
                        businessCategoriesSorted.sortWith(BusinessPurposeComparator())

                    // An empty item is placed first, so the adapter gets one more row than there
                    // are business categories.
                    businessCategoriesSorted.add(0, SubCategoriesItem())

                    businessRecyclerView.layoutParams.width = this@DrivePurposesFragment.context!!.resources.displayMetrics.widthPixels
                    // The height is rows times 58dp. Four categories plus the leading empty item
                    // give 5 × dpToPx(58). With nested scrolling turned off, this lets the whole
                    // list lay out at full height inside the outer ScrollView.
                    businessRecyclerView.layoutParams.height = businessCategoriesSorted.size * DisplayUtils.dpToPx(58f, this@DrivePurposesFragment.context!!)

                    // The 2 passed here matches the business filter above.
                    businessPurposeAdapter = CustomPurposeAdapter(context!!, 2, businessCategoriesSorted, categoryRepository, mFirebaseAnalytics)
                    businessRecyclerView.adapter = businessPurposeAdapter
                    businessRecyclerView.isNestedScrollingEnabled = false

                    // Show Personal Purposes
                    val personalRecyclerView = view.findViewById<RecyclerView>(ViewIds.personalRecyclerView)
                    // When a company is present, the personal section and its divider lines are
                    // hidden, the hint text switches to business-only wording, and the personal
                    // adapter is never created.
                    if (companyRepository.get() != null) {
                        personalRecyclerView.setGone()
                        view.findViewById<View>(ViewIds.personalBottomLine).setGone()
                        view.findViewById<View>(ViewIds.personalTopLine).setGone()
                        view.findViewById<TextView>(ViewIds.textView20).setGone()
                        view.findViewById<TextView>(ViewIds.textView2).text = "Long-swipe on a card to add a custom business purpose to a drive."

                        return@uiThread
                    } else {
                        personalRecyclerView.layoutManager = LinearLayoutManager(context)

                        // Follows the same steps as the business list, but with category 1 and
                        // PersonalPurposeComparator.
                        val personalCategories = categories.filter { it.categoryId == 1 }

                        val personalCategoriesSorted = personalCategories as MutableList<SubCategoriesItem>
                        if (personalCategoriesSorted.size > 1)
                            personalCategoriesSorted.sortWith(PersonalPurposeComparator())

                        personalCategoriesSorted.add(0, SubCategoriesItem())

                        personalRecyclerView.layoutParams.width = this@DrivePurposesFragment.context!!.resources.displayMetrics.widthPixels
                        personalRecyclerView.layoutParams.height = personalCategoriesSorted.size * DisplayUtils.dpToPx(58f, this@DrivePurposesFragment.context!!)

                        personalPurposeAdapter = CustomPurposeAdapter(context!!, 1, personalCategoriesSorted, categoryRepository, mFirebaseAnalytics)
                        personalRecyclerView.adapter = personalPurposeAdapter
                        personalRecyclerView.isNestedScrollingEnabled = false
                    }
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps the root view and both buttons, so a retry can swap the no-internet panel for the
     * content without reaching back into the fragment.
     */
    private class RetryClickListener(private val rootView: View, private val retryButton: Button, private val doneButton: TextView) : View.OnClickListener {
        override fun onClick(view: View) {
            rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
            retryButton.isEnabled = false

            // If still offline, the progress bar stays visible for 3 seconds, then Retry is
            // re-enabled so the user can try again.
            if (!ConnectivityReceiver.isConnected()) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                        retryButton.isEnabled = true
                    }, 3000L
                )
            } else {
                // Once online, the panel and progress bar are hidden and the content and Edit
                // button are shown. The list data came from the DAO when the view was created, so
                // nothing is reloaded here.
                rootView.findViewById<View>(ViewIds.noInternetLayout).visibility = View.GONE
                rootView.findViewById<ScrollView>(ViewIds.drivePurposesScrollView).visibility = View.VISIBLE
                rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                doneButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sorts by id from highest to lowest, because a and b are passed to compareValues in swapped
     * order.
     */
    class BusinessPurposeComparator: Comparator<SubCategoriesItem> {
        override fun compare(a: SubCategoriesItem, b: SubCategoriesItem) = compareValues(b.id, a.id)
    }

    /**
     * Uses the same descending-id order as BusinessPurposeComparator, as a separate type for the
     * personal list.
     */
    class PersonalPurposeComparator: Comparator<SubCategoriesItem> {
        override fun compare(a: SubCategoriesItem, b: SubCategoriesItem) = compareValues(b.id, a.id)
    }
}
