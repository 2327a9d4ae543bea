/*
 * Shows one team member's profile, where the logged-in user can switch that member between three
 * roles (1 admin, 2 manager, 3 employee, going by the check boxes) and save the change, or remove
 * the member after confirming. onCreateView creates the presenter, reads the current user and the
 * member from the arguments, and wires up the app bar. Once the device is online, either right
 * away or after a retry, it calls bindViews. Tapping a role updates the check boxes and
 * member.roleId in place. Save sends that roleId through the presenter, which answers through the
 * MembersView callbacks, and back and save stay disabled until notifyRoleAssigned runs.
 */
package com.solvinia.pathmile.manageteam.employeeprofile.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.drive.dialog.ConfirmationDialog
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.members.presenter.MembersPresenter
import com.solvinia.pathmile.members.presenter.MembersPresenterImpl
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse
import com.solvinia.pathmile.receivers.NetworkUtils
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.util.AppPreferences

class EmployeeProfileFragment : Fragment(), MembersView {
    companion object {

        /**
         * Puts the given string in the arguments bundle under the "item" key.
         */
        fun newInstance(item: String): EmployeeProfileFragment {
            val fragment = EmployeeProfileFragment()
            val bundle = Bundle().apply {
                putString("item", item)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var attachedContext:Context? = null
    private lateinit var adminCheckBox:AppCompatCheckBox
    private lateinit var managerCheckBox:AppCompatCheckBox
    private lateinit var employeeCheckBox:AppCompatCheckBox
    private lateinit var saveBtn:TextView
    private lateinit var imgBack:ImageView
    private lateinit var presenter: MembersPresenter
    private var user: User? = null
    private var member: GetAllMembersResponse? = null
    /**
     * Holds the logged-in user's id, taken from presenter.getCurrentUser() in onCreateView. It
     * stays -1 when there is no current user, and bindViews compares it with member.userId to spot
     * the user's own profile.
     */
    private var selectedUserId = -1


    /**
     * Makes the check boxes act like radio buttons: i is the role just picked, and the other two
     * boxes are cleared. Any value other than 1 to 3 only enables Save.
     */
    private fun uncheckRoles(i: Int) {
        enableSaveButton()
        when(i){
            1->{
                managerCheckBox.isChecked = false
                employeeCheckBox.isChecked = false
            }
            2->{
                adminCheckBox.isChecked = false
                employeeCheckBox.isChecked = false
            }
            3->{
                managerCheckBox.isChecked = false
                adminCheckBox.isChecked = false
            }
        }
    }

    private fun enableSaveButton() {
        // The guard means only the first change after a disable recolors the button.
        // notifyRoleAssigned greys it out and disables it again, so the next role change brings
        // the color back.
        if (!saveBtn.isEnabled) {
            saveBtn.isEnabled = true
            saveBtn.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.strong_arctic_blue
                )
            )
        }
    }

    /**
     * member must be non-null here, since it is dereferenced with !! throughout. saveBtn must also
     * be initialised already, which is why onCreateView sets up the app bar before calling this.
     */
    private fun bindViews(view: View) {
        view.findViewById<ViewStub>(ViewIds.employee_profile_stub).inflate()
        val txtTitle = view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle)
        txtTitle.text = member!!.name
        adminCheckBox = view.findViewById<View>(ViewIds.adminRow).findViewById(R.id.checkBox) as AppCompatCheckBox
        managerCheckBox = view.findViewById<View>(ViewIds.managerRow).findViewById(R.id.checkBox) as AppCompatCheckBox
        employeeCheckBox = view.findViewById<View>(ViewIds.employeeRow).findViewById(R.id.checkBox) as AppCompatCheckBox

        // Starts with the box for the member's current role checked. A roleId outside 1 to 3
        // leaves all boxes unchecked.
        when (member!!.roleId) {
            1 -> adminCheckBox.isChecked =true
            2 -> managerCheckBox.isChecked =true
            3 -> employeeCheckBox.isChecked =true
        }

        //ADMIN
        view.findViewById<View>(ViewIds.adminRow).findViewById<View>(ViewIds.transparentView).setOnClickListener {
            // Tapping a box that is already checked does nothing, so a role can't be cleared. Only
            // a logged-in user with role 1 can make someone an admin.
            if(!adminCheckBox.isChecked && AppPreferences.loggedUserRole == 1){
                uncheckRoles(1)
                adminCheckBox.isChecked =
                    !adminCheckBox.isChecked
                // The change is only local until Save sends member.roleId through
                // presenter.assignRole.
                member!!.roleId = 1
            }
        }

        //MANAGER
        view.findViewById<View>(ViewIds.managerRow).findViewById<TextView>(R.id.txtRoleName).text = "Manager"
        view.findViewById<View>(ViewIds.managerRow).findViewById<TextView>(R.id.txtRoleDescription).text = resources.getString(R.string.manager_access_to_account_data)
        view.findViewById<View>(ViewIds.managerRow).findViewById<View>(ViewIds.transparentView).setOnClickListener {
            if(!managerCheckBox.isChecked){
                uncheckRoles(2)
                managerCheckBox.isChecked =
                    !managerCheckBox.isChecked
                member!!.roleId = 2
            }
        }

        //EMPLOYEE
        view.findViewById<View>(ViewIds.employeeRow).findViewById<TextView>(
            R.id.txtRoleName
        ).text = "Employee"
        view.findViewById<View>(ViewIds.employeeRow).findViewById<TextView>(R.id.txtRoleDescription).text = resources.getString(R.string.employee_access_to_account_data)
        view.findViewById<View>(ViewIds.employeeRow).findViewById<View>(ViewIds.transparentView).setOnClickListener {
            if(!employeeCheckBox.isChecked){
                uncheckRoles(3)
                employeeCheckBox.isChecked =
                    !employeeCheckBox.isChecked
                member!!.roleId = 3
            }
        }
        view.findViewById<View>(ViewIds.employeeRow).findViewById<View>(R.id.line).visibility = View.GONE

        //CLICKED DELETE BUTTON
        view.findViewById<ConstraintLayout>(ViewIds.deleteEmployeeRow).setOnClickListener {
            ConfirmationDialog(
                attachedContext!!,
                getString(R.string.remove_team_member_title),
                getString(R.string.remove_team_member_description),
                "Cancel",
                "Remove",
                R.color.orange,
                {
                    // Runs only when the user confirms in the dialog, and needs a non-null
                    // member.userId.
                    presenter.removeMember(member!!.userId!!)
                }
            ).show()
        }

        //NO SAVE IF ACCESS LEVEL IS EQUAL OR GREATER THAN USER'S LEVEL
        if (AppPreferences.loggedUserRole >= member!!.roleId!! && !AppPreferences.isOwner) {
            view.findViewById<TextView>(ViewIds.noPermissions).setVisible()
            view.findViewById<View>(ViewIds.blurView).setVisible()
        } else {
            saveBtn.setVisible()
        }

        //SELECTED USER IS THE CURRENT USER
        if (member!!.userId == selectedUserId) {
            saveBtn.setGone()
            view.findViewById<View>(ViewIds.blurView).setVisible()
            view.findViewById<ConstraintLayout>(ViewIds.deleteEmployeeRow).setGone()
            view.findViewById<TextView>(ViewIds.noPermissions).setGone()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so the delete dialog has a Context.
        this.attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_employee_profile, container, false)
        // The presenter has to exist before getCurrentUser and before any click handler that uses
        // it.
        presenter = MembersPresenterImpl(this)
        //GET CURRENT USER
        this.user = presenter.getCurrentUser()
        user?.let {
            this.selectedUserId = it.id!!
        }

        //INITIALISE APP_BAR
        val view2= view.findViewById<View>(ViewIds.appBar)
        imgBack = view2.findViewById(R.id.imgBack)
        imgBack.setOnClickListener {
            // Back leaves by popping this fragment off the back stack.
            refreshMembers()
        }
        saveBtn = view2.findViewById(R.id.btnDone)
        saveBtn.text = "Save"
        saveBtn.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.chinese_silver
            )
        )
        // Save starts disabled and grey until a role tap calls enableSaveButton.
        saveBtn.isEnabled = false
        saveBtn.setOnClickListener {
            showProgress()
            // Sends whatever roleId the role taps last set. Back and Save stay disabled until
            // notifyRoleAssigned re-enables them.
            presenter.assignRole(
                member!!.userId!!,
                (member!!.roleId)!!
            )
            saveBtn.isEnabled = false
            imgBack.isEnabled = false
        }

        // Reads the member passed under "memberSelected". If it is absent, bindViews is never
        // called and the profile stays empty.
        member = arguments!!.get("memberSelected") as GetAllMembersResponse?
        //CHECK CONNECTIVITY
        if (NetworkUtils.isConnected().not()) {
            //SHOW NO INTERNET VIEW
            val noInternetView = view.findViewById<View>(ViewIds.noInternetLayout)
            noInternetView.visibility = View.VISIBLE
            val btnRetry = noInternetView.findViewById<Button>(R.id.btnRetry)
            btnRetry.setOnClickListener {
                //SET LOADER VISIBLE
                val v = view.findViewById<ProgressBar>(ViewIds.progressBar)
                v.visibility = View.VISIBLE
                btnRetry.isEnabled = false
                // Still offline: the loader stays up for 3000 ms, then the retry button works
                // again.
                if (NetworkUtils.isConnected().not()) {
                    Handler().postDelayed({
                        view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                        btnRetry.isEnabled = true
                    }, 3000)
                } else {
                    // Back online: the no-internet screen is hidden and the profile is bound.
                    view.findViewById<View>(ViewIds.noInternetLayout).visibility = View.GONE
                    view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                    saveBtn.setVisible()
                    if (member != null) {
                        bindViews(view)
                    }
                }
            }
        } else {
            saveBtn.setVisible()
            if (member != null) {
                bindViews(view)
            }
        }
        return view
    }

    override fun onDestroy() {
        // Releases the presenter's resources when the fragment is destroyed.
        presenter.dispose()
        super.onDestroy()
    }

    override fun hideProgress() {
        // view is null once the fragment's view is gone, and the safe calls make that case a
        // no-op.
        val v = view?.findViewById<ProgressBar>(ViewIds.progressBar)
        v?.apply {
            this.visibility = View.GONE
        }
    }

    override fun showProgress() {
        val v = view?.findViewById<ProgressBar>(ViewIds.progressBar)
        v?.apply {
            this.visibility = View.VISIBLE
        }
    }

    override fun showMessage(message: String) {
        // Needs the fragment's view to still exist, since it is dereferenced with !!.
        UiHelper.showSnackbar(
            view!!.findViewById<CoordinatorLayout>(
                ViewIds.snackBarLayout
            ), message
        )
    }

    override fun refreshMembers() {
        activity!!.supportFragmentManager.apply {
            this.popBackStackImmediate()
        }
    }

    override fun notifyRoleAssigned(boolean: Boolean) {
        // Back is re-enabled whatever the result. On failure Save comes back on so the user can
        // retry the same role. On success it greys out until another role change.
        imgBack.isEnabled = true
        if (boolean.not()) {
            saveBtn.isEnabled = true
            showMessage("An unexpected error occurred!, Please try again.")
        } else {
            saveBtn.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.chinese_silver
                )
            )
            saveBtn.isEnabled = false
        }
    }
}
