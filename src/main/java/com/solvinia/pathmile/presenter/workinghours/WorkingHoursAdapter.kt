/*
 * Drives a RecyclerView of working-hour rows, one per WorkingHour. Each row shows a day, a
 * checkbox, and start and end texts that open an inline hour, minute and AM/PM picker.
 * onBindViewHolder formats the stored times for the device's 12- or 24-hour setting and wires the
 * click, checkbox and picker listeners. Picker changes flow through applyPickerValues into
 * setPickedTime, which accepts a value only if the start stays before the end, and then the whole
 * list is saved as JSON through UserSettingsDao. The adapter-wide selectedPosition and a per-bind
 * endClicked flag decide which row is open and which end of its interval the pickers edit.
 */
package com.solvinia.pathmile.presenter.workinghours

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateFormat
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.shawnlin.numberpicker.NumberPicker
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.dao2.MarkNewChangesDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.network.response.workingHours.WorkingHour
import com.solvinia.pathmile.recycler.NumberPickerValueListener
import com.solvinia.pathmile.presenter.settings.utils.Utils
import com.solvinia.pathmile.shared.helpers.VisibilityAnimator
import com.solvinia.pathmile.util.DateUtils

import io.github.inflationx.calligraphy3.CalligraphyUtils

import java.text.SimpleDateFormat
import java.util.Date

import timber.log.Timber

/**
 * The adapter edits the WorkingHour objects of workingHours in place and serializes that same list
 * on every save. rcvWorkingHours is only used to find the holder of the previously opened row.
 * markNewChangesRepository is cleared before each checkbox or picker edit.
 */
