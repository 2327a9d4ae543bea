/*
 * Shows the note, parking and tolls of one drive and sends all three to the server when any of
 * them is submitted. onAttach injects the dependencies, then onCreateView reads the Drive from the
 * arguments and loads the company and user on a background thread. Back on the UI thread it
 * enables or disables the fields, fills them from the drive and installs focus and click
 * listeners. Those listeners call the bind methods, which add submit handlers that build a
 * DriveNote from the current text of all three fields and pass it to saveDriveNote. The drive
 * property is shared state: it is set in onCreateView and read by every handler.
 */
package com.solvinia.pathmile.comment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.navigation.myTrips.tabs.customClasses.LocationEditText
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.requestBody.DriveNote
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.ui.input.KeyEventListener
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import javax.inject.Inject

/**
 * Fragment for one drive's comment tab; its injected fields are only usable after onAttach has
 * run.
 */
class CommentFragment : Fragment() {

    @Inject
    lateinit var service: PathMileService

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    @Inject
    lateinit var userRepository: UserDao
    @Inject
    lateinit var companyRepository: CompanyDao
    /**
     * Set from the "drive" argument in onCreateView; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var drive: Drive

    companion object {
        /**
         * Stores the given string under the "item" argument key of a new fragment.
         */
        fun newInstance(item: String): CommentFragment {
            return CommentFragment().apply {
                arguments = Bundle().apply {
                    putString("item", item)
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the given field, using the fragment's context.
     */
    private fun hideKeyboard(txtCommentDrive: LocationEditText) {
        KeyboardHelper.hideKeyboard(requireContext(), txtCommentDrive)
    }


    /**
     * Adds two submit paths to the comment field, the custom key listener and the editor action
     * listener. Both send all three fields, so saving the comment also resends the current parking
     * and tolls text. Each call sets the listeners again on the same view.
     */
    private fun bindCommentField(view: View) {
        view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).setKeyImeChangeListener(object :
            KeyEventListener {
            override fun onKeyEvent(keyCode: Int, event: KeyEvent) {
                hideKeyboard(view.findViewById(ViewIds.txtCommentDrive))
                view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).clearFocus()
                val driveNote = DriveNote(
                    drive.driveId!!,
                    view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.parkingEditText).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.tollsEditText).text.toString()
                )
                saveDriveNote(driveNote)
            }
        })

