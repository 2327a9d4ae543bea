package com.solvinia.pathmile.di.module

// Nothing to do once the geofences have been removed
internal object GeofenceStopCallback : (Boolean) -> Unit {
        /**
         * The removal result is ignored on purpose, whether or not it succeeded.
         */
        override fun invoke(success: Boolean) {
        }
    }