class WorkingHoursAdapter(
    val context: Context,
    private val workingHours: MutableList<WorkingHour>,
    private val userSettingsRepository: UserSettingsDao,
    private val rcvWorkingHours: RecyclerView,
    private val markNewChangesRepository: MarkNewChangesDao
) : RecyclerView.Adapter<WorkingHoursAdapter.WorkingHoursViewHolder>() {

    private val previousPosition = -1
    /**
     * Holds the adapter position of the row whose start or end text was last tapped while checked,
     * or -1 before any tap. It is shared by all rows, so tapping another row collapses the one
     * stored here, but only if that row's holder is still bound.
     */
    private var selectedPosition = -1

    /**
     * Caches the views of one row. Each lookup uses !!, so inflating a layout that lacks any of
     * these ids throws at creation time.
     */
    inner class WorkingHoursViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        val rowLayout: ConstraintLayout = itemLayoutView.findViewById<ConstraintLayout>(R.id.working_hours_row)!!
        val pickerContainer: LinearLayout = itemLayoutView.findViewById<LinearLayout>(R.id.linearWorkingHourPicker)!!
        val workingHoursPicker: com.shawnlin.numberpicker.NumberPicker = itemLayoutView.findViewById<NumberPicker>(R.id.workingHoursPicker)!!
        val workingMinutesPicker: com.shawnlin.numberpicker.NumberPicker = itemLayoutView.findViewById<NumberPicker>(R.id.workingMinutesPicker)!!
        val amPmPicker: com.shawnlin.numberpicker.NumberPicker = itemLayoutView.findViewById<NumberPicker>(R.id.am_pm)!!
        val workingHoursCheckbox: CheckBox = itemLayoutView.findViewById<CheckBox>(R.id.workingHoursCheckbox)!!
        val arrow: ImageView = itemLayoutView.findViewById<ImageView>(R.id.arrow)!!
        val topLine: android.view.View = itemLayoutView.findViewById<View>(R.id.numberPickerTopLine)!!
        val bottomLine: android.view.View = itemLayoutView.findViewById<View>(R.id.numberPickerBottomLine)!!
        val dayName: TextView = itemLayoutView.findViewById<TextView>(R.id.txtDayName)!!
        val startHourText: TextView = itemLayoutView.findViewById<TextView>(R.id.txtStartHour)!!
        val endHourText: TextView = itemLayoutView.findViewById<TextView>(R.id.txtEndHour)!!
        /**
         * This overlay view is made visible for unchecked rows and hidden when the checkbox is
         * ticked.
         */
        var backgroundHoursView: View = itemLayoutView.findViewById<View>(R.id.backgroundHoursView)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkingHoursAdapter.WorkingHoursViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so the layout params are resolved.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.working_hours_list_row, parent, false)
        return WorkingHoursViewHolder(v)
    }

    override fun getItemCount() = workingHours.size

    override fun onBindViewHolder(holder: WorkingHoursAdapter.WorkingHoursViewHolder, position: Int) {
        val workingHour = workingHours[position]
        // This per-bind flag records whether the pickers currently edit the end time (true) or the
        // start time (false). All the listeners below capture this same variable, so a tap that
        // flips it changes what later picker events write. It starts from workingHour.endClicked,
        // but nothing here writes it back, so a rebind resets it from the model.
        var endClicked = false

        holder.dayName.text = workingHour.day
        // The old listener is removed before isChecked is set. Otherwise a recycled holder would
        // fire the previous row's listener, clearing marks and saving JSON for the wrong
        // WorkingHour during binding.
        holder.workingHoursCheckbox.setOnCheckedChangeListener(null)
        holder.workingHoursCheckbox.isChecked = workingHour.checked 
        if(DateFormat.is24HourFormat(context)){
            holder.workingHoursPicker.minValue = 0
            holder.workingHoursPicker.maxValue = 23
            holder.amPmPicker.visibility = View.GONE
            holder.workingHoursPicker.displayedValues = Utils.getHoursIn24Format().toTypedArray()

            // Only the start string is checked for AM/PM, and the end is assumed to use the same
            // form. On a 24-hour device, stored AM/PM strings go through DateUtils.toLowerTime24,
            // while plain strings are shown as stored.
            if(workingHour.intervals.start.contains("AM") || workingHour.intervals.start.contains("PM")){
                holder.startHourText.text = DateUtils.toLowerTime24(workingHour.intervals.start)
                holder.endHourText.text = DateUtils.toLowerTime24(workingHour.intervals.end)
            }else{
                holder.startHourText.text = workingHour.intervals.start
                holder.endHourText.text = workingHour.intervals.end
            }
        }else{// 12 hour format
            // In 12-hour mode the hour picker has 12 slots (0..11), and each slot's index is the
            // index into Utils.getHours(). The AM/PM picker is shown for this mode.
            holder.workingHoursPicker.minValue = 0
            holder.workingHoursPicker.maxValue = 11
            holder.amPmPicker.visibility = View.VISIBLE
            holder.workingHoursPicker.displayedValues = Utils.getHours().toTypedArray()
            holder.amPmPicker.displayedValues = Utils.getAmPm().toTypedArray()

            if(workingHour.intervals.start.contains("AM") || workingHour.intervals.start.contains("PM")){
                holder.startHourText.text = workingHour.intervals.start
                holder.endHourText.text = workingHour.intervals.end
            }else{
                // Plain stored times are assumed to be 24-hour strings and are converted for
                // display. Stored strings that already contain AM/PM are shown unchanged.
                holder.startHourText.text = DateUtils.formatTime12Hour(workingHour.intervals.start)
                holder.endHourText.text = DateUtils.formatTime12Hour(workingHour.intervals.end)
            }
        }

        // Unchecked rows show the overlay and a placeholder instead of the times. The times stay
        // in workingHour.intervals and reappear when the checkbox is ticked again.
        if (!workingHour.checked) {
            val mView = holder.backgroundHoursView.findViewById<View>(ViewIds.backgroundHoursView)
            mView.visibility = View.VISIBLE
            holder.startHourText.text = "Add hours"
            holder.endHourText.text = "Add hours"
            holder.startHourText.setTextColor(ContextCompat.getColor(context, R.color.lighter_gray))
            holder.endHourText.setTextColor(ContextCompat.getColor(context, R.color.lighter_gray))
            CalligraphyUtils.applyFontToTextView(
                context,
                holder.startHourText,
                "fonts/opensans_regular.ttf"
            )
            CalligraphyUtils.applyFontToTextView(
                context,
                holder.endHourText,
                "fonts/opensans_regular.ttf"
            )
        }

        // Set the picker values to the start or end time, depending on which one was last clicked
        if (workingHour.endClicked) {
            bindPickerValues(holder, workingHour.intervals.end)
            // This restores the edit target from the model, so picker events on this row write the
            // end time until the start text is tapped.
            endClicked = true
            // Bold marks the end being edited, but only when the row is expanded. Collapsed rows
            // show both texts in regular weight.
            if(workingHour.expanded){
                CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_bold.ttf")
            }else{
                CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_regular.ttf")
            }
        } else {
            bindPickerValues(holder, workingHour.intervals.start)
            if(workingHour.expanded) {
                CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_bold.ttf")
                CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_regular.ttf")
            }else{
                CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_regular.ttf")
            }
        }

        // Minutes working hours picker
        holder.workingMinutesPicker.displayedValues = Utils.getMinutes().toTypedArray()

        // This is implementing the events for the scrolling of the timepicker
        NumberPickerValueListener {
            // endClicked is read when the listener fires, not when it is created. A tap on the
            // start or end text after binding therefore redirects later hour changes.
            applyPickerValues(holder, workingHour, endClicked)
        }.also { scrollListener ->
            holder.workingHoursPicker.setOnScrollListener(scrollListener)
            // Change time value when the hour is selected
            holder.workingHoursPicker.setOnValueChangedListener(scrollListener)
        }


        NumberPickerValueListener {
            // The same listener object is registered both for scrolling and for value changes on
            // the minute picker. Either event rebuilds the whole time from all three pickers.
            applyPickerValues(holder, workingHour, endClicked)
        }.also { scrollListener ->
            holder.workingMinutesPicker.setOnScrollListener(scrollListener)
            // Change time value when the minute is selected
            holder.workingMinutesPicker.setOnValueChangedListener(scrollListener)
        }

        // Change time value when AM or PM is selected
        holder.amPmPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            applyPickerValues(
                holder,
                workingHour,
                endClicked
            )
        }

        // The typeface is loaded from assets on every bind and applied to all three pickers,
        // including the AM/PM picker that is hidden in 24-hour mode.
        val typeFace = Typeface.createFromAsset(context.assets, "fonts/opensans_regular.ttf")
        holder.workingHoursPicker.typeface = typeFace
        holder.workingMinutesPicker.typeface = typeFace
        holder.amPmPicker.typeface = typeFace

        // Styles for the Number Picker
        styleTimePickers(holder.workingHoursPicker, holder.workingMinutesPicker, holder.amPmPicker)

        // Tapping the start text does nothing on unchecked rows. On a checked row it opens or
        // closes the picker, or moves the open picker here from another row, and in every case it
        // leaves the pickers editing the start time.
        holder.startHourText.setOnClickListener {
            if (workingHour.checked) {
                // This is the same row as the last tap. If the picker is closed it opens with
                // start in bold and the arrow turned to 90 degrees.
                if (selectedPosition == position) {
                    if (holder.pickerContainer.visibility == View.GONE) {
                        toggleDetails(workingHour, holder)
                        CalligraphyUtils.applyFontToTextView(
                            context,
                            holder.startHourText,
                            "fonts/opensans_bold.ttf"
                        )
                        CalligraphyUtils.applyFontToTextView(
                            context,
                            holder.endHourText,
                            "fonts/opensans_regular.ttf"
                        )
                        animateArrowRotation(holder.arrow, 0.0f, 90.0f, 300)
                    } else if (!endClicked) {
                        VisibilityAnimator.collapse(holder.pickerContainer) {
                            holder.topLine.visibility = View.GONE
                            holder.bottomLine.visibility = View.GONE
                        }
                        CalligraphyUtils.applyFontToTextView(
                            context,
                            holder.startHourText,
                            "fonts/opensans_regular.ttf"
                        )
                        CalligraphyUtils.applyFontToTextView(
                            context,
                            holder.endHourText,
                            "fonts/opensans_regular.ttf"
                        )
                        animateArrowRotation(holder.arrow, 90.0f, 0.0f, 300)
                    }
                } else {
                    // The result is null when selectedPosition is -1 or that row is scrolled off
                    // screen. In that case no collapse is animated for it.
                    val previousView = rcvWorkingHours.findViewHolderForAdapterPosition(selectedPosition) as WorkingHoursViewHolder?
                    if (previousView != null) {
                        CalligraphyUtils.applyFontToTextView(
                            context,
                            previousView.startHourText,
                            "fonts/opensans_regular.ttf"
                        )
                        CalligraphyUtils.applyFontToTextView(
                            context,
                            previousView.endHourText,
                            "fonts/opensans_regular.ttf"
                        )
                        VisibilityAnimator.collapse(previousView.pickerContainer, { })
                        previousView.topLine.visibility = View.GONE
                        previousView.bottomLine.visibility = View.GONE
                        animateArrowRotation(previousView.arrow, 90.0f, 0.0f, 300)
                    }
                    // The arrow is turned before toggleDetails. Because toggleDetails flips the
                    // current visibility, this path assumes this row's picker is closed.
                    animateArrowRotation(holder.arrow, 0.0f, 90.0f, 300)
                    toggleDetails(workingHour, holder)
                    CalligraphyUtils.applyFontToTextView(
                        context,
                        holder.startHourText,
                        "fonts/opensans_bold.ttf"
                    )
                    CalligraphyUtils.applyFontToTextView(
                        context,
                        holder.endHourText,
                        "fonts/opensans_regular.ttf"
                    )
                }
                // This handles switching an open picker from the end to the start. The bold font
                // moves to the start text.
                if (endClicked) {
                    CalligraphyUtils.applyFontToTextView(
                        context,
                        holder.startHourText,
                        "fonts/opensans_bold.ttf"
                    )
                    CalligraphyUtils.applyFontToTextView(
                        context,
                        holder.endHourText,
                        "fonts/opensans_regular.ttf"
                    )
                }
                // These three steps run after any branch, even after a collapse. Later picker
                // events therefore target the start, the pickers show the stored start, and this
                // row becomes the selected one.
                endClicked = false
                bindPickerValues(holder, workingHour.intervals.start)
                selectedPosition = position
            }

        }

        // This mirrors the start-text handler but targets the end time. A second tap closes the
        // picker only when it is already editing the end.
        holder.endHourText.setOnClickListener {
            if (workingHour.checked) {
                if (selectedPosition == position) {
                    if (holder.pickerContainer.visibility == View.GONE) {
                        toggleDetails(workingHour, holder)
                        CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                        CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_bold.ttf")
                        animateArrowRotation(holder.arrow, 0.0f, 90.0f, 300)
                    } else if (endClicked) {
                        VisibilityAnimator.collapse(holder.pickerContainer) {
                            holder.topLine.visibility = View.GONE
                            holder.bottomLine.visibility = View.GONE
                        }
                        CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                        CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_regular.ttf")
                        animateArrowRotation(holder.arrow, 90.0f, 0.0f, 300)
                    }
                } else {
                    // This has the same lookup as in the start handler. The previous row collapses
                    // only if its holder is still bound.
                    val previousView = rcvWorkingHours.findViewHolderForAdapterPosition(selectedPosition) as WorkingHoursViewHolder?
                    if (previousView != null) {
                        CalligraphyUtils.applyFontToTextView(context,previousView.startHourText,"fonts/opensans_regular.ttf")
                        CalligraphyUtils.applyFontToTextView(context,previousView.endHourText,"fonts/opensans_regular.ttf")
                        VisibilityAnimator.collapse(previousView.pickerContainer, { })
                        previousView.topLine.visibility = View.GONE
                        previousView.bottomLine.visibility = View.GONE
                        animateArrowRotation(previousView.arrow, 90.0f, 0.0f, 300)
                    }
                    animateArrowRotation(holder.arrow, 0.0f, 90.0f, 300)
                    toggleDetails(workingHour, holder)
                    CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                    CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_bold.ttf")
                }
                // This moves the bold font to the end when switching from the start. The pickers
                // are then rebound to intervals.end.
                if (!endClicked) {
                    CalligraphyUtils.applyFontToTextView(context, holder.startHourText, "fonts/opensans_regular.ttf")
                    CalligraphyUtils.applyFontToTextView(context, holder.endHourText, "fonts/opensans_bold.ttf")
                }
                endClicked = true
                bindPickerValues(holder, workingHour.intervals.end)
                selectedPosition = position
            }
        }

        // Toggling the checkbox first updates the row's look, then stores the new checked value
        // and saves the whole list. This listener is installed only after isChecked was set above,
        // so binding itself never triggers a save.
        holder.workingHoursCheckbox.setOnCheckedChangeListener { _, isChecked ->

            // Works hours are changing right now
            markNewChangesRepository.clearMarkNewChanges()

            // Ticking restores the dark text and shows the stored times. It uses the same AM/PM
            // detection on the start string as onBindViewHolder.
            if (isChecked) {
                val mView = holder.backgroundHoursView.findViewById<View>(ViewIds.backgroundHoursView)
                mView.visibility = View.GONE
                holder.startHourText.setTextColor(ContextCompat.getColor(context, R.color.baltic_sea))
                holder.endHourText.setTextColor(ContextCompat.getColor(context, R.color.baltic_sea))

                if(DateFormat.is24HourFormat(context)){
                    // On a 24-hour device, stored AM/PM strings are converted for display.
                    if(workingHour.intervals.start.contains("AM") || workingHour.intervals.start.contains("PM")){
                        holder.startHourText.text = DateUtils.toLowerTime24(workingHour.intervals.start)
                        holder.endHourText.text = DateUtils.toLowerTime24(workingHour.intervals.end)
                    }else {
                        holder.startHourText.text = workingHour.intervals.start
                        holder.endHourText.text = workingHour.intervals.end
                    }

                }else{ // For 12 hour format
                    // If it doesn't have AM or PM, it's necessary to convert it
                    if(workingHour.intervals.start.contains("AM") || workingHour.intervals.start.contains("PM")){
                        holder.startHourText.text = workingHour.intervals.start
                        holder.endHourText.text = workingHour.intervals.end
                    }else{
                        // Plain strings are treated as 24-hour times and formatted for the 12-hour
                        // display.
                        holder.startHourText.text = DateUtils.formatTime12Hour(workingHour.intervals.start)
                        holder.endHourText.text = DateUtils.formatTime12Hour(workingHour.intervals.end)
                    }
                }

                CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_regular.ttf")
            } else {
                val mView = holder.backgroundHoursView.findViewById<View>(ViewIds.backgroundHoursView)
                mView.visibility = View.VISIBLE

                // If expanded, collapse the row layout
                if(workingHour.expanded == true){
                    // expanded is set to false before transitionRowLayout, so that method picks
                    // the collapsed layout and turns the arrow back to 0 degrees.
                    workingHour.expanded = false
                    transitionRowLayout(workingHour, holder)
                }

                // This placeholder differs in letter case from the one set in onBindViewHolder, so
                // the row's text changes after a rebind.
                holder.startHourText.text = "Add Hours"
                holder.endHourText.text = "Add Hours"
                holder.startHourText.setTextColor(ContextCompat.getColor(context, R.color.lighter_gray))
                holder.endHourText.setTextColor(ContextCompat.getColor(context, R.color.lighter_gray))
                CalligraphyUtils.applyFontToTextView(context,holder.startHourText,"fonts/opensans_regular.ttf")
                CalligraphyUtils.applyFontToTextView(context,holder.endHourText,"fonts/opensans_regular.ttf")

            }
            // The WorkingHour is mutated in place, and the full list, not just this row, is
            // serialized and handed to updateWorkingHours.
            workingHour.checked = isChecked
            val workingHoursJson = Gson().toJson(workingHours)
            userSettingsRepository.updateWorkingHours(workingHoursJson)
        }
    }

    /**
     * This animates the row between two constraint layouts. It chooses the expanded or the
     * collapsed resource from workingHour.expanded, so callers must set that flag first.
     */
    private fun transitionRowLayout(workingHour: WorkingHour, holder: WorkingHoursViewHolder) {
        val rootLayout = holder.rowLayout
        val constraint = ConstraintSet()
        constraint.clone(rootLayout)
        val changeConstraint = ConstraintSet()
        if (workingHour.expanded) {
            // Only the constraints are taken from the layout resource. The row's existing views
            // are reused, so both layouts must declare matching view ids.
            changeConstraint.clone(context, R.layout.working_hours_list_row_expanded)
        } else {
            changeConstraint.clone(context, R.layout.working_hours_list_row)
        }
        // beginDelayedTransition must run before applyTo so that the constraint change is captured
        // and animated over 300 ms instead of snapping.
        TransitionManager.beginDelayedTransition(rootLayout, ChangeBounds().apply {
            interpolator = AnticipateOvershootInterpolator(1.0f)
            duration = 300
        })
        changeConstraint.applyTo(rootLayout)
        // The arrow is kept in step with the layout: it turns to 90 degrees when expanded and back
        // to 0 when collapsed.
        if (workingHour.expanded) {
            animateArrowRotation(holder.arrow, 0.0f, 90.0f, 300)
        } else {
            animateArrowRotation(holder.arrow, 90.0f, 0.0f, 300)
        }
    }

    /**
     * This rotates the view from startDegree to endDegree around its centre using a decelerating
     * set.
     */
    private fun animateArrowRotation(view: View, startDegree: Float, endDegree: Float, duration: Long) {
        val animationSet = AnimationSet(true).apply {
            interpolator = DecelerateInterpolator()
            // fillAfter keeps the arrow at endDegree after the animation. Without it the arrow
            // would jump back to its layout rotation when the animation ends.
            fillAfter = true
            isFillEnabled = true
        }

        // Both pivot values are 0.5 relative to the view itself, so the arrow turns around its
        // centre.
        val animRotate = RotateAnimation(
            startDegree,
            endDegree,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this@apply.duration = duration
            fillAfter = true
        }
        animationSet.addAnimation(animRotate)
        view.animation = animationSet
    }

    /**
     * This gives the hour, minute and AM/PM pickers the same selected and unselected colours and
     * sizes and the same divider distance. It runs on every bind.
     */
    private fun styleTimePickers(pickerHours: com.shawnlin.numberpicker.NumberPicker, pickerMinutes: com.shawnlin.numberpicker.NumberPicker, pickerAmPm: com.shawnlin.numberpicker.NumberPicker) {
        pickerHours.setSelectedTextColor(ContextCompat.getColor(context, R.color.baltic_sea))
        pickerMinutes.setSelectedTextColor(ContextCompat.getColor(context, R.color.baltic_sea))
        pickerAmPm.setSelectedTextColor(ContextCompat.getColor(context, R.color.baltic_sea))

        pickerHours.setTextColor(ContextCompat.getColor(context, R.color.gray))
        pickerMinutes.setTextColor(ContextCompat.getColor(context, R.color.gray))
        pickerAmPm.setTextColor(ContextCompat.getColor(context, R.color.gray))

        pickerHours.setSelectedTextSize(R.dimen.SelectedTextSizePicker)
        pickerMinutes.setSelectedTextSize(R.dimen.SelectedTextSizePicker)
        pickerAmPm.setSelectedTextSize(R.dimen.SelectedTextSizePicker)

        pickerHours.setTextSize(R.dimen.TextSizePicker)
        pickerMinutes.setTextSize(R.dimen.TextSizePicker)
        pickerAmPm.setTextSize(R.dimen.TextSizePicker)

        pickerHours.setDividerDistance(R.dimen.DividerDistance)
        pickerMinutes.setDividerDistance(R.dimen.DividerDistance)
        pickerAmPm.setDividerDistance(R.dimen.DividerDistance)

    }


    /**
     * This opens the picker if it is gone and closes it otherwise, so the result depends on the
     * current visibility rather than on workingHour.
     */
    private fun toggleDetails(workingHour: WorkingHour, holder: WorkingHoursViewHolder) {
        if (holder.pickerContainer.visibility == View.GONE) {
            // The divider lines are shown before the expand animation starts. In the collapse
            // branch they are hidden at once rather than after the animation.
            holder.topLine.visibility = View.VISIBLE
            holder.bottomLine.visibility = View.VISIBLE

            VisibilityAnimator.expand(holder.pickerContainer, 217, { })
        } else {
            holder.topLine.visibility = View.GONE
            holder.bottomLine.visibility = View.GONE
            VisibilityAnimator.collapse(holder.pickerContainer, { })
        }
    }

    /**
     * This rebuilds the picked time from the three picker indices and passes it to setPickedTime
     * as the start (type 0) or end (type 1). It then saves the list, even when setPickedTime
     * rejected the value and left the list unchanged.
     */
    private fun applyPickerValues(holder: WorkingHoursViewHolder, workingHour: WorkingHour, endClicked: Boolean) {
        markNewChangesRepository.clearMarkNewChanges()
        // Reads the values selected in the pickers and builds the picked time,
        // in 24-hour or 12-hour form depending on the phone time settings
        val selectedMinute = Utils.getMinutes()[holder.workingMinutesPicker.value]
        // The AM/PM text is read in both modes. In 24-hour mode the hidden picker's index is still
        // valid but the value is not used.
        val amOrPm = Utils.getAmPm()[holder.amPmPicker.value]
        // Interval type: 0 is the start time, 1 is the end time
        if(DateFormat.is24HourFormat(context)){
            // The text is built from the list entries, not from the index. For example, hour entry
            // "14" with minute "05" gives "14:05", which setPickedTime can parse with "HH:mm".
            val pickedFormattedTime =  Utils.getHoursIn24Format()[holder.workingHoursPicker.value] + ":" + selectedMinute
            if(!endClicked){
                setPickedTime(holder,workingHour,pickedFormattedTime, 0)
            }else{
                setPickedTime(holder,workingHour,pickedFormattedTime,1)
            }
        }else{
            // A 12-hour string such as "2:05 PM" is built and passed through
            // DateUtils.toLowerTime24, the same helper used to show AM/PM times on 24-hour
            // devices, before it is compared and stored.
            val pickedFormattedTime = Utils.getHours()[holder.workingHoursPicker.value] + ":" + selectedMinute +" "+ amOrPm

            val newTime = DateUtils.toLowerTime24(pickedFormattedTime)
            if(!endClicked){
                setPickedTime(holder,workingHour,newTime,0)
            }else{
                setPickedTime(holder,workingHour,newTime,1)
            }
        }

        // Save the updated working hours list as JSON
        val workingHoursJson  = Gson().toJson(workingHours)
        // Every scroll or value change writes the full list again, so settling a picker can
        // trigger many saves.
        userSettingsRepository.updateWorkingHours(workingHoursJson)
    }


    /**
     * This moves the hour, minute and (in 12-hour mode) AM/PM pickers to match pickedTime. It
     * expects pickedTime in the stored 24-hour form, because the 12-hour branch formats it first.
     */
    private fun bindPickerValues(holder: WorkingHoursViewHolder, pickedTime: String) { // Sets the pickers to the given time
        val pickerTimes = ArrayList<String>()
        var time = ""

        if(DateFormat.is24HourFormat(context)){
            pickerTimes.addAll(Utils.getHoursIn24Format())
            time = pickedTime // In case 24 Hours configuration is set in device
        }else{
            pickerTimes.addAll(Utils.getHours())
            // The 12-hour text is expected to be hour, colon, minute, a space and AM/PM, as the
            // splits below assume.
            time = DateUtils.formatTime12Hour(pickedTime)

            // Index 0 is taken as AM and every other text as PM, matching the index order that
            // applyPickerValues reads from Utils.getAmPm().
            if(time.contains("AM")){
                holder.amPmPicker.value = 0
            }else{
                holder.amPmPicker.value = 1
            }
        }

        // Each hour entry is compared numerically with the hour before the colon. For example,
        // "14:05" selects the index whose entry parses to 14. If no entry matches, the picker
        // keeps its value, and a non-numeric entry throws NumberFormatException.
        for (i in pickerTimes.indices) {
            var currentHour = pickerTimes[i].toInt()
            if (currentHour == time.split(":".toRegex())[0].toInt()) {
                holder.workingHoursPicker.value = i
            }

        }

        // The minute part keeps any " AM"/" PM" suffix in 12-hour mode, for example "05 PM" from
        // "2:05 PM", so the suffix is stripped next.
        var pickedMinute =  time.split(":".toRegex())[1]
        if(!DateFormat.is24HourFormat(context)){ // Only if 12 hours format, I need to remove the AM PM string
            pickedMinute = pickedMinute.split(" ".toRegex())[0]
        }


        // Minutes are matched numerically, so "05" and "5" both select the entry that parses to 5.
        for (i in Utils.getMinutes().indices) {
            var currentMinute = Utils.getMinutes()[i].toInt()
            if (currentMinute == pickedMinute.toInt()) {
                holder.workingMinutesPicker.value = i
            }

        }
    }

    // this is a reusable function that will set the pickedTime into the appropriate Intervals
    private fun setPickedTime(holder: WorkingHoursViewHolder, workingHour: WorkingHour,pickedFormattedTime:String, type: Int){
        // The picked time is compared with the opposite end of the interval
        var lastFormattedTime = workingHour.intervals.end
        // Type 0 edits the start, so the pick is checked against the end. Type 1 edits the end and
        // is checked against the start.
        if (type == 1) {
            lastFormattedTime = workingHour.intervals.start
        }

        // Both strings are parsed as 24-hour "HH:mm", so only the time of day is compared.
        val sdf = SimpleDateFormat("HH:mm")
        var startTimeDate = Date()
        var endTimeDate = Date()
        // If parsing fails, the exception is reported to Crashlytics and the variable keeps the
        // Date() of this moment that was created above.
        try {
            startTimeDate = sdf.parse(lastFormattedTime)
        }
        catch (e: Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        try {
            endTimeDate = sdf.parse(pickedFormattedTime)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        // A new start is accepted only if it is strictly before the end. With an end of 17:00, a
        // start of 10:30 is kept, but 17:00 or 18:00 is rejected.
        if (type == 0 && endTimeDate.before(startTimeDate)) {
            Timber.d("START: the timepicker is valid")
            when {
                DateFormat.is24HourFormat(context)-> {
                    workingHour.intervals.start = pickedFormattedTime
                    holder.startHourText.text = pickedFormattedTime
                }
                else -> {
                    val newTime = DateUtils.formatTime12Hour(pickedFormattedTime)
                    holder.startHourText.text = newTime
                    workingHour.intervals.start = pickedFormattedTime
                }
            }
            // The model always keeps the picked 24-hour string. In 12-hour mode only the text
            // shows the formatted form.
            workingHour.intervals.start = pickedFormattedTime
        } else if (type == 1 && endTimeDate.after(startTimeDate)) {
            // A new end is accepted only if it is strictly after the start. With a start of 09:00,
            // an end of 09:00 is rejected.
            Timber.d("END: the timepicker is valid")

            when {
                DateFormat.is24HourFormat(context)-> {
                    workingHour.intervals.end = pickedFormattedTime
                    holder.endHourText.text = pickedFormattedTime
                }
                else -> {
                    val newTime = DateUtils.formatTime12Hour(pickedFormattedTime)
                    holder.endHourText.text = newTime
                    workingHour.intervals.end = pickedFormattedTime
                }
            }

        } else {
            Timber.d("NOT valid")
            // On rejection the pickers are rebound to lastFormattedTime, the opposite end of the
            // interval. For example, an invalid start of 18:00 against an end of 17:00 moves the
            // pickers to 17:00.
            bindPickerValues(holder,lastFormattedTime)
        }
    }
}
