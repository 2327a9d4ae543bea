/*
 * Collects an email, asks the server to sign up with it, and on success opens
 * ConfirmAccountActivity carrying that email. A click disables the button and shows the spinner,
 * then checks connectivity and a non-blank email; every exit path re-enables the button and hides
 * the spinner again. The request is held in a CompositeDisposable that is cleared in onDestroy.
 * For HTTP failures, the error body is parsed into EmailValidationResponse and its messages are
 * shown as toasts.
 */
package com.solvinia.pathmile.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.extensions.subscribeSafely
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.errorResponse.validation.EmailValidationResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.util.KeyboardHelper

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import retrofit2.HttpException

class SignUpActivity : AppCompatActivity() {

    @Inject
    lateinit var service: PathMileService

    @Inject
    lateinit var gson: Gson

    private val disposables = CompositeDisposable()
    private val txtEmail by lazy { findViewById<EditText>(R.id.txtEmail) }
    private val btnSignUp by lazy { findViewById<Button>(R.id.btnSignUp) }
    private val signUpProgressBar by lazy { findViewById<ProgressBar>(R.id.signUpProgressBar) }

    /**
     * Whitespace-only input such as "  " trims to empty and counts as missing. This branch also
     * undoes the click's loading state, because the caller does nothing more when this returns
     * false.
     */
    private fun isEmailValid(): Boolean {

        return if (txtEmail.text.trim().isEmpty()) {

            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(this.txtEmail)
            txtEmail.error = "Please enter email"
            signUpProgressBar.setGone()
            btnSignUp.isEnabled = true
            false
        } else {
            true
        }

    }


    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        (application as App).appComponent.inject(this)

        btnSignUp.setOnClickListener {

            btnSignUp.isEnabled = false
            signUpProgressBar.setVisible()

            // The keyboard is hidden before any check, so it closes even when the request is never
            // sent.
            KeyboardHelper.hideKeyboard(App.getInstance().baseContext, btnSignUp)

            if (ConnectivityReceiver.isConnected) {


                if (isEmailValid()) {

                    // The intent is built and the email is copied into it at click time, so the
                    // success callback only has to start it.
                    val f = Intent(this, ConfirmAccountActivity::class.java)
                    f.putExtra("email", txtEmail.text.toString())

                    // The first lambda handles success and the second handles failure. Adding the
                    // subscription to disposables lets onDestroy cancel it.
                    disposables.add(service.signUp(txtEmail.text.toString()).subscribeSafely({

                        signUpProgressBar.setGone()
                        btnSignUp.isEnabled = true
                        startActivity(f)

                    }, {

                        btnSignUp.isEnabled = true
                        signUpProgressBar.setGone()
                        // Failures that are not HttpException only restore the button and spinner
                        // and show no message.
                        if(it is HttpException){
                            val responseBody = it.response()?.errorBody()
                            if (responseBody != null) {
                                // The error body can be read only once, so it is turned into a
                                // string a single time here.
                                val validationResponse = gson.fromJson(responseBody.string(), EmailValidationResponse::class.java)
                                runOnUiThread {
                                    if (validationResponse?.errors != null) {
                                        // Only the first email validation message is shown.
                                        Toast.makeText(this, validationResponse.errors.email[0], Toast.LENGTH_SHORT).show()
                                    }
                                    if (validationResponse?.error != null) {
                                        Toast.makeText(this, validationResponse.error.message, Toast.LENGTH_SHORT).show()
                                    }
                                }

                            }
                        }
                    }))
                }
            } else {
                signUpProgressBar.setGone()
                Toast.makeText(this, "No Internet Connection! Check your connection and try again.", Toast.LENGTH_SHORT).show()
                btnSignUp.isEnabled = true
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any request still running, so its callbacks cannot touch views after
        // the activity is destroyed.
        disposables.clear()
    }
}
