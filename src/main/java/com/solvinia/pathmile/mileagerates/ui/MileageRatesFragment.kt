/*
 * Shows and edits a user's mileage rates in a list and sends edits back through a presenter, which
 * reports results to this fragment through the callback methods. onCreateView builds the screen
 * and starts loading, or shows an offline view with a retry button when there is no connection.
 * onRatesLoaded then builds the adapter and sizes the list. The save button reads the edited rates
 * back from that adapter. The fields rate, adapter and layout are shared across these steps, so
 * loading must finish before saving does anything.
 */
package com.solvinia.pathmile.mileagerates.ui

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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.mileage.adapter.MileageRatesAdapter
import com.solvinia.pathmile.mileage.presenter.MileageRatesContract
import com.solvinia.pathmile.mileage.presenter.MileageRatesPresenter
import com.solvinia.pathmile.network.response.driveCategories.Category
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DisplayUtils
import com.solvinia.pathmile.util.KeyboardHelper

class MileageRatesFragment : Fragment(), MileageRatesCallback {
    companion object {
        fun newInstance(item: String): MileageRatesFragment {
            val fragment = MileageRatesFragment()
            val args = Bundle()
            args.putString("item", item)
            fragment.arguments = args
            return MileageRatesFragment()
        }
    }

    private lateinit var presenter: MileageRatesContract
    private var activity: FragmentActivity? = null
    private var mContext: Context? = null
    private lateinit var adapter: MileageRatesAdapter
    private lateinit var rcvMileageRates: RecyclerView
    private lateinit var layout: View
    /**
     * Read from the "isPersonalAccount" argument in onCreateView. It decides whether the
     * business-rate logic, the list sizing and the description text apply.
     */
    private var isPersonalAccount: Boolean = false
    /**
     * Holds the business rate as loaded. Saving compares against it to tell which rows still
     * follow that rate.
     */
    private var rate: Float = 0.535f
    private lateinit var businessCategory: Category
    private lateinit var subcategories: List<SubCategoriesItem>

