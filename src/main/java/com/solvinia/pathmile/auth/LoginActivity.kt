/*
 * Runs the login. The click handler disables the button and checks connectivity and input. logIn
 * then chains the login call and the init call on an io thread: it stores the session between them
 * and the account data after init, then returns to the main thread. On success, the device's time
 * zone is sent to the server if it differs, and the permissions walkthrough opens as a new task.
 * On failure, the server's message is shown when one can be parsed. Every exit path hides the
 * progress bar and enables the button again.
 */
package com.solvinia.pathmile.auth

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.ResetPasswordActivity
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.MileageRatesDao
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.SystemOptionsDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.dao2.VehicleDao
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.extensions.formatMillis
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.extensions.toUtcString
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.errorResponse.validation.EmailValidationResponse
import com.solvinia.pathmile.network.model.DriveDetection
import com.solvinia.pathmile.network.requestBody.LoginRequest
import com.solvinia.pathmile.network.requestBody.TimeZoneRequest
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.init.InitResponse
import com.solvinia.pathmile.network.response.login.LoginResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.room.models.UserSession
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.DriveResumeAlarm
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.NumberRounder
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivity

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import javax.inject.Inject

import org.jetbrains.anko.doAsync

import retrofit2.HttpException

/**
 * Logs the user in with email and password, stores the session token under "token" and then
 * stores the account data from init the way SplashActivity's sync does, before the permissions
 * walkthrough opens.
 */
class LoginActivity : AppCompatActivity() {

    @Inject
    lateinit var categoryRepository: SubCategoryDao
    @Inject
    lateinit var companyRepository: CompanyDao
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var mileageRatesRepository: MileageRatesDao
    @Inject
    lateinit var service: PathMileService
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var systemOptionsRepository: SystemOptionsDao
    @Inject
    lateinit var userRegionsRepository: UserRegionsDao
    @Inject
    lateinit var userRepository: UserDao
    @Inject
    lateinit var userSettingsRepository: UserSettingsDao
    @Inject
    lateinit var vehicleRepository: VehicleDao

    private val disposables = CompositeDisposable()
    /**
     * Each lazy lookup resolves on first use, which comes after setContentView in onCreate; a read
     * before that would find no view.
     */
    private val txtEmail by lazy { findViewById<EditText>(R.id.txtEmail) }
    private val txtPassword by lazy { findViewById<EditText>(R.id.txtPassword) }
    private val btnLogin by lazy { findViewById<Button>(R.id.btnLogin) }
    private val loginProgressBar by lazy { findViewById<ProgressBar>(R.id.loginProgressBar) }
    private val txtForgotPassword by lazy { findViewById<TextView>(R.id.txtForgotPassword) }
    private val txtSignUp by lazy { findViewById<TextView>(R.id.txtSignUp) }

