/*
 * Declares the settings-table operations, beyond those inherited from EntityWriter, that
 * UserSettingsDaoImpl runs: clearing the table, changing single settings and reading one settings
 * object.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.notifications.Notifications;

public interface UserSettingsDao extends EntityWriter<UserSettings> {
        public void deleteAll();

        public void updateHasWorkingHour(boolean hasWorkingHour);

        public void updateWorkingHour(String workingHour);

        public void updateDriveDetection(boolean driveDetection);

        public void updateMetric(String metric);

        public UserSettings get();

        public void updateNotifications(Notifications notifications);

}
