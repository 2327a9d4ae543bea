/*
 * Shows a change-password form, checks its three fields locally and sends them to the server
 * through a Retrofit service. Injection in onAttach fills retrofit and gson, and service is built
 * from them. Because the fragment lifecycle runs onAttach before onCreateView, the Done button is
 * wired only after service exists. On success the callback hides the keyboard, posts
 * BooleanHolderC(true) on the app bus and pops the back stack. On failure it re-enables Done and,
 * for HTTP errors, may show the server's old-password message parsed from the JSON error body.
 */
package com.solvinia.pathmile.changepassword

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.bus.BooleanHolderC
import com.solvinia.pathmile.extensions.subscribeSafelyObservable
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.errorResponse.changePassword.ChangePasswordErrorResponse
import com.solvinia.pathmile.network.response.MessageResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.UiHelper

import javax.inject.Inject

import retrofit2.HttpException
import retrofit2.Retrofit
import timber.log.Timber

class ChangePasswordFragment : Fragment() {
    @Inject
    lateinit var retrofit: Retrofit

    @Inject
    lateinit var gson: Gson

    /**
     * Built in onAttach from the injected Retrofit instance; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: PathMileService

    companion object {
        /**
         * Puts the given string into the arguments bundle under "item" so it is kept when the
         * system re-creates the fragment.
         */
        fun newInstance(item: String): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            val bundle = Bundle()
            bundle.putString("item", item)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity!!.application as App).appComponent.inject(this)
        // Must follow the inject call, since retrofit is lateinit and only set by injection.
        service = retrofit.create(PathMileService::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_change_password, container, false)
        view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle).text = "Change Password"
        view.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        val btnDone = view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.btnDone)
        btnDone.visibility = View.VISIBLE

        btnDone.setOnClickListener {
            // Connectivity is checked before validation, so when offline no field is flagged and
            // only the no-internet message appears.
            if (ConnectivityReceiver.isConnected()) {
                if (validateInput(view)) {
                    // Disabled so repeated taps cannot send duplicate requests while one is in
                    // flight; only the error callback turns it back on, because on success the
                    // screen is popped instead.
                    btnDone.isEnabled = false
                    val currentPassword = view.findViewById<EditText>(ViewIds.editCurrentPassword).text.toString()
                    val newPassword = view.findViewById<EditText>(ViewIds.editNewPassword).text.toString()
                    val confirmPassword = view.findViewById<EditText>(ViewIds.editConfirmPassword).text.toString()
                    val request = ChangePasswordModel(currentPassword, newPassword, confirmPassword)
                    val requestFn = service.changePassword(request)
                    // The success callback ignores the response body; any response counts as a
                    // completed change.
                    requestFn.subscribeSafelyObservable({ _: MessageResponse ->
                        val keyboard = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        keyboard?.hideSoftInputFromWindow(view.windowToken, 0)
                        // Subscribers on the app bus receive true as the signal that the password
                        // change succeeded.
                        App.getInstance().bus.post(BooleanHolderC(true))
                        activity?.supportFragmentManager?.popBackStack()

                    }, { errr: Throwable ->
                        btnDone.isEnabled = true
                        try {
                            if (errr is HttpException) {
                                // errorBody can be null, and string() consumes its stream, so the
                                // body is read only once, inside fromJson.
                                val body = errr.response()?.errorBody()
                                if (body != null) {
                                    // If parsing throws, or oldPassword is an empty list so index
                                    // 0 throws, the catch shows the generic error toast; if errors
                                    // or oldPassword is null, no toast appears at all.
                                    val obj = gson.fromJson(body.string(), ChangePasswordErrorResponse::class.java)
                                    if (obj.errors?.oldPassword != null) {
                                        context?.let {
                                            Toast.makeText(it, obj.errors.oldPassword[0].toString(), Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            context?.let { Toast.makeText(it, it.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show() }
                        }
                        // Logged on every failure path, whether or not a toast was shown.
                        Timber.d(errr.toString())
                    })

                }
            } else {
                UiHelper.showNoInternetMessage(context!!)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Marks every invalid field and returns whether the form may be submitted
    private fun validateInput(view: View): Boolean {
        // Each check runs even after one fails, so every empty field gets its shake and error text
        // in one tap.
        var valid = true
        if (view.findViewById<EditText>(ViewIds.editCurrentPassword).text.isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(view.findViewById(ViewIds.editCurrentPassword))
            view.findViewById<EditText>(ViewIds.editCurrentPassword).error = "Please enter old password"
            valid = false
        }
        if (view.findViewById<EditText>(ViewIds.editNewPassword).text.isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(view.findViewById(ViewIds.editNewPassword))
            view.findViewById<EditText>(ViewIds.editNewPassword).error = "Please enter new password"
            valid = false
        }
        if (view.findViewById<EditText>(ViewIds.editConfirmPassword).text.isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(view.findViewById(ViewIds.editConfirmPassword))
            view.findViewById<EditText>(ViewIds.editConfirmPassword).error = "Please enter confirm password"
            valid = false
        } else if (view.findViewById<EditText>(ViewIds.editNewPassword).text.toString() != view.findViewById<EditText>(ViewIds.editConfirmPassword).text.toString()) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(view.findViewById(ViewIds.editConfirmPassword))
            view.findViewById<EditText>(ViewIds.editConfirmPassword).error = "Password doesn't match"
            valid = false
        } else {
            // Here confirm equals new password, so checking confirm's length checks both; the
            // error goes on the new-password field. Example: "abcd1234" has 8 characters and
            // passes, while "abcd123" has 7 and fails.
            if (view.findViewById<EditText>(ViewIds.editConfirmPassword).text.toString().length < 8) {
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(view.findViewById(ViewIds.editNewPassword))
                view.findViewById<EditText>(ViewIds.editNewPassword).error = "The password must be at least 8 characters."
                valid = false
            }
        }
        return valid
    }
}
