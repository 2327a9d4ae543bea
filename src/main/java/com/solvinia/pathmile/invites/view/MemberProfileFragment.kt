/*
 * Shows one team member's profile and lets the signed-in user change that member's role, resend
 * their invite or remove the pending invite. onCreateView reads the member from the arguments and
 * sets up the app bar's back and save controls. It hides the role section for logged roles other
 * than 1 and binds the member's data only once the device is online. Role row taps edit
 * member.roleId locally, and save sends it through the InvitesPresenter. The presenter reports
 * back through the InvitesView callbacks, which re-enable controls that were disabled while a
 * request ran.
 */
package com.solvinia.pathmile.invites.view

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.extensions.gone
import com.solvinia.pathmile.extensions.visible
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver.NetworkUtils
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.drive.dialog.ConfirmationDialog
import com.solvinia.pathmile.invites.presenter.InvitesPresenter
import com.solvinia.pathmile.invites.presenter.InvitesPresenterImpl

class MemberProfileFragment : Fragment(), InvitesView {

    private lateinit var presenter: InvitesPresenter
    private var context: Context? = null
    private lateinit var backImage: ImageView
    private lateinit var saveButton: TextView
    private lateinit var adminCheckBox: AppCompatCheckBox
    private lateinit var managerCheckBox: AppCompatCheckBox
    private lateinit var employeeCheckBox: AppCompatCheckBox
    /**
     * The selected member. The role rows change its roleId in place, and save sends that value.
     */
    private var member: GetAllMembersResponse? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Back is always re-enabled once a role request returns. On failure save is re-enabled so the
     * same choice can be sent again. On success save is greyed out and stays disabled until a role
     * row tap calls enableSaveButton.
     */
    override fun notifyRoleAssigned(success: Boolean) {
        backImage.isEnabled = true
        if (!success) {
            saveButton.isEnabled = true
            showMessage("An unexpected error occurred!, Please try again.")
        } else {
            saveButton.setTextColor(ContextCompat.getColor(getContext()!!, R.color.chinese_silver))
            saveButton.isEnabled = false
        }
    }

    override fun showMessage(message: String) {
        if (view != null) {
            UiHelper.showSnackbar(view!!.findViewById<CoordinatorLayout>(ViewIds.snackBarLayout), message)
        }
    }

