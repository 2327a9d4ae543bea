/*
 * Decides where the app opens at launch and refreshes the locally stored account data on the way.
 * onCreate checks for a saved token on a background thread and either logs out and shows the
 * walkthrough, or runs syncUserData. That method updates the server's time zone if the device's
 * differs, then waits for both the change-flag and init requests before writing anything. Each
 * flag set to 1 causes the matching tables or preferences to be replaced from the init response
 * and is then reset to 0. Every outcome of the sync ends in openHomeScreen, except a 401 error.
 */
package com.solvinia.pathmile.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.DriveResumeAlarm
import com.solvinia.pathmile.util.NumberRounder
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.DrivingStatusDao
import com.solvinia.pathmile.dao2.MarkNewChangesDao
import com.solvinia.pathmile.dao2.MileageRatesDao
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.SystemOptionsDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.dao2.VehicleDao
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.extensions.formatMillis
import com.solvinia.pathmile.extensions.toUtcString
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.model.DriveDetection
import com.solvinia.pathmile.network.requestBody.TimeZoneRequest
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.init.InitResponse
import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity
import org.jetbrains.anko.doAsync
import retrofit2.HttpException
import java.util.Calendar
import javax.inject.Inject

class SplashActivity : AppCompatActivity() {
    /**
     * Holds both zipped responses together so the success handler can destructure them into two
     * values in one lambda.
     */
    data class InitZipper(val markNewChanges: MarkNewChanges, val initResponse: InitResponse)