    /**
     * The button is shown and wired only for users whose role is 1; for others it stays as laid
     * out. It can be called more than once; each call replaces the click listener.
     */
    private fun setupSaveButton(view: View) {
        val btnSave = view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.btnDone)
        if (AppPreferences.loggedUserRole == 1) {
            setVisible(btnSave)
            btnSave.text = "Save"
            btnSave.setOnClickListener {
                // Before onRatesLoaded runs, the adapter does not exist yet, so a tap does
                // nothing.
                if (!::adapter.isInitialized) return@setOnClickListener
                // Save and back are disabled while the update runs. showEmpty is what enables them
                // again.
                btnSave.isEnabled = false
                layout.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).isEnabled =
                    false
                val mileageRates = adapter.getMileageRates()
                if (!isPersonalAccount) {
                    // The rates must include a row with no subcategory, or first throws.
                    val businessRate =
                        mileageRates.first { it.subCategoryId == null }
                    val businessPrice = businessRate.price
                    // Rates still on the old default (or marked to follow it) take the new business price
                    if (rate != businessPrice) {
                        // For example, loaded rate 0.535 and business price edited to 0.6: every
                        // untouched row still at 0.535, and every row flagged
                        // setPriceAsBusinessPrice, becomes 0.6.
                        mileageRates.filter { (it.price == rate && !it.changed) || it.setPriceAsBusinessPrice }
                            .forEach { it.price = businessPrice }
                    }
                }
                presenter.updateMileageRates(mileageRates)
            }
        }
    }

    /**
     * Runs after the presenter loads rates. It records the loaded business rate, builds the
     * adapter from the rates plus the presenter's category data, then fixes the list size.
     */
    override fun onRatesLoaded(mileageRates: List<MileageRatesResponse>) {
        if (!isPersonalAccount) {
            val bParMileageRate = mileageRates.first { it.subCategoryId == null }
            rate = bParMileageRate.price
        }
        val categories = presenter.getCategories()
        subcategories = presenter.getSubCategories()
        val businessSubcategories = subcategories.filter { it.visibleRating == 1 && it.categoryId == 1 }
        // A category with id 2 must be present, or the !! throws.
        businessCategory = categories.firstOrNull { it.id == 2 }!!
        val businessPrice = businessCategory.price
        // The loaded business row takes precedence; the category's own price is used only when no
        // such row exists.
        val businessMileRate = mileageRates.firstOrNull { it.categoryId == 2 && it.subCategoryId == null }
        val businessRate = businessMileRate?.price ?: businessPrice
        adapter = MileageRatesAdapter(
            mContext!!,
            mileageRates,
            isPersonalAccount,
            businessPrice,
            businessSubcategories,
            businessRate
        )
        rcvMileageRates.adapter = adapter
        // Business accounts get a full-width list whose height covers every row. With 4 rates and
        // role 1, that is 4 × 58 dp plus 60 dp; other roles get 111 dp extra instead of 60.
        if (!isPersonalAccount) {
            rcvMileageRates.layoutParams.width = mContext!!.resources.displayMetrics.widthPixels
            if (AppPreferences.loggedUserRole == 1) rcvMileageRates.layoutParams.height =
                mileageRates.size * DisplayUtils.dpToPx(58F, mContext!!) + DisplayUtils.dpToPx(60F, mContext!!) else rcvMileageRates.layoutParams.height =
                mileageRates.size * DisplayUtils.dpToPx(58F, mContext!!) + DisplayUtils.dpToPx(111F, mContext!!)
        }
    }

    override fun showLoading() {
        setVisible(layout.findViewById(ViewIds.progressBar))
    }

    override fun hideLoading() {
        setGone(layout.findViewById(ViewIds.progressBar))
    }

    /**
     * On error the keyboard is hidden and the screen is closed by popping the back stack.
     */
    override fun showError() {
        KeyboardHelper.hideKeyboard(mContext!!, layout)
        activity!!.supportFragmentManager.popBackStack()
    }

    /**
     * Re-enables the save and back buttons that a save had disabled.
     */
    override fun showEmpty() {
        layout.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.btnDone).isEnabled =
            true
        layout.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).isEnabled = true
    }

    /**
     * The activity and context are cached here because later callbacks use them with !!, so they
     * assume the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = getActivity()
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_mileage_rates, container, false)
        if (arguments != null)
            // The cast fails if the arguments bundle exists but lacks a Boolean under this key.
            isPersonalAccount = requireArguments().get("isPersonalAccount") as Boolean
        if (isPersonalAccount) {
            setVisible(layout.findViewById<View>(ViewIds.txtDescription))
        }
        presenter = MileageRatesPresenter(this)
        rcvMileageRates = layout.findViewById(ViewIds.rcvMileageRates)
        rcvMileageRates.layoutManager = LinearLayoutManager(mContext)
        // Nested scrolling is turned off, and for business accounts onRatesLoaded sizes the list
        // to its full height.
        rcvMileageRates.isNestedScrollingEnabled = false
        layout.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle).text =
            "Mileage Rates"
        layout.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener {
                val imm =
                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(layout.windowToken, 0)
                activity!!.supportFragmentManager.popBackStack()
            }
        // Offline: the retry view is shown and the save button is still set up. The adapter guard
        // keeps the button inert until rates load.
        if (!ConnectivityReceiver.isConnected()) {
            setVisible(layout.findViewById(ViewIds.noInternetLayout))
            setupSaveButton(layout)
            val btnRetry =
                layout.findViewById<View>(ViewIds.noInternetLayout).findViewById<Button>(R.id.btnRetry)
            btnRetry.setOnClickListener {
                setVisible(layout.findViewById(ViewIds.progressBar))
                //Disable Button
                btnRetry.isEnabled = false
                //Retry again
                if (!ConnectivityReceiver.isConnected())
                // Wait 3 seconds, then enable button
                    Handler(Looper.getMainLooper()).postDelayed({
                        //Stop progress indicator
                        setGone(layout.findViewById(ViewIds.progressBar))
                        //Enable Btn Again
                        btnRetry.isEnabled = true
                    }, 3000)
                else {//Hide offline view, stop progress indicator and load
                    setGone(layout.findViewById(ViewIds.noInternetLayout))
                    setGone(layout.findViewById(ViewIds.progressBar))
                    // Back online: loading starts, and the save button is set up again, replacing
                    // its earlier listener.
                    presenter.loadMileageRates(isPersonalAccount)
                    setupSaveButton(layout)
                }
            }
        } else {
            presenter.loadMileageRates(isPersonalAccount)
            setupSaveButton(layout)
        }
        return layout
    }
}
