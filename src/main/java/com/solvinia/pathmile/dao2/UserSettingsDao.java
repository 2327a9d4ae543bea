package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.notifications.Notifications;
import com.solvinia.pathmile.network.response.workingHours.WorkingHour;

import java.util.List;

/**
 * Single user settings record; language, time zone, notifications and tracking flags each have
 * their own update.
 */
public interface UserSettingsDao {
    void insertUserSettings(UserSettings userSettings);

    void updateUserSettings(UserSettings userSettings);

    UserSettings get();

    void setTrackingEnabled(boolean isEnabled);

    void setAutoStartEnabled(boolean isEnabled);

    void updateLanguage(String lang);

    void updateNotifications(Notifications notifications);

    void updateTimeZone(String timeZone);

    List<WorkingHour> getWorkingHours();

    void deleteAllUserSettings();

}
