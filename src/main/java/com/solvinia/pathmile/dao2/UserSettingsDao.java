/*
 * Declares insert, full update, keyless read and delete-all for UserSettings, next to narrow
 * setters for single fields.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.notifications.Notifications;
import com.solvinia.pathmile.network.response.workingHours.WorkingHour;

import java.util.List;

/**
 * Single user settings record; working hours, metric, notifications and tracking flags each have
 * their own update.
 */
public interface UserSettingsDao {
    void insertUserSettings(UserSettings userSettings);

    void updateUserSettings(UserSettings userSettings);

    UserSettings get();

    void setTrackingEnabled(boolean isEnabled);

    void setAutoStartEnabled(boolean isEnabled);

    /**
     * Working hours go in as one String but come out of getWorkingHours as a List of WorkingHour,
     * so the implementation converts between the two forms.
     */
    void updateWorkingHours(String workingHours);

    void updateNotifications(Notifications notifications);

    void updateMetric(String metric);

    List<WorkingHour> getWorkingHours();

    void deleteAllUserSettings();

}