    override fun showProgress() {
        if (view != null && view!= null) {
            view!!.findViewById<ProgressBar>(ViewIds.progressBar)?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    override fun hideProgress() {
        if (view != null && view!= null) {
            view!!.findViewById<ProgressBar>(ViewIds.progressBar)?.apply {
                visibility = View.GONE
            }
        }
    }

    override fun showDeleteError() {
        if (view != null) {
            view!!.findViewById<RelativeLayout>(ViewIds.btnRemoveRequest).isEnabled = true
        }
    }

    override fun onResendFinished() {
        if (view != null) {
            view!!.findViewById<RelativeLayout>(ViewIds.btnResendInvite).isEnabled = true
        }
    }

    /**
     * Pops this screen at once. The back image uses it, and so can the presenter after an invite
     * change.
     */
    override fun refreshInvites() {
        val fragmentManager = activity!!.supportFragmentManager
        fragmentManager.popBackStackImmediate()
    }

    companion object {
        fun newInstance(item: String): MemberProfileFragment {
            val fragment = MemberProfileFragment()
            val bundle = Bundle()
            bundle.putString("item", item)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_invited_profile, container, false)
        presenter = InvitesPresenterImpl(this)
        // With no member in the arguments, member stays null and bindViews never runs, so the role
        // rows get no listeners and save can never become enabled.
        member = arguments!!["memberSelected"] as? GetAllMembersResponse

        backImage = view.findViewById<View>(ViewIds.appBar).findViewById(R.id.imgBack)
        backImage.setOnClickListener(View.OnClickListener { view1: View? -> refreshInvites() })

        saveButton = view.findViewById<View>(ViewIds.appBar).findViewById(R.id.btnDone)
        saveButton.text = "Save"
        saveButton.setTextColor(ContextCompat.getColor(getContext()!!, R.color.chinese_silver))
        // Save starts disabled and grey, and only enableSaveButton turns it on.
        saveButton.isEnabled = false

        // Only role 1 may change the member's role
        if(AppPreferences.loggedUserRole != 1){

            // Hides the whole role section and the save button, so users with any other role see
            // only the profile and the invite actions.
            setSectionVisibility(view, View.GONE)
        }



        // Save and back are disabled while the request runs, and notifyRoleAssigned re-enables
        // them.
        saveButton.setOnClickListener {
            showProgress()
            // Sends the member's current roleId, which the role row listeners have already
            // updated.
            presenter.assignRoleForInvite(member!!.userId!!, member!!.roleId!!)
            saveButton.isEnabled = false
            backImage.isEnabled = false
        }

        // While offline, the no-internet layout is shown and bindViews waits until a retry finds a
        // connection. Until then the title, checkboxes and button listeners stay unset.
        if(!NetworkUtils.isConnected){
            val noInternetLayout: View = view.findViewById(ViewIds.noInternetLayout)
            noInternetLayout.visible()

            val btnRetry = noInternetLayout.findViewById<Button>(R.id.btnRetry)
            btnRetry.setOnClickListener {
                view!!.findViewById<ProgressBar>(ViewIds.progressBar).visible()
                // Retry is disabled while the check runs, so taps cannot stack up.
                btnRetry.isEnabled = false
                if (!NetworkUtils.isConnected) {
                    // Keep the progress visible for a moment before allowing another retry
                    Handler().postDelayed(Runnable {
                        view!!.findViewById<ProgressBar>(ViewIds.progressBar).gone()
                        btnRetry.isEnabled = true
                    }, 3000L)
                } else {
                    view!!.findViewById<View>(ViewIds.noInternetLayout).gone()
                    view!!.findViewById<ProgressBar>(ViewIds.progressBar).gone()
                    // Mirrors the online branch below: save is shown only for role 1, and the
                    // views are bound once.
                    if (AppPreferences.loggedUserRole == 1) saveButton.visible()
                    if(member != null)
                        bindViews(view)
                }
            }
        }else{
            if (AppPreferences.loggedUserRole == 1) saveButton.visible()
            if(member != null)
                bindViews(view)
        }
        return view
    }

    /**
     * Applies one visibility to the role heading, both divider lines and all three role rows. Save
     * is hidden whatever visibilityState is passed.
     */
    private fun setSectionVisibility(view: View, visibilityState: Int) {
        view.findViewById<TextView>(ViewIds.textView).apply {
            visibility = visibilityState
        }

        view.findViewById<View>(ViewIds.topLine).apply {
            visibility = visibilityState
        }
        view.findViewById<View>(ViewIds.adminRow).apply {
            visibility = visibilityState
        }
        view.findViewById<View>(ViewIds.managerRow).apply {
            visibility = visibilityState
        }
        view.findViewById<View>(ViewIds.employeeRow).apply {
            visibility = visibilityState
        }
        view.findViewById<View>(ViewIds.bottomLine).apply {
            visibility = visibilityState
        }


                saveButton.gone()
    }

    /**
     * Sets the title, wires resend and remove, checks the box that matches member.roleId and gives
     * each role row its own tap handler.
     */
    private fun bindViews(view: View){
        view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle)
            .apply {
                text = member!!.name
            }

        view.findViewById<RelativeLayout>(ViewIds.btnResendInvite).setOnClickListener {
            showProgress()
            presenter.resendInvite(member!!.userId!!)
            // Stays disabled until onResendFinished re-enables it.
            view.findViewById<RelativeLayout>(ViewIds.btnResendInvite).isEnabled = false
        }

        adminCheckBox = view.findViewById<View>(ViewIds.adminRow).findViewById(R.id.checkBox)
        managerCheckBox = view.findViewById<View>(ViewIds.managerRow).findViewById(R.id.checkBox)
        employeeCheckBox = view.findViewById<View>(ViewIds.employeeRow).findViewById(R.id.checkBox)

        // Role ids 1, 2 and 3 map to admin, manager and employee. Any other value leaves all three
        // boxes unchecked.
        when (member!!.roleId) {
            1 -> {
                adminCheckBox.isChecked = true
            }
            2 -> {
                managerCheckBox.isChecked = true
            }
            3 -> {
                employeeCheckBox.isChecked = true
            }
        }

        // Each role row takes taps through its transparentView overlay. Tapping a role that is
        // already checked does nothing, so a role can be switched but never cleared. Only logged
        // role 1 can pick admin.
        view.findViewById<View>(ViewIds.adminRow).findViewById<View>(ViewIds.transparentView)
            .setOnClickListener(
                View.OnClickListener {
                    if (!adminCheckBox.isChecked && AppPreferences.loggedUserRole == 1) {
                        applyRoleSelection(1)
                        adminCheckBox.isChecked = !adminCheckBox.isChecked
                        member!!.roleId = 1
                    }
                }
            )

        view.findViewById<View>(ViewIds.managerRow).findViewById<TextView>(R.id.txtRoleName)
            .apply {
                text = "Manager"
            }
        view.findViewById<View>(ViewIds.managerRow)
            .findViewById<TextView>(R.id.txtRoleDescription).apply {
                text = resources.getString(R.string.manager_access_to_account_data)
            }
        view.findViewById<View>(ViewIds.managerRow).findViewById<View>(ViewIds.transparentView)
            .setOnClickListener(
                View.OnClickListener {
                    // Any logged role except 3 can pick manager. For example, with member roleId
                    // 3, a manager tap calls applyRoleSelection(2), which enables save and
                    // unchecks admin and employee. Manager then toggles from false to true, and
                    // roleId becomes 2 for the next save.
                    if (!managerCheckBox.isChecked && AppPreferences.loggedUserRole != 3
                    ) {
                        applyRoleSelection(2)
                        managerCheckBox.isChecked = !managerCheckBox.isChecked
                        member!!.roleId = 2
                    }
                }

            )

        view.findViewById<View>(ViewIds.employeeRow).findViewById<TextView>(R.id.txtRoleName)
            .apply {
                text = "Employee"
            }
        view.findViewById<View>(ViewIds.employeeRow).findViewById<TextView>(R.id.txtRoleDescription)
            .apply {
                text = resources.getString(R.string.employee_access_to_account_data)
            }
        view.findViewById<View>(ViewIds.employeeRow).findViewById<View>(ViewIds.transparentView)
            .setOnClickListener(
                View.OnClickListener {
                    // Unlike the other two rows, employee has no logged-role check.
                    if (!employeeCheckBox.isChecked) {
                        applyRoleSelection(3)
                        employeeCheckBox.isChecked = !employeeCheckBox.isChecked
                        member!!.roleId = 3
                    }
                }
            )

        // Only the employee row hides its divider line.
        view.findViewById<View>(ViewIds.employeeRow).findViewById<View>(ViewIds.line)
            .apply {
                visibility = View.GONE
            }


        view.findViewById<RelativeLayout>(ViewIds.btnRemoveRequest).setOnClickListener {
            ConfirmationDialog(
                context!!,
                "Remove Pending Request",
                "Are you sure you want to remove the pending invite request to the team member?",
                "Cancel",
                "Remove",
                R.color.orange
            ) {
                // The delete runs only after the user confirms. The button stays disabled until
                // showDeleteError re-enables it. On success the presenter is expected to call
                // refreshInvites instead.
                presenter.deleteInvite(member!!.userId!!)
                view.findViewById<RelativeLayout>(ViewIds.btnRemoveRequest).isEnabled = false
            }.show()
        }
    }

    // Unchecks the other role boxes so only the selected role stays checked
    private fun applyRoleSelection(newRoleId: Int) {
        // Save is enabled first, so any switched role makes it available again, even after a
        // successful save greyed it out.
        enableSaveButton()
        // Ids outside 1 to 3 change no boxes. The row listeners only pass 1, 2 or 3.
        when (newRoleId) {
            2 -> {
                adminCheckBox.isChecked = false
                employeeCheckBox.isChecked = false
            }
            3 -> {
                managerCheckBox.isChecked = false
                adminCheckBox.isChecked = false
            }
            1 -> {
                managerCheckBox.isChecked = false
                employeeCheckBox.isChecked = false
            }

        }
    }


    /**
     * The enabled check skips the colour change when save is already on. The blue colour replaces
     * the grey set in onCreateView and notifyRoleAssigned.
     */
    private fun enableSaveButton() {
        if (!saveButton.isEnabled) {
            saveButton.setTextColor(
                ContextCompat.getColor(
                    getContext()!!,
                    R.color.strong_arctic_blue
                )
            )
            saveButton.isEnabled = true
        }
    }
}
