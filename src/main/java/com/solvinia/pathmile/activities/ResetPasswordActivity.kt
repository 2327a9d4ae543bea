/*
 * Lets the user request a password reset by email. The button hides the keyboard, then requires
 * both a connection and a non-empty email before calling resetPassword on a PathMileService built
 * from the injected Retrofit. On success it shows the server's message, opens LoginActivity and
 * finishes. On failure it hides the spinner and reports only HTTP errors to Crashlytics. The
 * pending request is held in a CompositeDisposable that onDestroy clears.
 */
package com.solvinia.pathmile.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.auth.LoginActivity
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException
import retrofit2.Retrofit

class ResetPasswordActivity : AppCompatActivity() {

    @Inject
    lateinit var retrofit: Retrofit
    private val disposables = CompositeDisposable()
    private val imgBack by lazy { findViewById<ImageView>(R.id.imgBack) }
    private val emailEditText by lazy { findViewById<EditText>(R.id.emailEditText) }
    private val btnResetPassword by lazy { findViewById<Button>(R.id.btnResetPassword) }
    private val resetPasswordProgressBar by lazy { findViewById<ProgressBar>(R.id.resetPasswordProgressBar) }

    /**
     * Only checks that the field is not empty. An empty field shakes for 700 ms, repeated once,
     * shows an inline error and returns false; the address format is not checked here.
     */
    private fun validateEmail(): Boolean {
        val email = emailEditText.text
        return if (email.isEmpty()) {
            YoYo.with(Techniques.Shake)
                .duration(700)
                .repeat(1)
                .playOn(emailEditText)
            emailEditText.error = "Please enter email"
            false
        } else {
            true
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        (application as App).getAppComponent().inject(this)
        // Built once per onCreate and only after injection, because retrofit is a lateinit set by
        // inject.
        val service = retrofit.create(PathMileService::class.java)

        imgBack.setOnClickListener { onBackPressed() }

        btnResetPassword.setOnClickListener {
            // The keyboard is hidden through the application's base context, before either check
            // runs.
            KeyboardHelper.hideKeyboard(App.getInstance().baseContext, btnResetPassword)
            // Connectivity is checked first, so an offline tap shows the toast below without
            // validating the field.
            if (ConnectivityReceiver.isOnline()) {
                if (validateEmail()) {
                    resetPasswordProgressBar.setVisible()
                    disposables.add(service.resetPassword(
                        emailEditText.text.toString()
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            resetPasswordProgressBar.setGone()
                            // The toast text comes from the server response, not from this screen.
                            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                            startActivity(Intent(this, LoginActivity::class.java))
                            // Finishing takes this screen off the back stack, so Back from login
                            // does not return here.
                            finish()
                        }, { error ->
                            resetPasswordProgressBar.setGone()
                            // Only HttpException failures are recorded; any other error just hides
                            // the spinner.
                            when (error) {
                                is HttpException -> {
                                    FirebaseCrashlytics.getInstance().recordException(error)
                                }
                            }
                        }))
                }
            } else {
                Toast.makeText(
                    this,
                    "No Internet Connection! Check your connection and try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes of a reset request that is still pending, so its callbacks do not run
        // after the activity is gone.
        disposables.clear()
    }
}
