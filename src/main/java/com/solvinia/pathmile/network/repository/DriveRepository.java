/*
 * Moves drives between the local DriveRequestDao and the remote PathMileService. add uploads
 * queued drive requests synchronously, one call at a time, deleting each accepted one and posting
 * BooleanHolderB(true) on the App bus when the queue is empty or the server rejects a request. The
 * query methods return Singles that run on a background scheduler and deliver on the Android main
 * thread; delete and update use callbacks. The DAO comes from the App singleton in the
 * constructor, so App must exist first.
 */
package com.solvinia.pathmile.network.repository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.bus.BooleanHolderB;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;
import com.solvinia.pathmile.network.model.CategoriseDrive;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.ResponseBody;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DriveRepository implements IDriveRepository {
    /**
     * Queue of drive requests awaiting upload; add reads its head and removes entries the server
     * accepted or reported under code 422.
     */
    private DriveRequestDao localDriveRepository;
    private PathMileService service;
    
    public DriveRepository(final PathMileService service) {
        this.service = service;
        this.localDriveRepository = App.Companion.getInstance().requireDriveRepository();
    }
    
    // Uploads the stored drive requests one at a time, calling itself again after each accepted upload.
    @Override
    public void add() {
        try {
            final List<DriveRequest> driveRequests = this.localDriveRepository.getDriveRequests();
            if (driveRequests.size() > 0) {
                final DriveRequest driveRequest = driveRequests.get(0);
                // execute runs the HTTP call on the current thread and blocks, so add must run off
                // the Android main thread.
                final Response<DriveRequest> insertDriveResponse = this.service.insertDriveRequest(driveRequest).execute();
                if (insertDriveResponse.isSuccessful()) {
                    // A success with no body deletes nothing, posts nothing and stops, leaving the
                    // request at the head for the next add.
                    if (insertDriveResponse.body() != null) {
                        this.localDriveRepository.deleteDriveRequest(driveRequest);
                        // Deleting first moves the queue forward; without it getDriveRequests
                        // would return the same head forever. Depth grows by one frame per
                        // accepted request.
                        this.add();
                    }
                }
                else {
                    // On 422 the error body is read as JSON and its local_id value goes to
                    // deleteDriveRequestsByTag; a missing body or key throws into the catch below,
                    // with no bus post.
                    if (insertDriveResponse.code() == 422) {
                        final ResponseBody errorBody = insertDriveResponse.errorBody();
                        final String body = errorBody.string();
                        final String string = new JSONObject(body).getString("local_id");
                        final DriveRequestDao localDriveRepository = this.localDriveRepository;
                        localDriveRepository.deleteDriveRequestsByTag(string);
                    }
                    // Any non-success code stops the drain here, so requests behind the rejected
                    // one wait for a later add.
                    App.Companion.getInstance().getBus().post(new BooleanHolderB(true));
                }
            }
            else {
                App.Companion.getInstance().getBus().post(new BooleanHolderB(true));
            }
        }
        catch (Exception ex) {
            // Exceptions, including network errors from execute, are logged and recorded; no
            // BooleanHolderB is posted on this path.
            FirebaseCrashlytics.getInstance().log("Create drive on catch event!");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    
    @Override
    public Single<MessageResponse> categoriseDrive(final CategoriseDrive categoriseDrive) {
        // newThread starts a fresh thread per subscription, unlike the io pool used by the other
        // queries.
        final Single<MessageResponse> result = this.service.categoriseDrive(categoriseDrive).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public void delete(final int n, final Function1<? super String, Unit> success) {
        // The callback gets the server message on success or the localized error_occurred text on
        // failure, both as a String; a successful response with a null body never invokes it.
        this.service.deleteDrive(n).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onFailure(final Call<MessageResponse> call, final Throwable t) {
                // Only HttpException is recorded; other throwables, such as connection errors,
                // reach the caller only as the error text.
                if (t instanceof HttpException) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
                final String string = App.Companion.getInstance().getApplicationContext().getString(R.string.error_occurred);
                success.invoke(string);
            }
            
            @Override
            public void onResponse(final Call<MessageResponse> call, final Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        final String message = response.body().getMessage();
                        success.invoke(message);
                    }
                }
                else {
                    final String string = App.Companion.getInstance().getApplicationContext().getString(R.string.error_occurred);
                    success.invoke(string);
                }
            }
        });
    }
    
    @Override
    public Single<DrivesResponse> filterDrivesByMonth(final String s) {
        final Single<DrivesResponse> result = this.service.filterDrives(s).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public Single<DrivesResponse> getAll(final int n) {
        // Same request as getPersonalDrives: both call service.personalDrives with n.
        final Single<DrivesResponse> result = this.service.personalDrives(n).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public Single<DrivesResponse> getBusinessDrives(final int n) {
        final Single<DrivesResponse> result = this.service.businessDrives(n).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public Single<DrivesResponse> getPersonalDrives(final int n) {
        final Single<DrivesResponse> result = this.service.personalDrives(n).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public Single<DrivesResponse> getUnCategorisedDrives(final int n) {
        final Single<DrivesResponse> result = this.service.unCategorisedDrives(n).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public void update(final int n, final Drive drive) {
        // Both handlers discard their argument, so callers learn nothing about whether the update
        // succeeded.
        RxExtensionsKt.enqueueSafely(this.service.updateDrive(n, drive), it -> Unit.INSTANCE, it -> Unit.INSTANCE);
    }
}
