package com.solvinia.pathmile.network.repository;

import com.google.firebase.crashlytics.c;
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

import h.b.i_2;
import h.b.r.a;

import io.reactivex.android.schedulers.AndroidSchedulers;

import j.j0;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.d_2;
import retrofit2.f_2;
import retrofit2.s;

/**
 * Drive repository; uploads go through the local queue in DriveRequestDao.
 */
public final class DriveRepository implements IDriveRepository {
    private DriveRequestDao localDriveRepository;
    private PathMileService service;
    
    public DriveRepository(final PathMileService service) {
        this.service = service;
        // The local store comes from the App singleton, not from injection, so App must be set up
        // before this constructor runs.
        this.localDriveRepository = App.Companion.getInstance().requireDriveRepository();
    }
    
    // Uploads the stored drive requests one at a time, calling itself again after each accepted upload.
    @Override
    public void add() {
        try {
            final List<DriveRequest> driveRequests = this.localDriveRepository.getDriveRequests();
            if (driveRequests.size() > 0) {
                final DriveRequest driveRequest = driveRequests.get(0);
                final s<DriveRequest> insertDriveResponse = this.service.insertDriveRequest(driveRequest).e();
                if (insertDriveResponse.e()) {
                    // A success with an empty body keeps the request and stops the loop, and it
                    // posts no bus event.
                    if (insertDriveResponse.a() != null) {
                        this.localDriveRepository.deleteDriveRequest(driveRequest);
                        this.add();
                    }
                }
                else {
                    // On a 422 response, every stored request tagged with the local_id from the
                    // error body is removed, so the same upload is not retried.
                    if (insertDriveResponse.b() == 422) {
                        final j0 errorBody = insertDriveResponse.d();
                        final String body = errorBody.j();
                        final String string = new JSONObject(body).getString("local_id");
                        final DriveRequestDao localDriveRepository = this.localDriveRepository;
                        localDriveRepository.deleteDriveRequestsByTag(string);
                    }
                    // Any failed upload ends the pass and posts true on the bus, the same event
                    // sent when the queue is empty.
                    App.Companion.getInstance().getBus().post(new BooleanHolderB(true));
                }
            }
            else {
                App.Companion.getInstance().getBus().post(new BooleanHolderB(true));
            }
        }
        catch (Exception ex) {
            com.google.firebase.crashlytics.c.a().c("Create drive on catch event!");
            com.google.firebase.crashlytics.c.a().d(ex);
        }
    }
    
    @Override
    public i_2<MessageResponse> categoriseDrive(final CategoriseDrive categoriseDrive) {
        // Categorisation runs on a different scheduler from the reads below, and results are
        // delivered on the main thread.
        final i_2<MessageResponse> result = this.service.categoriseDrive(categoriseDrive).j(a.c()).f(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public void delete(final int n, final Function1<? super String, Unit> success) {
        // Runs asynchronously; success receives the server message or a generic error string.
        this.service.deleteDrive(n).R0(new f_2<MessageResponse>() {
            @Override
            public void onFailure(final d_2<MessageResponse> call, final Throwable t) {
                if (t instanceof HttpException) {
                    // Only HTTP errors are reported; other failures still produce the generic
                    // message.
                    c.a().d(t);
                }
                final String string = App.Companion.getInstance().getApplicationContext().getString(R.string.error_occurred);
                success.invoke(string);
            }
            
            @Override
            public void onResponse(final d_2<MessageResponse> call, final s<MessageResponse> response) {
                if (response.e()) {
                    // A success with a null body invokes no callback.
                    if (response.a() != null) {
                        final String message = response.f();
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
    public i_2<DrivesResponse> filterDrivesByMonth(final String s) {
        final i_2<DrivesResponse> result = this.service.filterDrives(s).j(a.b()).f(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public i_2<DrivesResponse> getAll(final int n) {
        final i_2<DrivesResponse> result = this.service.personalDrives(n).j(a.b()).f(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public i_2<DrivesResponse> getBusinessDrives(final int n) {
        final i_2<DrivesResponse> result = this.service.businessDrives(n).j(a.b()).f(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public i_2<DrivesResponse> getPersonalDrives(final int n) {
        final i_2<DrivesResponse> result = this.service.personalDrives(n).j(a.b()).f(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public i_2<DrivesResponse> getUnCategorisedDrives(final int n) {
        final i_2<DrivesResponse> result = this.service.unCategorisedDrives(n).j(a.b()).f(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public void update(final int n, final Drive drive) {
        RxExtensionsKt.enqueueSafely(this.service.updateDrive(n, drive), it -> Unit.INSTANCE, it -> Unit.INSTANCE);
    }
}
