package com.solvinia.pathmile.invites.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.model.calendar.DriveStatsTracker
import com.solvinia.pathmile.manageteam.presenter.InvitePresenter
import com.solvinia.pathmile.manageteam.presenter.InvitePresenterImpl
import model.team.invite.api.dto.EmployeeInvite
import model.team.invite.api.dto.ValidationError
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.UiHelper

/**
 * A Fragment for inviting new employees via email addresses.
 *
 * This fragment implements the MVP pattern with InvitePresenter and provides a dynamic
 * UI for adding multiple employee email addresses that will receive invitations.
 *
 * Features:
 * - Dynamically add/remove email input fields
 * - Submit multiple invitations at once
 * - Handles network connectivity issues
 * - Shows appropriate loading and error states
 */
class InviteEmployeesFragment : Fragment(), ManageTeamView {


    /**
     * Presenter responsible for handling the business logic of sending invitations.
     */
    private lateinit var presenter: InvitePresenter

    /**
     * Context received when the fragment is attached, used for accessing resources and system services.
     */
    private var appContext: Context? = null

    /**
     * Button that triggers the submission of invitation requests to all entered email addresses.
     */
    private lateinit var btnAddEmployees: TextView

    /**
     * The rows of the last invites sent, by employee index, so that errors find their rows after
     * rows are added or removed.
     */
    private var sentRows = listOf<View>()

    companion object InviteEmployeesFragmentFactory {
        /**
         * Creates a new instance of InviteEmployeesFragment.
         *
         * This factory method follows the standard fragment creation practice using a static method.
         *
         * @return A new instance of InviteEmployeesFragment
         */
        fun newInstance() = InviteEmployeesFragment()
    }

    private fun refreshRowLines(view: View) {

        val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
        val rowCount = wrapperLayout.childCount

        // Every row shows its separator except the last one; with three rows, rows 0 and 1 show it
        // and row 2 hides it. An empty layout does nothing.
        for (i in 0 until rowCount) {
            val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
            val currentRowWrapper = wrapperLayout.getChildAt(i)
            val line = currentRowWrapper.findViewById<View>(R.id.row_line)
            // Visibility is reset to VISIBLE first because a row that used to be last keeps GONE
            // from an earlier pass.
            line.visibility = View.VISIBLE
            if (i == rowCount - 1) {
                line.visibility = View.GONE
            }

        }

    }

    /**
     * Called when employee invitations are successfully processed.
     *
     * This implementation clears all email rows and hides the list decorations and error message.
     */
    override fun onInviteComplete() {
        // Removing all rows leaves rowCountCheck unused here; the send button's state is left to
        // the presenter.
        view!!.findViewById<LinearLayout>(ViewIds.invitesLayout).removeAllViews()
        view!!.findViewById<View>(ViewIds.bottomRecyclerViewLine).setGone()
        view!!.findViewById<TextView>(ViewIds.textView).setGone()
        view!!.findViewById<View>(ViewIds.topLineList).setGone()
        view!!.findViewById<TextView>(ViewIds.txtErrorMessage).setGone()
    }

