/*
 * Declares the drive operations: add and update return nothing, delete reports through a callback,
 * and categorising, month filtering and the drive lists return Singles, alongside the inherited
 * getAll.
 */
package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.model.CategoriseDrive;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;

import io.reactivex.Single;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IDriveRepository extends Repository<DrivesResponse>
{
    void add();
    
    Single<MessageResponse> categoriseDrive(final CategoriseDrive p0);
    
    /**
     * p1 is called with a String; DriveRepository passes it either the server message or an error
     * text.
     */
    void delete(final int p0, final Function1<? super String, Unit> p1);
    
    Single<DrivesResponse> filterDrivesByMonth(final String p0);
    
    Single<DrivesResponse> getBusinessDrives(final int p0);
    
    Single<DrivesResponse> getPersonalDrives(final int p0);
    
    Single<DrivesResponse> getUnCategorisedDrives(final int p0);
    
    void update(final int p0, final Drive p1);
}
