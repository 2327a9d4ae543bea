/*
 * Periodic background job that uploads locally changed user settings to the server. It treats the
 * user as signed in only when a stored token is non-empty and the user session says logged in,
 * then reads the change-flag record. A settings flag equal to settingsChangedCode sends the stored
 * settings with their id and clears the change flags if the server answers successfully. Any other
 * value cancels the unique "synchronize" work. Dependencies come from the app component in the
 * constructor or from SynchronizeWorkerInjector.
 */
package com.solvinia.pathmile.workers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.MarkNewChangesDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;
import com.solvinia.pathmile.room.models.UserSession;
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler;

import java.io.IOException;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Response;

public final class SynchronizeWorker extends Worker {
    /**
     * Flag value that marks the user settings as edited locally; it is compared against
     * MarkNewChanges.getUserSettings().
     */
    private final int settingsChangedCode = 1;

    @Inject public PathMileService service;

    @Inject public UserDao userRepository;

    @Inject public UserSettingsDao userSettingsRepository;

    @Inject public MarkNewChangesDao markNewChangesRepository;


    public SynchronizeWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        App.Companion.getApp().getAppComponent().inject(this);
    }

    @Override
    public ListenableWorker.Result doWork() {
        SharedPreferences sharedPreferences = App.Companion.getApp().getSharedPreferences();
        // A missing token defaults to the empty string, which the check below treats as signed
        // out.
        String token = sharedPreferences.getString("token", "");
        UserSession userSession = userRepository.getUserSession();

        boolean isUserAuthenticated = (userSession != null && userSession.getLoggedIn() && token != null && !token.isEmpty());

        // Check if user is authenticated.
        if (isUserAuthenticated) {
            MarkNewChanges mark = markNewChangesRepository.get();
            if (mark != null) {
                // Only user settings are uploaded; the other change flags are read without effect.
                mark.getDriveCategories();
                mark.getDriveNotes();
                mark.getDriveSubCategories();
                mark.getDrives();
                mark.getUserRegions();
                // User Settings:
                if (mark.getUserSettings() == settingsChangedCode) {
                    UserSettings userSettings = userSettingsRepository.get();
                    PathMileService pathMileService = service;
                    Long id = userSettings.getId();
                    // Throws before any request is made when the stored settings have no id,
                    // because the update call is keyed by that id.
                    Intrinsics.checkNotNull(id);
                    Call<UserSettings> call = pathMileService.updateUserSettings(id, userSettings);
                    Response<UserSettings> result;
                    try {
                        // Runs synchronously on the worker thread; an IOException is rethrown
                        // unchecked, so this run ends with an exception instead of returning
                        // success.
                        result = call.execute();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // If on successful response, clear mark changes.
                    if (result.isSuccessful()) {
                        // Clears the whole change-flag record, not just the settings flag; a
                        // non-2xx response leaves the flags set, so the next periodic run sends
                        // the settings again.
                        markNewChangesRepository.clearMarkNewChanges();
                    }
                } else {
                    // User settings unchanged: cancel the periodic synchronize work.
                    WorkerScheduler.instance.cancelSynchronize();
                }
                mark.getUsers();
                mark.getVehicles();
                mark.getSystemOption();
            }
        }

        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }
}