        // Submits only on Done or Send; Done is set as this field's IME action in onCreateView.
        view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                hideKeyboard(view.findViewById(ViewIds.txtCommentDrive))
                val driveNote = DriveNote(
                    drive.driveId!!,
                    view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.parkingEditText).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.tollsEditText).text.toString()
                )
                view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).clearFocus()
                saveDriveNote(driveNote)
            }
            // Returning false leaves the action unconsumed, so the view's default handling still
            // runs.
            false
        }
    }


    /**
     * Same two submit paths as bindCommentField, added to the parking field; it sends the same
     * three values.
     */
    private fun bindParkingField(view: View) {
        view.findViewById<LocationEditText>(ViewIds.parkingEditText).setKeyImeChangeListener(object :
            KeyEventListener {
            override fun onKeyEvent(keyCode: Int, event: KeyEvent) {
                // Focus is cleared before the text is read here; the read values are unaffected
                // because only focus changes.
                view.findViewById<LocationEditText>(ViewIds.parkingEditText).clearFocus()
                hideKeyboard(view.findViewById(ViewIds.parkingEditText))
                val driveNote = DriveNote(
                    drive.driveId!!,
                    view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.parkingEditText).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.tollsEditText).text.toString()
                )
                saveDriveNote(driveNote)
            }
        })

        view.findViewById<LocationEditText>(ViewIds.parkingEditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                hideKeyboard(view.findViewById(ViewIds.parkingEditText))
                val driveNote = DriveNote(
                    drive.driveId!!,
                    view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.parkingEditText).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.tollsEditText).text.toString()
                )
                view.findViewById<LocationEditText>(ViewIds.parkingEditText).clearFocus()
                saveDriveNote(driveNote)
            }
            false
        }
    }

    /**
     * Same two submit paths again, added to the tolls field.
     */
    private fun bindTollsField(view: View) {
        view.findViewById<LocationEditText>(ViewIds.tollsEditText).setKeyImeChangeListener(object :
            KeyEventListener {
            override fun onKeyEvent(keyCode: Int, event: KeyEvent) {
                view.findViewById<LocationEditText>(ViewIds.tollsEditText).clearFocus()
                hideKeyboard(view.findViewById(ViewIds.tollsEditText))
                val driveNote = DriveNote(
                    drive.driveId!!,
                    view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.parkingEditText).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.tollsEditText).text.toString()
                )
                saveDriveNote(driveNote)
            }
        })

        view.findViewById<LocationEditText>(ViewIds.tollsEditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                hideKeyboard(view.findViewById(ViewIds.tollsEditText))
                val driveNote = DriveNote(
                    drive.driveId!!,
                    view.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.parkingEditText).text.toString(),
                    view.findViewById<LocationEditText>(ViewIds.tollsEditText).text.toString()
                )
                view.findViewById<LocationEditText>(ViewIds.tollsEditText).clearFocus()
                saveDriveNote(driveNote)
            }
            false
        }
    }

    /**
     * Failure callback for saveDriveNote; one shared instance is reused, so a failed save shows
     * nothing to the user.
     */
    private class ErrorIgnorer : (Throwable) -> Unit {
        companion object {
            val instance = ErrorIgnorer()
        }

        override fun invoke(t: Throwable) {
            // errors are ignored
        }
    }

    /**
     * Sends the note through the injected service. On success it logs an "added_note" event keyed
     * by drive.id, which is a different property from the driveId sent in the request.
     */
    private fun saveDriveNote(driveNote: DriveNote) {
        service.addDriveNote(driveNote)
            .enqueueSafely({ success ->
                AnalyticsLogger.logEvent(mFirebaseAnalytics, "added_note", drive.id.toString())
                // Shows the server's message; skipped when the fragment was detached before the
                // response arrived.
                context?.let { Toast.makeText(it, success.message, Toast.LENGTH_SHORT).show() }
            }, ErrorIgnorer.instance)
    }

    /**
     * Injection must happen here, before onCreateView, because the handlers and the background
     * load read the injected DAOs and service.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity!!.application as App).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.comment_tab, container, false)
        // Throws if there are no arguments or no Parcelable under "drive", since both the non-null
        // assertion and the cast fail on null.
        drive = arguments!!.getParcelable<Parcelable>("drive") as Drive

        // The DAO reads run off the main thread; all view changes wait for uiThread.
        doAsync {
            val company = companyRepository.get()
            val user = userRepository.getUser()
            uiThread {
                // Fields are disabled only when the drive belongs to someone else and a company
                // record exists. For example, with drive.userId 7, user id 9 and a company
                // present, all three are disabled; with no company they stay enabled. A null user
                // gives a null id, which differs from any non-null drive.userId.
                if (drive.userId != user?.id && company!= null) {
                    v.findViewById<LocationEditText>(ViewIds.parkingEditText).isEnabled = false
                    v.findViewById<LocationEditText>(ViewIds.tollsEditText).isEnabled = false
                    v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).isEnabled = false
                } else {
                    v.findViewById<LocationEditText>(ViewIds.parkingEditText).isEnabled = true
                    v.findViewById<LocationEditText>(ViewIds.tollsEditText).isEnabled = true
                    v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).isEnabled = true
                }

                // Null values leave the field's existing text in place.
                if (drive.note != null) {
                    v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).setText(drive.note)
                }

                if (drive.parking != null) {
                    v.findViewById<LocationEditText>(ViewIds.parkingEditText).setText(
                        drive.parking.toString()
                    )
                }
                if (drive.tolls != null) {
                    v.findViewById<LocationEditText>(ViewIds.tollsEditText).setText(
                        drive.tolls.toString()
                    )
                }

                // Done makes the keyboard's action key reach the editor action listeners that
                // check for IME_ACTION_DONE.
                v.findViewById<LocationEditText>(ViewIds.parkingEditText).imeOptions = EditorInfo.IME_ACTION_DONE
                // Sets a plain text input class through setRawInputType.
                v.findViewById<LocationEditText>(ViewIds.parkingEditText).setRawInputType(InputType.TYPE_CLASS_TEXT)
                v.findViewById<LocationEditText>(ViewIds.tollsEditText).imeOptions = EditorInfo.IME_ACTION_DONE
                v.findViewById<LocationEditText>(ViewIds.tollsEditText).setRawInputType(InputType.TYPE_CLASS_TEXT)
                v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).imeOptions = EditorInfo.IME_ACTION_DONE
                v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).setRawInputType(InputType.TYPE_CLASS_TEXT)
                // Opening the comment editor by tapping the layout needs strict ownership. If
                // there is no company and another user's drive is shown, the fields are enabled,
                // but this click does nothing. If both the user and drive.userId are null, they
                // compare equal and the click proceeds.
                v.findViewById<RelativeLayout>(ViewIds.layoutCommentDrive)
                    .setOnClickListener {
                        if (drive.userId == user?.id) {
                            v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).requestFocus()
                            KeyboardHelper.showKeyboard(
                                v.findViewById(ViewIds.txtCommentDrive),
                                context!!
                            )
                            // Moves the cursor to the end of the existing comment so typing
                            // appends.
                            v.findViewById<LocationEditText>(ViewIds.txtCommentDrive)
                                .setSelection(v.findViewById<LocationEditText>(ViewIds.txtCommentDrive).text.length)
                            // Submit handlers for the comment field exist only after this click or
                            // a direct click on the field.
                            bindCommentField(v)

                        }
                    }

                // Runs on both gaining and losing focus, so the parking submit handlers are added
                // the first time focus changes and added again on every later change.
                v.findViewById<LocationEditText>(ViewIds.parkingEditText).onFocusChangeListener =
                    View.OnFocusChangeListener { _, _ -> bindParkingField(v) }

                v.findViewById<LocationEditText>(ViewIds.tollsEditText).onFocusChangeListener =
                    View.OnFocusChangeListener { _, _ -> bindTollsField(v) }

                // Clicking the field itself also adds the comment handlers, without the ownership
                // check used on the layout.
                v.findViewById<LocationEditText>(ViewIds.txtCommentDrive)
                    .setOnClickListener { bindCommentField(v) }

                // Parking and tolls are written a second time from the same drive values, after
                // the listeners are installed.
                if (drive.parking != null) {
                    v.findViewById<LocationEditText>(ViewIds.parkingEditText).setText(
                        drive.parking.toString()
                    )
                }
                if (drive.tolls != null) {
                    v.findViewById<LocationEditText>(ViewIds.tollsEditText).setText(
                        drive.tolls.toString()
                    )
                }
            }
        }

        // Returns before the background load finishes, so until uiThread runs the fields show the
        // layout's defaults and have no submit handlers.
        return v
    }
}
