package com.solvinia.pathmile.screens.settings.drivedetection;

public interface DriveDetectionContract {

    void onStart();

    void onStop();

    void logOut();

    void loadCompany();

    /**
     *
     * @param driveDetection whether drive detection is enabled
     * @param resumeDetectionAt when detection resumes, may be null
     */
    void updateDriveDetection(boolean driveDetection, String resumeDetectionAt);

    /**
     * Helper for calling updateDriveDetection with a defaulted resumeDetectionAt argument.
     */
    final class DriveDetectionContractDefaults {
        // Applies the default value of resumeDetectionAt when bit 2 of the mask is set
        public static  void updateDriveDetection(DriveDetectionContract driveDetectionContract, boolean driveDetection, String resumeDetectionAt, int mask, Object marker) {
            // A non-null marker means a super call with defaults, which this helper rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateDriveDetection");
            }
            // Bit 2 of the mask means the caller omitted resumeDetectionAt, so it becomes null;
            // e.g. mask 2 with "x" passes null.
            if ((mask & 2) != 0) {
                resumeDetectionAt = null;
            }
            driveDetectionContract.updateDriveDetection(driveDetection, resumeDetectionAt);
        }
    }

}
