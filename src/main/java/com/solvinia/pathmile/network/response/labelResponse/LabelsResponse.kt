/*
 * Holds a flat set of nullable text values read from one JSON object, with Gson filling each
 * Kotlin property from the snake_case key named in its @SerializedName annotation. Nothing else
 * happens here: no method is shown, and each field is a plain String. Callers read the fields
 * directly and must handle null for any of them.
 */
package com.solvinia.pathmile.network.response.labelResponse

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter defaults to null, so Kotlin also generates a no-argument
 * constructor, and Gson can create the object through it. A key that is missing or JSON null
 * therefore leaves its field null. Renaming a property is safe, but editing an annotation string
 * changes which key gets read. Equality and copy() cover all 29 fields.
 */
data class LabelsResponse(
    @SerializedName("time_categorized_drives")
    val timeCategorizedDrives: String? = null,

    @SerializedName("reports")
    val reports: String? = null,

    @SerializedName("creativity_can_provide")
    val creativityCanProvide: String? = null,

    @SerializedName("add_note")
    val addNote: String? = null,

    @SerializedName("swipe_left")
    val swipeLeft: String? = null,

    @SerializedName("automatically")
    val automatically: String? = null,

    @SerializedName("the_app_needs_your_location")
    val theAppNeedsYourLocation: String? = null,

    @SerializedName("swipe_right")
    val swipeRight: String? = null,

    @SerializedName("vehicles")
    val vehicles: String? = null,

    @SerializedName("contact_us")
    val contactUs: String? = null,

    @SerializedName("allow_motion")
    val allowMotion: String? = null,

    @SerializedName("feedback")
    val feedback: String? = null,

    @SerializedName("allow_push")
    val allowPush: String? = null,

    @SerializedName("add_trip")
    val addTrip: String? = null,

    @SerializedName("card_limit_reached_body")
    val cardLimitReachedBody: String? = null,

    @SerializedName("log_in")
    val logIn: String? = null,

    @SerializedName("pathmile_app_needs_your_location")
    val pathmileAppNeedsYourLocation: String? = null,

    @SerializedName("dashboard")
    val dashboard: String? = null,

    @SerializedName("settings")
    val settings: String? = null,

    @SerializedName("card_limit_reached_title")
    val cardLimitReachedTitle: String? = null,

    @SerializedName("business")
    val business: String? = null,

    @SerializedName("sign_up")
    val signUp: String? = null,

    @SerializedName("allow_location")
    val allowLocation: String? = null,

    @SerializedName("personal")
    val personal: String? = null,

    @SerializedName("done")
    val done: String? = null,

    @SerializedName("select_your_sub_categories")
    val selectYourSubCategories: String? = null,

    @SerializedName("uncategorised")
    val uncategorised: String? = null,

    @SerializedName("my_trips")
    val myTrips: String? = null,

    @SerializedName("send_feedback")
    val sendFeedback: String? = null
)
