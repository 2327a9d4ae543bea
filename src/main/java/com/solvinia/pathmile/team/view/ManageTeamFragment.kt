/*
 * Shows the team's members and pending invites in a list, lets the user delete either kind in edit
 * mode, and opens a profile screen when a row is tapped. onCreateView creates a TeamPresenter
 * bound to this fragment, and the presenter reports back through the ManageTeamView callbacks such
 * as showMembers, showError and the loading methods. The adapter is built only once the device is
 * online: straight away if connected, otherwise from the retry button on the no-internet layout.
 * Members are then fetched in onResume or right after a successful retry. The presenter is
 * disposed in onDestroyView.
 */
package com.solvinia.pathmile.team.view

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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.RecyclerItemTouchListener
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.invites.ui.InviteEmployeesFragment
import com.solvinia.pathmile.manageteam.adapter.MembersAdapter
import com.solvinia.pathmile.manageteam.employeeprofile.ui.EmployeeProfileFragment
import com.solvinia.pathmile.invites.view.MemberProfileFragment as InvitedProfileFragment
import com.solvinia.pathmile.team.presenter.TeamPresenter
import com.solvinia.pathmile.team.presenter.TeamPresenterImpl
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.UiHelper

class ManageTeamFragment : Fragment(),
    ManageTeamView {
    /**
     * Created in onCreateView with this fragment as its view, and disposed in onDestroyView.
     */
    private lateinit var presenter: TeamPresenter
    private var context: Context? = null
    private lateinit var adapter: MembersAdapter

    private lateinit var rcvMembers: RecyclerView

    /**
     * Starts empty and is replaced by showMembers, so tap positions index the same list the
     * adapter was last given.
     */
    private var members: List<GetAllMembersResponse> = arrayListOf()

    /**
     * Toggled by the Edit/Done button and pushed to the adapter; while true, row taps do not open
     * profiles.
     */
    private var editMode: Boolean = false

    /**
     * Stays -1 until the current user's id is known; it is handed to the adapter when the adapter
     * is built.
     */
    private var selectedMemberId = -1

    private var user: User? = null
    /**
     * Reads the role and owner flag from AppPreferences at call time, so the adapter keeps
     * whatever values they held then. The delete callback sends rows of type "member" to
     * removeMember and every other type to deleteInvite. It passes the adapter position so the
     * presenter can name the affected row in later callbacks.
     */
    private fun setupAdapter(){
        val loggedUserRole = AppPreferences.loggedUserRole
        val isOwner = AppPreferences.isOwner
        adapter = MembersAdapter(
            context!!,
            members,
            selectedMemberId,
            loggedUserRole,
            isOwner
        ){ callback ->
            if (callback.type == "member") {
                presenter.removeMember(
                    callback.memberId,
                    callback.adapterPosition
                )
            } else {
                presenter.deleteInvite(
                    callback.memberId,
                    callback.adapterPosition
                )
            }
        }
        rcvMembers.adapter = adapter
    }

    override fun showError(memberPosition: Int) {
        adapter.removeMember(memberPosition)
    }

    /**
     * Updates the field and the adapter together, which keeps the click handler's
     * members[position] lookup in step with the rows on screen.
     */
    override fun showMembers(members: List<GetAllMembersResponse>) {
        this.members = members
        adapter.setMembers(members)
    }

    override fun showLoading() {
        val progressBar: ProgressBar? = view?.findViewById(ViewIds.progressBar)
        progressBar?.visibility = View.GONE
    }

    override fun hideLoading() {
        val progressBar: ProgressBar? = view?.findViewById(ViewIds.progressBar)
        progressBar?.visibility = View.VISIBLE
    }

    override fun showMessage(message: Int) {
        return adapter.enableDeleteButton(message)
    }

    /**
     * Kept so setupAdapter and the touch listener can use the context with !!; onAttach runs
     * before onCreateView, so it is set by then.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_manage_team, container, false)
        presenter = TeamPresenterImpl(this)
        this.rcvMembers = view.findViewById(ViewIds.rcvMembers)
        this.rcvMembers.layoutManager = LinearLayoutManager(context)
        this.rcvMembers.isNestedScrollingEnabled = false
        val btnEdit = view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.btnDone)
        btnEdit.text = "Edit"
        // When offline, the adapter is not created here, so adapter stays uninitialized until a
        // retry finds a connection.
        if (!ConnectivityReceiver.isConnected()) {
            val noInternetLayout: View = view.findViewById(ViewIds.noInternetLayout)
            setVisible(noInternetLayout)
            val btnRetry: Button = view.findViewById<View>(ViewIds.noInternetLayout)
                .findViewById(R.id.btnRetry)
            // Shows the progress bar and disables the button so a retry cannot start again while
            // one is in progress.
            btnRetry.setOnClickListener {
                val progressBar: ProgressBar = view.findViewById(ViewIds.progressBar)
                setVisible(progressBar)
                btnRetry.isEnabled = false
                if (!ConnectivityReceiver.isConnected()) {
                    // Still offline: let the user retry again after a short delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        setGone(progressBar)
                        btnRetry.isEnabled = true
                    }, 3000L)
                } else {
                    // Does the same setup as the connected path and then calls loadMembers itself.
                    // onResume already ran while the adapter was uninitialized and skipped
                    // loading, so nothing else would fetch the list.
                    setGone(noInternetLayout)
                    setGone(progressBar)
                    setVisible(btnEdit)
                    user = presenter.getCurrentUser()
                    if (user?.id != null) {
                        selectedMemberId = user?.id!!
                    }
                    setupAdapter()
                    presenter.loadMembers()
                }
            }
        }else {
            // No loadMembers call here; onResume runs after this view is created, finds the
            // adapter initialized and loads the list.
            setVisible(btnEdit)
            user = presenter.getCurrentUser()
            if (user?.id != null) {
                selectedMemberId = user?.id!!
            }
            setupAdapter()
        }
        val toolbarText =
            view.findViewById<View>(ViewIds.appBar)
                .findViewById<TextView>(R.id.txtAppBarTitle)
        toolbarText.text = "Manage Team"
        val btnBack = view.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack)
        btnBack.setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        // Flips edit mode, relabels the button, switches the adapter's mode and hides the soft
        // keyboard for this view's window.
        btnEdit.setOnClickListener {
            editMode = !editMode
            if (editMode) {
                btnEdit.text = "Done"
            } else {
                btnEdit.text = "Edit"
            }
            adapter.setInviteMode(editMode)
            val imm =
                getContext()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        val inviteNewMembers = view.findViewById<ConstraintLayout>(ViewIds.inviteNewMembers)
        inviteNewMembers.setOnClickListener {
            UiHelper.showFragment(
                activity!!.supportFragmentManager,
                R.id.fragment_frame,
                InviteEmployeesFragment.newInstance(),
                "InviteEmployeesFragment",
                true
            )
        }
        val itemClickListener: RecyclerItemTouchListener.OnItemClickListener = object : RecyclerItemTouchListener.OnItemClickListener {
            override fun onItemClick(child: View, position: Int) {
                if (editMode) return
                val selectedItem =
                    members[position]
                // Only the type "member" opens the employee profile; any other type is treated as
                // an invite. Both screens receive the row under the "memberSelected" key.
                if (selectedItem.type == "member") {
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "memberSelected",
                        selectedItem
                    )
                    val fragment: Fragment =
                        EmployeeProfileFragment.newInstance("EmployeeProfileFragment")
                    fragment.setArguments(bundle)
                    UiHelper.showFragment(
                        activity!!.supportFragmentManager,
                        R.id.fragment_frame,
                        fragment,
                        "EmployeeProfileFragment",
                        true
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "memberSelected",
                        selectedItem
                    )
                    val fragment: Fragment = InvitedProfileFragment.newInstance("InvitedProfileFragment")
                    fragment.setArguments(bundle)
                    UiHelper.showFragment(
                        (activity)!!.supportFragmentManager,
                        R.id.fragment_frame,
                        fragment,
                        "InvitedProfileFragment",
                        true
                    )
                }
            }

            override fun onItemLongPress(child: View, position: Int) {
                return
            }
        }
        // Taps are detected by RecyclerItemTouchListener rather than by the adapter, so this
        // listener and the adapter must index the same list.
        rcvMembers.addOnItemTouchListener(
            RecyclerItemTouchListener(
                context!!,
                rcvMembers,
                itemClickListener
            )
        )
        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter's work together with the view it reports to.
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check skips loading when the fragment was created offline and no retry
        // has succeeded yet, since showMembers would otherwise touch an unbuilt adapter.
        if (ConnectivityReceiver.isConnected() && this::adapter.isInitialized) presenter.loadMembers()
    }


    companion object {
        /**
         * Stores the given string in the arguments under the key "item".
         */
        fun newInstance(item: String): ManageTeamFragment {
            val bundle = Bundle()
            bundle.putString("item", item)
            val fragment = ManageTeamFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
