/*
 * Adapts a settings DAO to the dao2 settings interface by passing each call on to the one DAO held
 * in the field. Each write method captures its argument in a background task and returns before
 * the change is stored, so a get() made right after may still return the old values. Because the
 * background writes run apart from the caller's thread, a later synchronous insertUserSettings or
 * deleteAllUserSettings can reach the DAO before an earlier update does.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.notifications.Notifications;
import com.solvinia.pathmile.network.response.workingHours.WorkingHour;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

/**
 * Updates are handed to a background task; reads, inserts and deletes run on the caller's thread.
 */
public final class UserSettingsRepository implements com.solvinia.pathmile.dao2.UserSettingsDao {

    /**
     * The single DAO behind every method; set once in the constructor and read later by the
     * background tasks.
     */
    private UserSettingsDao userSettingsDao;

    public UserSettingsRepository(UserSettingsDao userSettingsDao) {
        // Rejects a null DAO at once, so later calls can use the field without checking it.
        Intrinsics.checkParameterIsNotNull(userSettingsDao, "userSettingsDao");
        this.userSettingsDao = userSettingsDao;
    }

    @Override
    public void deleteAllUserSettings() {
        userSettingsDao.deleteAll();
    }

    @Override
    public List<WorkingHour> getWorkingHours() {
        // Loads the whole settings object only to return its working-hour list, so it needs get()
        // to return a non-null object.
        return userSettingsDao.get().getWorkingHour();
    }

    @Override
    public void insertUserSettings(UserSettings userSettings) {
        Intrinsics.checkParameterIsNotNull(userSettings, "userSettings");
        // Runs on the caller's thread and is finished when this method returns, unlike the update
        // methods below.
        userSettingsDao.insert(userSettings);
    }

    @Override
    public void updateUserSettings(UserSettings userSettings) {
        Intrinsics.checkParameterIsNotNull(userSettings, "userSettings");
        // The task captures userSettings and runs after this method has returned, so an exception
        // from the DAO is never thrown to this caller.
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<UserSettingsRepository>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<UserSettingsRepository> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                getDao().update(userSettings);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Used by the background tasks to reach the DAO; it returns the same instance the synchronous
     * methods use.
     */
    public final UserSettingsDao getDao() {
        return this.userSettingsDao;
    }

    @Override
    public void updateWorkingHours(String workingHours) {
        // The hours arrive already serialized as a string; this class neither parses nor checks
        // that text.
        Intrinsics.checkParameterIsNotNull(workingHours, "workingHours");
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<UserSettingsRepository>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<UserSettingsRepository> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                getDao().updateWorkingHour(workingHours);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public UserSettings get() {
        // Reads straight from the DAO with no caching, so the result shows only those updates
        // whose background tasks have finished.
        return userSettingsDao.get();
    }

    @Override
    public void updateNotifications(Notifications notifications) {
        Intrinsics.checkParameterIsNotNull(notifications, "notifications");
        // The Notifications object is captured by reference and written later, so changes the
        // caller makes before the task runs may also be stored.
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<UserSettingsRepository>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<UserSettingsRepository> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                getDao().updateNotifications(notifications);
                return Unit.INSTANCE;
            }
        });

    }

    @Override
    public void setTrackingEnabled(boolean enabled) {
        // The tracking flag is stored through the DAO's updateHasWorkingHour; a primitive boolean
        // needs no null check.
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<UserSettingsRepository>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<UserSettingsRepository> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                getDao().updateHasWorkingHour(enabled);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void setAutoStartEnabled(boolean enabled) {
        // Auto start is stored through the DAO's updateDriveDetection, in the background like the
        // other writes.
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<UserSettingsRepository>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<UserSettingsRepository> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                getDao().updateDriveDetection(enabled);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void updateMetric(String metric) {
        // The metric string is passed on unchanged; this class does not check its value.
        Intrinsics.checkParameterIsNotNull(metric, "metric");
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<UserSettingsRepository>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<UserSettingsRepository> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                getDao().updateMetric(metric);
                return Unit.INSTANCE;
            }
        });
    }
}