    /**
     * Displays validation errors for employee email addresses.
     *
     * This method highlights rows with invalid email addresses by changing the text color
     * and showing an error icon next to them.
     *
     * @param errors Array of ValidationError objects containing validation failure details
     */
    override fun showValidationErrors(errors: Array<ValidationError>) {
        //collect error messages
        val errorMessage = StringBuilder()

        // Errors that arrive after the view is destroyed are ignored instead of crashing.
        if (view !== null) {
            for (err in errors) {
                // employeeIndex is the row's position when the invites were built, so the row is
                // taken from the rows sent rather than from the rows shown now.
                val rowView = sentRows[err.employeeIndex]
                val etEmailompseError = rowView.findViewById<EditText>(R.id.editTxtEmail)
                val imgError = rowView.findViewById<ImageView>(R.id.imgError)

                etEmailompseError.setTextColor(ContextCompat.getColor(appContext!!, R.color.orange))
                imgError.visibility = View.VISIBLE
                // Every message ends with a newline, so the shown text carries a trailing line
                // break after the last error.
                errorMessage.append(err.message + "\n")
            }
            view!!.findViewById<TextView>(ViewIds.txtErrorMessage).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.txtErrorMessage).text = errorMessage
        }
    }

    /**
     * Updates the enabled state of the Add Employees button based on validation status.
     *
     * When enabled, the button appears in strong arctic blue.
     * When disabled, the button appears in a muted gray color.
     *
     * @param visible True to enable the button, false to disable it
     */
    override fun setRetryVisible(visible: Boolean) {
        // Enabled state and text colour change together, so the colour always reflects whether a
        // tap does anything.
        btnAddEmployees.isEnabled = visible

        if (visible) {
            btnAddEmployees.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.strong_arctic_blue
                )
            )
        } else {
            btnAddEmployees.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.chinese_silver
                )
            )
        }
    }

    /**
     * Hides the progress bar indicating an operation has completed.
     */
    override fun hideLoading() {
        // Safe-call chaining makes this a no-op when the view is already gone.
        view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
    }

    /**
     * Shows the progress bar indicating an operation is in progress.
     */
    override fun showLoading() {
        view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.VISIBLE
    }

    /**
     * Displays a message in a Snackbar at the bottom of the screen.
     *
     * @param message The message to display
     */
    override fun showMessage(message: String) {
        // Unlike the loading methods, this needs a live view and throws if called after the view
        // is destroyed.
        UiHelper.showSnackbar(
            view!!.findViewById<CoordinatorLayout>(ViewIds.snackBarLayout),
            message
        )
    }

    /**
     * Fragment lifecycle method called when the fragment is attached to its host.
     * Stores a reference to the context for later use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so callbacks after attach can use a context without calling requireContext; it is
        // never cleared on detach.
        appContext = context
    }

    /**
     * Creates and configures the fragment's view.
     *
     * This method inflates the layout, initializes the UI components, sets up click
     * listeners, and configures the dynamic UI to allow adding/removing email fields.
     *
     * @return The inflated and configured view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_invite_employees, container, false)
        // A new presenter is made on each view creation, while it is detached only in onDestroy.
        presenter = InvitePresenterImpl(this)

        view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle).text =
            "Invite New Members"
        view.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            closeScreen()
        }

        val btnDone: TextView = view.findViewById<View>(ViewIds.appBar).findViewById<View>(R.id.btnDone)
                as TextView

        btnAddEmployees = btnDone
        btnDone.text = "Send"
        // The send button starts in the disabled gray colour, although isEnabled is not changed
        // until setRetryVisible is called.
        btnDone.setTextColor(ContextCompat.getColor(context!!, R.color.chinese_silver))

        if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
            view.findViewById<View>(ViewIds.noInternetLayout).setVisible()
            val retryButton = view.findViewById<View>(ViewIds.noInternetLayout).findViewById<Button>(R.id.btnRetry)
            retryButton
                .setOnClickListener {
                    view.findViewById<ProgressBar>(ViewIds.progressBar).setVisible()
                    retryButton.isEnabled = false
                    if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
                        // Handler() binds to the current thread's looper; this runs on the main
                        // thread as a click callback. After 3000 ms the spinner hides and retry is
                        // enabled again, so repeat taps are throttled to one check per three
                        // seconds.
                        Handler().postDelayed({
                            view.findViewById<ProgressBar>(ViewIds.progressBar).setGone()
                            retryButton.isEnabled = true
                        }, 3000)
                    } else {
                        view.findViewById<View>(ViewIds.noInternetLayout).setGone()
                        view.findViewById<ProgressBar>(ViewIds.progressBar).setGone()
                        // The send button is only made visible once connectivity is confirmed,
                        // either here or at creation.
                        btnAddEmployees.setVisible()
                    }
                }
        } else {
            btnAddEmployees.setVisible()
        }

        fun rowCountCheck() {
            val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)

            // With no rows left, the send button is disabled and the list header, separators and
            // error text are hidden; otherwise only the row separators are refreshed.
            if (wrapperLayout.childCount == 0) {
                setRetryVisible(false)
                view.findViewById<TextView>(ViewIds.textView).visibility = View.GONE
                view.findViewById<View>(ViewIds.topLineList).visibility = View.GONE
                view.findViewById<TextView>(ViewIds.txtErrorMessage).visibility = View.GONE
                view.findViewById<View>(ViewIds.bottomRecyclerViewLine).visibility = View.GONE
            } else {
                refreshRowLines(view)
            }
        }


        view.findViewById<ConstraintLayout>(ViewIds.constraintLayout4).setOnClickListener {
            // The send button is enabled before checking for empty rows, so it becomes enabled
            // even when no new row is added.
            setRetryVisible(true)


            fun hasEmptyInputs(): Boolean {
                val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                val rowCount = wrapperLayout.childCount

                for (i in 0 until rowCount) {

                    val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                    val currentRowWrapper = wrapperLayout.getChildAt(i)

                    val editTextForEmail = currentRowWrapper.findViewById<EditText>(R.id.editTxtEmail)

                    if (editTextForEmail.text.toString().trim().isEmpty()) {
                        return true
                    }
                }
                return false
            }

            // The list decorations are shown on every tap, including when an empty row blocks
            // adding a new one.
            view.findViewById<View>(ViewIds.bottomRecyclerViewLine).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.textView).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.topLineList).visibility = View.VISIBLE


                // A new row is only added when every existing row has non-blank text, so at most
                // one empty row exists at a time.
                if (!hasEmptyInputs()) {
                    val employeeRowView = inflater.inflate(
                        R.layout.invite_employees_row,
                        view.findViewById<LinearLayout>(ViewIds.invitesLayout),
                        false
                    )

                    val etEmail = employeeRowView.findViewById<EditText>(R.id.editTxtEmail)
                    val btnPen = employeeRowView.findViewById<ImageView>(R.id.imgPen)
                    val deleteIconImageView = employeeRowView.findViewById<ImageView>(R.id.deleteIcon)

                    // Counts DEL presses on an already empty field; the second one removes the
                    // row. The first press on empty text only arms the removal.
                    var emailBackspaceCount = 0

                    etEmail.requestFocus()

                    etEmail.setOnEditorActionListener { _, actionId, _ ->
                        when (actionId) {
                            EditorInfo.IME_ACTION_DONE,
                            EditorInfo.IME_ACTION_SEND,
                            -> {
                                DriveStatsTracker.hideKeyboard(
                                    appContext!!,
                                    etEmail.windowToken
                                )
                                // Pressing done on a blank row removes it, while a filled row just
                                // loses focus; either way the rest of the screen is updated for
                                // the new row count.
                                if (etEmail.text.toString().trim().isNotEmpty()) {
                                    etEmail.clearFocus()
                                } else {
                                    view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                                        .removeView(employeeRowView)
                                }
                                rowCountCheck()
                            }
                        }
                        // Returning false leaves default IME action handling in place.
                        false
                    }

                    etEmail.setOnKeyListener { _, keyCode, _ ->
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // The raw text is compared, not trimmed, so a field holding only
                            // spaces is not treated as empty here, although the add and send
                            // checks trim.
                            if (etEmail.text.toString() == "") {
                                emailBackspaceCount++
                                if (emailBackspaceCount == 2) {
                                    DriveStatsTracker.hideKeyboard(
                                        appContext!!,
                                        etEmail.windowToken
                                    )
                                    view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                                        .removeView(employeeRowView)
                                    rowCountCheck()
                                }
                            }
                        }
                        // Returning false lets the EditText still process the key normally.
                        return@setOnKeyListener false
                    }

                    deleteIconImageView.setOnClickListener {
                        DriveStatsTracker.hideKeyboard(appContext!!, etEmail.windowToken)
                        view.findViewById<LinearLayout>(ViewIds.invitesLayout).removeView(employeeRowView)
                        rowCountCheck()
                    }

//Need to reset backspace count when email is changed
                    etEmail.addTextChangedListener(object : TextWatcher {
                        override fun onTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                            // Any non-empty change resets the counter, so typing after one empty
                            // backspace requires two more to delete the row.
                            if (charSequence != "") {
                                emailBackspaceCount = 0
                            }
                        }

                        override fun beforeTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {
                        }

                        override fun afterTextChanged(editable: Editable?) {
                        }
                    })

                    btnPen.setOnClickListener {
                        etEmail.requestFocus()
                        etEmail.setSelection(etEmail.text.toString().length)
                        DriveStatsTracker.showKeyboard(etEmail, appContext!!)
                    }

                    employeeRowView.setOnClickListener {
                        etEmail.requestFocus()
                        etEmail.setSelection(etEmail.text.toString().length)
                        DriveStatsTracker.showKeyboard(etEmail, appContext!!)
                    }

                    //attach to view
                    view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                        .addView(employeeRowView, 0)
                    // Separator lines are recomputed after insertion because the former last row
                    // may no longer be last.
                    refreshRowLines(view)

                    DriveStatsTracker.showKeyboard(etEmail, appContext!!)

                }
        }


        btnAddEmployees.setOnClickListener {
            // Disabled straight away so one tap cannot send the same invitations twice; the
            // presenter is expected to enable it again through setRetryVisible.
            setRetryVisible(false)

            DriveStatsTracker.hideKeyboard(appContext!!, view.windowToken)

            val employees = ArrayList<EmployeeInvite>()

            fun hasEmptyInputs(): ArrayList<Int> {
                val list = ArrayList<Int>()
                val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                val rowCount = wrapperLayout.childCount

                for (i in 0 until rowCount) {
                    val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                    val currentRowWrapper = wrapperLayout.getChildAt(i)
                    val editTextForEmail = currentRowWrapper.findViewById<EditText>(R.id.editTxtEmail)

                    if (editTextForEmail.text.toString().trim().isEmpty()) {
                        list.add(i)
                    }
                }
                return list
            }

            val employeeIndexArray = hasEmptyInputs()

            // Indices are removed from the highest down so that each removal leaves the lower
            // indices still pointing at the same rows; going upward would skip or misremove rows
            // after the first deletion.
            employeeIndexArray.sortedDescending().forEach {
                val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                wrapperLayout.removeViewAt(it)
            }
            refreshRowLines(view)

            val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
            val rowCount = wrapperLayout.childCount
            // Indices are taken after empty rows are dropped, so each EmployeeInvite index matches
            // the row's child position when sent. showValidationErrors finds the row by
            // employeeIndex among the rows sent.
            for (i in 0 until rowCount) {
                val wrapperLayout = view.findViewById<LinearLayout>(ViewIds.invitesLayout)
                val currentRowWrapper = wrapperLayout.getChildAt(i)
                val editTextForEmail = currentRowWrapper.findViewById<EditText>(R.id.editTxtEmail)
                val employeeEmail = editTextForEmail.text.toString()
                employees.add(EmployeeInvite(i, employeeEmail))
            }
            sentRows = (0 until rowCount).map { wrapperLayout.getChildAt(it) }

            // If every row was blank, the blank rows have been removed and nothing is sent; the
            // list decorations are hidden to match the empty list.
            if (employees.isEmpty()) {
                view.findViewById<TextView>(ViewIds.textView).visibility = View.GONE
                view.findViewById<View>(ViewIds.topLineList).visibility = View.GONE
                view.findViewById<TextView>(ViewIds.txtErrorMessage).visibility = View.GONE
                view.findViewById<View>(ViewIds.bottomRecyclerViewLine).visibility = View.GONE
            } else {
                presenter.inviteMembers(employees)
            }
        }

        return view;
    }

    /**
     * Closes the fragment and returns to the previous screen.
     *
     * Performs cleanup by hiding the keyboard before navigating back.
     */
    fun closeScreen() {
        // Requires the view to exist; calling this after onDestroyView throws.
        KeyboardHelper.hideKeyboard(appContext!!, view!!)
        activity!!.supportFragmentManager.popBackStack()
    }

    /**
     * Cleans up presenter resources when the fragment is destroyed.
     */
    override fun onDestroy() {
        // Detaching before super.onDestroy keeps the presenter from calling back into a fragment
        // that is being torn down.
        presenter.detach()
        super.onDestroy()
    }

    /**
     * Called when the fragment's view is being destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
