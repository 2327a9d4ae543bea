/*
 * Declares storage for UserRegionsResponse entries: bulk or single insert, update, delete, delete
 * all, and rename by id. Reads come either as a plain list or as LiveData that observers can watch
 * for changes.
 */
package com.solvinia.pathmile.dao2;

import androidx.lifecycle.LiveData;

import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;

import java.util.List;

public interface UserRegionsDao {
    void insertUserRegions(List<UserRegionsResponse> userRegions);

    void insertUserRegion(UserRegionsResponse userRegion);

    void updateUserRegion(UserRegionsResponse userRegion);

    void deleteUserRegion(UserRegionsResponse userRegion);

    List<UserRegionsResponse> get();

    void deleteAllUserRegions();

    void updateUserRegionName(int id, String name);

    LiveData<List<UserRegionsResponse>> getUserRegionsLiveData();
}
