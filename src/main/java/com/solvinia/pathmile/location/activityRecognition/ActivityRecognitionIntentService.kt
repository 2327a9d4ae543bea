package com.solvinia.pathmile.location.activityRecognition

import android.app.IntentService
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.ActivityRecognitionResult

/**
 * Target of TrackingService's activity-recognition PendingIntent. Each update is handed on to
 * TrackingService as a local broadcast whose "activities" extra lists the detected activities,
 * most probable first.
 */
class ActivityRecognitionIntentService : IntentService("ActivityRecognitionIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // Intents without a recognition result are ignored, so TrackingService keeps its last pair.
        if (!ActivityRecognitionResult.hasResult(intent)) return
        val result = ActivityRecognitionResult.extractResult(intent)

        // Every activity carries the time of the result it came with.
        val activities = ArrayList<ActivityEvent>()
        for (detectedActivity in result.probableActivities) {
            activities.add(ActivityEvent(detectedActivity.type, detectedActivity.confidence, result.time))
        }

        val localIntent = Intent(localBroadcastEv_launchActions)
        localIntent.putParcelableArrayListExtra("activities", activities)
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent)
    }

    companion object {
        /**
         * Action of the local broadcast; TrackingService registers its activity receiver for it.
         */
        const val localBroadcastEv_launchActions = "com.solvinia.pathmile.ACTIVITY_RECOGNITION_UPDATE"
    }
}