    private fun isInputValid(): Boolean {
        // Like sign up, whitespace-only input counts as empty; the field is shaken and marked and
        // the loading state started by the click handler is ended.
        val emptyField = when {
            // Only the email is trimmed. The password is checked and later sent exactly as typed,
            // so spaces in it count as content. The email is checked first, so only one field is
            // marked per tap.
            txtEmail.text.trim().isEmpty() -> {
                txtEmail.error = "Please enter email"
                txtEmail
            }
            txtPassword.text.isEmpty() -> {
                txtPassword.error = "Please enter password"
                txtPassword
            }
            else -> null
        }

        // The shake lasts 700 ms and repeats once, and only on the first empty field.
        return if (emptyField != null) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(emptyField)
            loginProgressBar.setGone()
            btnLogin.isEnabled = true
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
        setContentView(R.layout.activity_login)

        App.getInstance().appComponent.inject(this)

        btnLogin.setOnClickListener {

            // The button stays disabled until the request ends, so repeated taps cannot send
            // several login requests.
            btnLogin.isEnabled = false
            loginProgressBar.setVisible()

            // Hides the soft keyboard before any outcome, including the offline toast.
            KeyboardHelper.hideKeyboard(App.getInstance().baseContext, btnLogin)

            // Connectivity is checked before the fields, so being offline with empty fields shows
            // only the offline toast.
            if (ConnectivityReceiver.isConnected()) {
                if (isInputValid()) {
                    logIn(txtEmail.text.toString().trim(), txtPassword.text.toString())
                }
            } else {
                loginProgressBar.setGone()
                Toast.makeText(this, "No Internet Connection! Check your connection and try again.", Toast.LENGTH_SHORT).show()
                btnLogin.isEnabled = true
            }
        }

        txtForgotPassword.setOnClickListener {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }

        txtSignUp.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }
    }

    private fun logIn(email: String, password: String) {
        // Besides the credentials, the request carries the stored device token, the platform name,
        // the app's version name, the device model and the OS release.
        val loginRequest = LoginRequest(
            email,
            password,
            AppPreferences.deviceToken,
            "android",
            packageManager.getPackageInfo(packageName, 0).versionName,
            Build.MODEL,
            Build.VERSION.RELEASE
        )

        // The token is stored first because init is an authorised request; the account data is
        // stored off the main thread, and the next screen opens only when both calls succeeded.
        disposables.add(service.login(loginRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapSingle { loginResponse ->
                storeSession(loginResponse)
                // flatMapSingle waits for this call. An error in login or init skips the steps
                // after it and goes straight to the error callback.
                service.init()
            }
            .map { initResponse ->
                storeAccountData(initResponse)
                // storeAccountData throws if roleId or one of the card-limit labels is null, and
                // that also ends in the error callback.
                initResponse
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ initResponse ->
                loginProgressBar.setGone()
                btnLogin.isEnabled = true
                // Runs on the main thread with the user from init. Its request is not tracked by
                // this activity's disposables.
                updateTimeZone(initResponse.user)
                // The server's email is used first, and the typed one only when the server sends
                // none.
                openPermissions(initResponse.user.email ?: email)
            }, { error ->
                loginProgressBar.setGone()
                btnLogin.isEnabled = true
                showLoginError(error)
            }))
    }

    private fun storeSession(loginResponse: LoginResponse) {
        // A response with no token stores an empty string, both in preferences and in the session
        // row.
        val token = loginResponse.token ?: ""
        sharedPreferences.edit().putString("token", token).apply()
        // SynchronizeWorker only syncs while a logged-in session row exists.
        userRepository.insertUserSession(UserSession(token, true))
    }

    /**
     * The same local storage as SplashActivity's sync of init, for every table at once: a fresh
     * login has no change flags to go by.
     */
    private fun storeAccountData(init: InitResponse) {
        userRepository.updateUser(init.user)
        // The !! makes a missing role fail the whole login chain.
        AppPreferences.loggedUserRole = init.user.roleId!!

        //Label Strings
        AppPreferences.cardLimitReachedTitle = init.labels.cardLimitReachedTitle!!
        AppPreferences.cardLimitReachedBody = init.labels.cardLimitReachedBody!!

        AppPreferences.isSubscribed = init.subscribed
        AppPreferences.subscriptionExpiredTitle = init.subscriptionExpiredTitle
        AppPreferences.subscriptionExpiredDescription = init.subscriptionExpiredDescription
        AppPreferences.subscriptionPlansUrl = init.subscriptionPlansUrl

        // Default and user subcategories are stored as one combined list, defaults first.
        categoryRepository.deleteAllSubCategories()
        categoryRepository.clearSubCategories()
        categoryRepository.insertCategories(init.categories)
        val subCategories = mutableListOf<SubCategoriesItem>()
        subCategories.addAll(init.defaultSubCategory)
        subCategories.addAll(init.userSubCategories)
        categoryRepository.insertSubCategories(subCategories)

        // Regions are replaced as a whole, not merged.
        userRegionsRepository.deleteAllUserRegions()
        userRegionsRepository.insertUserRegions(init.regions)

        storeUserSettings(init)

        // Vehicles are replaced as a whole, so AddTripActivity's LiveData sees only the server's
        // list.
        vehicleRepository.clearVehicles()
        vehicleRepository.insertVehicles(init.vehicles)

        systemOptionsRepository.insertSystemOptions(init.systemOptions)
        AppPreferences.setDriveLimit(init.systemOptions.drivesLimit)
        AppPreferences.locationIqKey = init.mapKey
        // When the first new tile is not among the stored ones, NumberRounder.resetMapTiles runs
        // before the new list is stored.
        if (!AppPreferences.getMapTiles().contains(init.mapTiles[0])) {
            NumberRounder.resetMapTiles()
        }
        AppPreferences.setMapTiles(init.mapTiles)

        mileageRatesRepository.insertMileageRates(init.mileageRates)

        // Companies are always cleared. When a company exists, its metric overrides the one
        // storeUserSettings wrote a few steps earlier, so that order decides which unit wins.
        companyRepository.deleteAllCompanies()
        val company = init.company
        if (company != null) {
            companyRepository.updateCompany(company)
            userSettingsRepository.updateMetric(company.metric)
            AppPreferences.metric = company.metric
            // The user is the owner when their id equals the company's userId. With no company,
            // the user always counts as owner.
            AppPreferences.isOwner = init.user.id == company.userId
        } else {
            AppPreferences.isOwner = true
        }
    }

    private fun storeUserSettings(init: InitResponse) {
        AppPreferences.setHasWorkingHour(init.userSettings.hasWorkingHour)
        AppPreferences.driveDetection = init.userSettings.driveDetection
        AppPreferences.metric = init.userSettings.metric

        // As on the splash: with detection off, a past resumeDetectionAt turns it back on locally
        // and on the server, a future one schedules the resume alarm, and a locally stored resume
        // time is sent once.
        if (!init.userSettings.driveDetection) {
            // A resume time sent by the server is compared with now.
            if (!init.userSettings.resumeDetectionAt.isNullOrEmpty()) {
                val now: Calendar = Calendar.getInstance()
                val resumeDetectionTime = DateUtils.parseDate(init.userSettings.resumeDetectionAt!!)
                // For example, a resume time an hour ago turns detection on now, and one an hour
                // ahead schedules the alarm for that time.
                if (now.time.after(resumeDetectionTime)) {
                    AppPreferences.driveDetection = true
                    init.userSettings.driveDetection = true
                    // Both results are ignored; the local flag is already on whether or not the
                    // server accepts the change.
                    enqueueSafely(
                        service.enableDisableDriveDetection(DriveDetection(true)),
                        { /* no-op */ },
                        { /* no-op */ }
                    )
                } else {
                    DriveResumeAlarm.scheduleAlarm(resumeDetectionTime.time)
                    AppPreferences.isResumeDrive = true
                }
            } else if (init.userSettings.resumeDetectionAt == null) {
                // A resume time saved on this device. A value above zero means one is waiting to
                // be sent.
                val resumeDriveTime = AppPreferences.resumeDriveTime
                if (resumeDriveTime > 0L) {
                    // Copied into the settings before they are stored, and the local value is
                    // reset to zero so it is sent only once.
                    init.userSettings.resumeDetectionAt = formatMillis(resumeDriveTime)
                    AppPreferences.resumeDriveTime = 0L
                    enqueueSafely(
                        service.enableDisableDriveDetection(
                            DriveDetection(init.userSettings.driveDetection, toUtcString(resumeDriveTime))
                        ),
                        { /* no-op */ },
                        { /* no-op */ }
                    )
                } else {
                    // Neither side has a resume time, so any scheduled resume alarm is cancelled.
                    DriveResumeAlarm.cancelAlarm()
                    AppPreferences.isResumeDrive = false
                }
            }
        }

        // Runs after the branches so the stored settings include any driveDetection or
        // resumeDetectionAt change made above.
        userSettingsRepository.deleteAllUserSettings()
        userSettingsRepository.insertUserSettings(init.userSettings)
    }

    private fun updateTimeZone(user: User) {
        val utcOffset = DateUtils.getUtcOffsetHours()
        val daylightTime = DateUtils.isDaylightTime()
        // As on the splash, the stored user gets the device's zone only after the server accepted
        // it.
        if (user.timezoneOffset != utcOffset || user.timezoneDst != daylightTime) {
            // Sent only when the offset or the DST flag differs from the copy init returned.
            enqueueSafely(
                service.updateTimeZone(TimeZoneRequest(utcOffset, daylightTime)),
                {
                    // The stored user is rewritten in the background with the new zone values.
                    doAsync {
                        user.timezoneOffset = utcOffset
                        user.timezoneDst = daylightTime
                        userRepository.insertUser(user)
                    }
                },
                { /* no-op */ }
            )
        }
    }

    private fun showLoginError(error: Throwable) {
        // A refused login (e.g. a wrong password) carries the server's message in its error body.
        if (error is HttpException) {
            // Every HTTP error is reported to Crashlytics, a plain wrong password included.
            FirebaseCrashlytics.getInstance().recordException(error)
            val responseBody = error.response()?.errorBody()
            if (responseBody != null) {
                val validationResponse = try {
                    // Reading string() uses up the body, and a body that is not JSON becomes null.
                    gson.fromJson(responseBody.string(), EmailValidationResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                // A nested error message is preferred over a top-level one. With neither, the
                // generic text below is shown.
                val message = validationResponse?.error?.message ?: validationResponse?.message
                if (message != null) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }
        // Reached for errors that are not HTTP errors, such as no network or a failure while
        // storing the account data, and for HTTP errors that carry no message.
        Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
    }

    private fun openPermissions(email: String) {
        val intent = Intent(this, PermissionsActivity::class.java)
        intent.putExtra("email", email)
        // Clearing the task removes the login and walkthrough screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a pending login so its callbacks do not touch a finished activity.
        disposables.clear()
    }
}
