/*
 * Renders one alert card in a RecyclerView list, choosing the icon, colors, texts and button
 * action from the integer alert type passed to bind. The holder looks up its views once at
 * construction. Each bind call first resets the card id and the second description, then one
 * branch of the when fills the card for type 1, 2, 3, 4, 6, 7 or 8. Button taps either act
 * directly (stop dialog, network request, system settings, location prompt) or report back through
 * the callback with an Outcome value the caller interprets. Only the drive-detection-off card
 * reads the UserSettings given to the constructor.
 */
package com.solvinia.pathmile.navigation.myTrips.alerts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.bus.BooleanHolder
import com.solvinia.pathmile.dialogs.MessageBottomSheet
import com.solvinia.pathmile.drive.dialog.StopDriveDialog
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.extensions.parseToMillis
import com.solvinia.pathmile.network.response.init.UserSettings
import com.solvinia.pathmile.result.Outcome
import com.solvinia.pathmile.room.models.DrivingStatus
import com.solvinia.pathmile.shared.helpers.DrawableHelper
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import com.solvinia.pathmile.ViewIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.textColor

/**
 * userSettings may be null; the type 3 branch then falls back to an empty resume timestamp instead
 * of failing.
 */
class AlertViewHolder(
    private val userSettings: UserSettings?,
    itemLayoutView: View
) :
    RecyclerView.ViewHolder(itemLayoutView) {

    private val titleView: TextView = itemView.findViewById(R.id.txtTitle)
    private val descriptionView: TextView = itemView.findViewById(R.id.txtDescription)
    private val secondDescriptionView: TextView =
        itemView.findViewById(R.id.txtSecondDescription)
    /**
     * The handled branches each replace this button's background, text and click listener, so a
     * recycled holder does not keep the previous card's action.
     */
    private val submitButton: Button = itemView.findViewById(R.id.btnSubmit)
    private val contactCard: CardView = itemView.findViewById(R.id.contact_card)

    // notificationCardIcon
    private val iconView: ImageView =
        itemView.findViewById(R.id.notificationCardIcon)

    /**
     * context is used for resources, dialogs and intents. activity is only needed by the type 6
     * branch and firebaseAnalytics only by type 2. callback is invoked by types 3, 8 and 4, each
     * with a different Outcome value.
     */
    fun bind(
        context: Context,
        activity: Activity,
        alertType: Int,
        firebaseAnalytics: FirebaseAnalytics,
        callback: (Outcome) -> Unit
    ) {


        // Math.random() is in [0, 1), so the product truncates to 0..9999 and the new id always
        // falls in 2..10001 on every bind.
        contactCard.id = (Math.random() * 10000).toInt() + 2
        // Disables CardView's extra inner padding that keeps content clear of the rounded corners.
        contactCard.setPreventCornerOverlap(false)
        // Only the type 3 branch can show the second description, so it is hidden up front;
        // otherwise a recycled holder that last showed type 3 would keep it visible.
        secondDescriptionView.visibility = View.GONE

        // A value not listed here matches no branch. The views then keep whatever an earlier bind
        // set, apart from the card id and the hidden second description.
        when (alertType) {


            // drive in progress
            1 -> {
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.orange
                    )
                iconView.setImageResource(R.drawable.ic_androidshape)
                titleView.text = "Drive in Progress"
                titleView.textColor = ContextCompat.getColor(context, R.color.baltic_sea)
                descriptionView.text = "Buckle up and drive safely!"
                submitButton.text = "Stop".uppercase(Locale.getDefault())

                // Stopping is delegated entirely to the dialog; this holder does not call the
                // callback for type 1.
                submitButton.setOnClickListener {
                    StopDriveDialog(context, false).show()
                }
            }


            // card limit reached
            2 -> {
                iconView.setImageResource(R.drawable.ic_limit_reached)
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.strong_arctic_blue
                    )

                iconView.setImageResource(R.drawable.ic_limit_reached)
                // Title and body come from values stored in AppPreferences rather than from fixed
                // strings, so this card's text can change without a layout change.
                titleView.setText(AppPreferences.cardLimitReachedTitle)
                descriptionView.setText(AppPreferences.cardLimitReachedBody)

                submitButton.text = "GET MORE INFO".uppercase(Locale.getDefault())

                submitButton.setOnClickListener {
                    // The event is logged before the request is sent, so the tap is counted even
                    // when the request later fails.
                    AnalyticsLogger.logEvent(
                        firebaseAnalytics,
                        "get_more_info_pressed",
                        "get more info"
                    )

                    // On success the message carried by the response is shown as a short toast. On
                    // failure the user sees no feedback at all.
                    App.instance.pathMileService().getMoreInfo().enqueueSafely({
                        val toast = Toast.makeText(context, it.message, Toast.LENGTH_SHORT)
                        toast.show()
                    }, {
                        // errors are ignored
                    })
                }

            }


            // drive detection turned off
            3 -> {
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.strong_arctic_blue
                    )
                iconView.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_drive_detection_off)
                )
                titleView.text = "Drive Detection Off"
                titleView.textColor = ContextCompat.getColor(context, R.color.baltic_sea)
                // A null settings object or a null resumeDetectionAt both fall back to an empty
                // string here.
                val resumeDetectionAt: String = userSettings?.resumeDetectionAt ?: ""
                // The stored UTC timestamp is converted to a local-time string, then to epoch
                // milliseconds for comparison with now.
                val drivingDetectionPausedTimeMillis =
                    DateUtils.utcToLocalString(resumeDetectionAt).parseToMillis()
                val currentTimeMillis = Calendar.getInstance()
                // The resume time is shown only when it lies in the future and
                // AppPreferences.isResumeDrive is set. Otherwise the generic "no longer being
                // tracked" text is shown and the second line stays hidden.
                if (
                    drivingDetectionPausedTimeMillis > (currentTimeMillis.timeInMillis) &&
                    AppPreferences.isResumeDrive
                ) {
                    secondDescriptionView.visibility = View.VISIBLE
                    descriptionView.text = "Automatic drive detection will resume"
                    // The millis are formatted back to a local "yyyy-MM-dd HH:mm:ss" string, which
                    // reformatDateSafe then splits into an "MMM dd" date and an "HH:mm" time.
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    val dateFormat = formatter.format(drivingDetectionPausedTimeMillis)

                    val date = DateUtils.reformatDateSafe(
                        dateFormat.toString(),
                        "yyyy-MM-dd HH:mm:ss",
                        "MMM dd"
                    )
                    var time = DateUtils.reformatDateSafe(
                        dateFormat.toString(),
                        "yyyy-MM-dd HH:mm:ss",
                        "HH:mm"
                    )
                    // On devices set to a 12-hour clock, the 24-hour "HH:mm" string is passed
                    // through formatTime12Hour before display.
                    if (!DateFormat.is24HourFormat(context)) {
                        time = DateUtils.formatTime12Hour(time)
                    }

                    val resumeTime = Calendar.getInstance()
                    resumeTime.timeInMillis = drivingDetectionPausedTimeMillis
                    // Only day-of-month values are compared. For example, a resume on day 15 while
                    // today is day 14 gives a difference of 1, so the text reads "Tomorrow at …".
                    // A resume on day 1 while today is day 31 gives -30, so the full date form is
                    // used.
                    if (resumeTime.get(Calendar.DAY_OF_MONTH) -
                        currentTimeMillis.get(Calendar.DAY_OF_MONTH) == 0
                    ) {
                        secondDescriptionView.text = "Today at $time"
                    } else if (resumeTime.get(Calendar.DAY_OF_MONTH) -
                        currentTimeMillis.get(Calendar.DAY_OF_MONTH) == 1
                    ) {
                        secondDescriptionView.text = "Tomorrow at $time"
                    } else {
                        secondDescriptionView.text = "$date at $time"
                    }
                } else {
                    secondDescriptionView.visibility = View.GONE
                    descriptionView.text = "Your drives are no longer being \ntracked automatically"
                }


                submitButton.text = "Resume Drive Detection".uppercase(Locale.getDefault())
                submitButton.setOnClickListener {
                    val app = App.instance
                    // Auto start is re-enabled in three places in turn: the settings repository,
                    // the driveDetection preference, and the stored driving status.
                    app.userSettingsRepository()
                        .setAutoStartEnabled(true)

                    AppPreferences.driveDetection = true

                    app.requirePathMileRepository().updateDrivingStatus(
                        DrivingStatus(true, 3), 3
                    )

                    // For this card the caller receives Outcome.Failed.INSTANCE. Type 8 sends
                    // Loading and type 4 sends Idle, so the caller tells the cards apart by these
                    // values rather than by their usual meaning.
                    callback(Outcome.Failed.INSTANCE)
                    // Posts BooleanHolder(true) on the app-wide bus so any subscriber can react to
                    // detection being resumed.
                    App.instance.bus.post(BooleanHolder(true))

                    KeyboardHelper.NumberRounder.restartDriveDetection()
                }
            }

            // activity recognition permission missing
            8 -> {
                iconView.setImageResource(R.drawable.ic_limit_reached)
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.orange
                    )

                iconView.setImageResource(R.drawable.ic_limit_reached)
                titleView.setText("Activity Tracking Disabled")
                titleView.textColor = ContextCompat.getColor(context, R.color.baltic_sea)
                descriptionView.setText("Enable physical activity permissions to detect your drives automatically")
                submitButton.text = "ENABLE ACTIVITY TRACKING".uppercase(Locale.getDefault())

                submitButton.setOnClickListener {
                    callback(Outcome.Loading.INSTANCE)
                }
            }

            // background location permission missing
            4 -> {
                iconView.setImageResource(R.drawable.ic_limit_reached)
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.orange
                    )

                iconView.setImageResource(R.drawable.ic_limit_reached)
                titleView.setText("Location Tracking Disabled")
                titleView.textColor = ContextCompat.getColor(context, R.color.baltic_sea)
                descriptionView.setText("Enable location tracking permissions to resume automatic drive detection")
                submitButton.text = "Enable Location Tracking".uppercase(Locale.getDefault())

                submitButton.setOnClickListener {
                    // A fresh bottom sheet and a freshly inflated layout are built on every tap.
                    // The two buttons are wired before setContentView and show.
                    val dialogView = LayoutInflater.from(context).inflate(
                        R.layout.location_tracking_permission_dialog, null, false
                    )

                    val title = context.getString(R.string.location_permission_title)
                    val description = context.getString(R.string.background_location_tracking_permission)
                    val dialog = MessageBottomSheet(context, title, description)

                    dialogView.findViewById<AppCompatButton>(ViewIds.btnLater)
                        .setOnClickListener {
                            dialog.dismiss()
                        }

                    // "Turn on" reports Outcome.Idle to the caller, which handles the actual
                    // permission request, and then closes the sheet. "Later" only closes it.
                    dialogView.findViewById<AppCompatButton>(ViewIds.btnTurnOn)
                        .setOnClickListener {
                            callback(Outcome.Idle.INSTANCE)
                            dialog.dismiss()
                        }

                    dialog.setContentView(dialogView)
                    dialog.show()
                }
            }


            // app location permissions missing
            7 -> {
                iconView.setImageResource(R.drawable.ic_limit_reached)
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.orange
                    )

                iconView.setImageResource(R.drawable.ic_limit_reached)
                titleView.setText("Location Permissions Disabled")
                titleView.textColor = ContextCompat.getColor(context, R.color.baltic_sea)
                descriptionView.setText("Enable the app’s location permissions to allow automatic drive detection")
                submitButton.text = "Enable Location Permissions".uppercase(Locale.getDefault())

                submitButton.setOnClickListener {
                    // Opens the system details screen for this app's own package, where the user
                    // can grant the location permissions.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.packageName),
                    )
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // Assigning flags replaces any earlier flags. NEW_TASK is needed when
                    // startActivity is called from a context that is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }

            // device location services switched off
            6 -> {
                iconView.setImageResource(R.drawable.ic_limit_reached)
                submitButton.background =
                    DrawableHelper.tintDrawableFromColorResource(
                        context,
                        R.drawable.bottom_rounded_card_background,
                        R.color.orange
                    )

                iconView.setImageResource(R.drawable.ic_limit_reached)
                titleView.setText("Location Services Disabled")
                titleView.textColor = ContextCompat.getColor(context, R.color.baltic_sea)
                descriptionView.setText("Enable your device’s location services to allow automatic drive detection")
                submitButton.text = "ENABLE LOCATION SERVICES".uppercase(Locale.getDefault())

                submitButton.setOnClickListener {
                    // Passes the activity and request code 999 to the helper. The trailing lambda
                    // restarts drive detection; when it runs is decided by enableLocationServices.
                    KeyboardHelper.NumberRounder.enableLocationServices(
                        context,
                        activity,
                        999
                    ) {
                        KeyboardHelper.NumberRounder.restartDriveDetection()
                    }
                }
            }
        }
    }
}