    @Inject
    lateinit var service: PathMileService
    @Inject
    lateinit var userRepository: UserDao
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var markNewChangesRepository: MarkNewChangesDao
    @Inject
    lateinit var userRegionsRepository: UserRegionsDao
    @Inject
    lateinit var pathMileRepository: DrivingStatusDao
    @Inject
    lateinit var vehicleRepository: VehicleDao
    @Inject
    lateinit var userSettingsRepository: UserSettingsDao
    @Inject
    lateinit var mileageRatesRepository: MileageRatesDao
    @Inject
    lateinit var systemOptionsRepository: SystemOptionsDao
    @Inject
    lateinit var categoryRepository: SubCategoryDao
    @Inject
    lateinit var companyRepository: CompanyDao
    /**
     * Collects the sync subscription so onDestroy can dispose it and stop its callbacks from
     * running after the activity is gone.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Runs on the doAsync thread from onCreate, so the database reads below stay off the main
     * thread.
     */
    private fun syncUserData() {
        // Offline: open the home screen after a short delay
        if (!ConnectivityReceiver.isConnected()) {
            runOnUiThread {
                // The handler is built on the main looper, so the delayed openHomeScreen runs on
                // the UI thread after 1000 ms even though this method starts on a background
                // thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    openHomeScreen()
                }, 1000)
            }
            return
        }

        val user = userRepository.getUser()
        user?.let {
            FirebaseCrashlytics.getInstance().setUserId(it.id.toString())
        }

        val utcOffset = DateUtils.getUtcOffsetHours()
        val daylightTime = DateUtils.isDaylightTime()
        // When no user is stored, user?.timezoneOffset is null, which never equals the offset, so
        // the request is still sent, but the success callback's user?.apply then has nothing to
        // save.
        if (user?.timezoneOffset != DateUtils.getUtcOffsetHours() || user.timezoneDst != daylightTime) {
            val timeZoneRequest = TimeZoneRequest(utcOffset, daylightTime)
            // Fire-and-forget: its result is not awaited by the zip below, and a failure is
            // ignored, so the stored offset stays old and the check runs again on the next launch.
            enqueueSafely(
                service.updateTimeZone(timeZoneRequest),
                {
                    doAsync {
                        user?.apply {
                            this.timezoneOffset = utcOffset
                            this.timezoneDst = daylightTime
                            userRepository.insertUser(this)
                        }
                    }
                },
                { /* no-op */ }
            )
        }

        // Both requests must succeed before anything is stored; if either fails, the error handler
        // records it and the home screen is opened with the cached data, unless the token was
        // refused.
        disposables.add(
            io.reactivex.Single.zip(
                service.markNewChanges(),
                service.init(),
                { markNewChanges, initResponse ->
                    InitZipper(markNewChanges, initResponse)
                }
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .doOnError {
                    if (it is retrofit2.HttpException) {
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                }
                .subscribe({ (markNewChanges, initResponse) ->
                    try {
                        // Both handlers run on a new thread because of observeOn, which lets the
                        // repository writes here run without leaving the main thread blocked.
                        val init = initResponse
                        val newChanges = markNewChanges

                        // Update user
                        userRepository.updateUser(init.user)
                        // The !! calls throw on missing fields; the catch below then skips the
                        // rest of the sync and opens the home screen with the cached data.
                        AppPreferences.loggedUserRole = init.user.roleId!!

                        //Label Strings
                        AppPreferences.cardLimitReachedTitle = init.labels.cardLimitReachedTitle!!
                        AppPreferences.cardLimitReachedBody = init.labels.cardLimitReachedBody!!

                        // These four subscription values are written on every successful sync,
                        // whatever the change flags say.
                        AppPreferences.setIsSubscribed(init.subscribed)
                        AppPreferences.subscriptionExpiredTitle = init.subscriptionExpiredTitle
                        AppPreferences.subscriptionExpiredDescription = init.subscriptionExpiredDescription
                        AppPreferences.subscriptionPlansUrl = init.subscriptionPlansUrl

                        // Update change flags first
                        markNewChangesRepository.updateMarkNewChanges(newChanges)

                        // Simple zero-ing of flags
                        if (newChanges.companies == 1) newChanges.companies = 0
                        if (newChanges.devices == 1) newChanges.devices = 0
                        if (newChanges.driveCategories == 1) newChanges.driveCategories = 0
                        if (newChanges.driveNotes == 1) newChanges.driveNotes = 0

                        // Categories and sub-categories are wiped and rebuilt together, with the
                        // default sub-categories added ahead of the user's own in one list.
                        if (newChanges.driveSubCategories == 1) {
                            categoryRepository.deleteAllSubCategories()
                            categoryRepository.clearSubCategories()
                            categoryRepository.insertCategories(init.categories)
                            val subCategories = mutableListOf<SubCategoriesItem>()
                            subCategories.addAll(init.defaultSubCategory)
                            subCategories.addAll(init.userSubCategories)
                            categoryRepository.insertSubCategories(subCategories)
                            newChanges.driveSubCategories = 0
                        }

                        if (newChanges.drives == 1) newChanges.drives = 0

                        if (newChanges.userRegions == 1) {
                            userRegionsRepository.deleteAllUserRegions()
                            userRegionsRepository.insertUserRegions(init.regions)
                            newChanges.userRegions = 0
                        }

                        // Settings are replaced from the server only when flagged, so local
                        // settings otherwise stay as they were.
                        if (newChanges.userSettings == 1) {
                            // Update app preferences
                            AppPreferences.setHasWorkingHour(init.userSettings.hasWorkingHour)
                            AppPreferences.setIsDriveDetection(init.userSettings.driveDetection)
                            AppPreferences.setIsMetric(init.userSettings.metric)

                            // Detection is off, so its resume time decides what to do. For
                            // example, with resumeDetectionAt at 14:00 and now 15:00, detection is
                            // turned back on locally and on the server; at 13:00 an alarm is set
                            // for 14:00 instead.
                            if (!init.userSettings.driveDetection) {
                                if (!init.userSettings.resumeDetectionAt.isNullOrEmpty()) {
                                    val now: Calendar = Calendar.getInstance()
                                    val resumeDetectionTime =
                                        DateUtils.parseDate(init.userSettings.resumeDetectionAt!!)
                                    if (now.time.after(resumeDetectionTime)) {
                                        AppPreferences.setIsDriveDetection(true)
                                        init.userSettings.driveDetection = true
                                        enqueueSafely(
                                            service.enableDisableDriveDetection(
                                                DriveDetection(true)
                                            ),
                                            { /* no-op */ },
                                            { /* no-op */ }
                                        )
                                    } else {
                                        DriveResumeAlarm.scheduleAlarm(resumeDetectionTime.time)
                                        AppPreferences.setIsResumeDrive(true)
                                    }
                                } else if (init.userSettings.resumeDetectionAt == null) {
                                    // A positive stored time is a resume time set on this device
                                    // but not yet known to the server; it is copied into the
                                    // settings, cleared locally, and sent, so it is pushed once.
                                    val resumeDriveTime = AppPreferences.resumeDriveTime
                                    if (resumeDriveTime > 0L) {
                                        init.userSettings.resumeDetectionAt =
                                            formatMillis(resumeDriveTime)
                                        AppPreferences.resumeDriveTime = 0L
                                        enqueueSafely(
                                            service.enableDisableDriveDetection(
                                                DriveDetection(
                                                    init.userSettings.driveDetection,
                                                    toUtcString(resumeDriveTime)
                                                )
                                            ),
                                            { /* no-op */ },
                                            { /* no-op */ }
                                        )
                                    } else {
                                        // With no resume time on either side, any pending alarm is
                                        // cancelled and the resume state cleared.
                                        DriveResumeAlarm.cancelAlarm()
                                        AppPreferences.setIsResumeDrive(false)
                                    }
                                }
                            }

                            // The settings are saved after the block above, so a detection flag or
                            // resume time changed there is what gets stored.
                            userSettingsRepository.deleteAllUserSettings()
                            userSettingsRepository.insertUserSettings(init.userSettings)
                            newChanges.userSettings = 0
                        }

                        // Simple zero-ing of remaining flags
                        if (newChanges.users == 1) newChanges.users = 0

                        if (newChanges.vehicles == 1) {
                            vehicleRepository.clearVehicles()
                            vehicleRepository.insertVehicles(init.vehicles)
                            newChanges.vehicles = 0
                        }

                        if (newChanges.systemOption == 1) {
                            systemOptionsRepository.insertSystemOptions(init.systemOptions)
                            AppPreferences.setDriveLimit(init.systemOptions.drivesLimit)
                            AppPreferences.locationIqKey = init.mapKey

                            // Only the first tile entry is checked against the stored list; a new
                            // first entry calls NumberRounder.resetMapTiles before the new list is
                            // saved.
                            if (!AppPreferences.getMapTiles().contains(init.mapTiles[0])) {
                                NumberRounder.resetMapTiles()
                            }
                            AppPreferences.setMapTiles(init.mapTiles)
                            newChanges.systemOption = 0
                        }

                        // Persist final change flags after processing
                        markNewChangesRepository.insertMarkNewChanges(newChanges)

                        // Mileage rates
                        mileageRatesRepository.insertMileageRates(init.mileageRates)

                        // Company
                        companyRepository.deleteAllCompanies()
                        // Companies are cleared first, so with no company in the response none
                        // remains stored.
                        val company = init.company
                        if (company != null) {
                            companyRepository.updateCompany(company)
                            // A company's metric setting overrides the user setting applied
                            // earlier, both in the settings table and in preferences.
                            userSettingsRepository.updateMetric(company.metric)
                            AppPreferences.setIsMetric(company.metric)
                            // If no local user was found, the owner preference is left as it was.
                            user?.let { u -> AppPreferences.setIsOwner(u.id == company.userId) }
                        } else {
                            AppPreferences.setIsOwner(true)
                        }

                        // Passing the email lets openHomeScreen decide whether the privacy screen
                        // must come first; a missing email throws and falls to the catch, which
                        // opens the main screen without one.
                        openHomeScreen(init.user.email!!)
                    } catch (e: Exception) {
                        runOnUiThread { openHomeScreen() }
                    }
                }, {
                    // This handler runs for any failure of either zipped request.
                    if (it is HttpException) {
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                    // A 401 has already sent the user to log in, from AuthInterceptor.
                    if (!(it is HttpException && it.code() == 401)) runOnUiThread { openHomeScreen() }
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        injectDependency()

        // The driving flag is reset at every launch before any screen opens.
        AppPreferences.setIsDriving(false)
        doAsync {
            // A missing or empty token both count as logged out.
            val token = sharedPreferences.getString("token", "")
            if (token.isNullOrEmpty()) {
                // No token: log out and show the walkthrough
                pathMileRepository.logOut()
                openWalkthrough()
            } else {
                // The token migration runs before the sync so it completes before the sync's
                // requests are sent.
                migrateLegacyToken()
                syncUserData()
            }
        }
    }

    /**
     * Example: after a sync whose email is not yet in privacyAndSecurityEmails,
     * PrivacyAndSecurityActivity opens with the email as an extra; offline or after an error, the
     * email is null and MainActivity opens.
     */
    private fun openHomeScreen(email: String? = null) {
        // Emails not in the stored list go to the privacy and security screen first
        var intent = Intent(this, MainActivity::class.java)
        
        if (email != null && !AppPreferences.privacyAndSecurityEmails.contains(email)) {
            intent = Intent(this, PrivacyAndSecurityActivity::class.java)
            intent.putExtra("email", email)
        }

        // Clearing the task removes this splash screen from the back stack, so back cannot return
        // to it.
        val intentFlags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(intentFlags)
        startActivity(intent)
        finish()
    }

    private fun openWalkthrough() {
        // Uses the same flags as openHomeScreen, so the walkthrough starts a fresh task.
        val intent = Intent(this, WalkThroughActivity::class.java).apply {
            val intentFlags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(intentFlags)
        }
        startActivity(intent)
        finish()
    }

    private fun injectDependency() {
        (application as App).getAppComponent().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending zip subscription so its handlers do not open a screen after the
        // activity is destroyed.
        disposables.clear()
    }

    override fun onBackPressed() {
        //Consume back event
    }

    private fun migrateLegacyToken() {
        val token = AppPreferences.deviceToken
        // Runs only when the stored appVersion differs from this literal and a device token is
        // present; otherwise nothing is sent.
        if ("2.0.5" != AppPreferences.appVersion && !token.isNullOrEmpty()) {
            NumberRounder.updateDeviceToken(token)
        }
    }

}
