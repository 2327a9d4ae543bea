/*
 * Declares the storage operations for region records: writing one or many, updating, deleting,
 * renaming one by its id, clearing all, reading a plain list and observing the list through
 * LiveData.
 */
package com.solvinia.pathmile.dao;

import androidx.lifecycle.LiveData;

import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;

import java.util.List;

public interface UserRegionsDao {

     List<UserRegionsResponse> get();

    void insertRegion(UserRegionsResponse userRegionsResponse);

    void updateRegion(UserRegionsResponse userRegionsResponse);

    void deleteRegion(UserRegionsResponse userRegionsResponse);

    void clearRegions();

    void updateRegionName(int id, String name);

    LiveData<List<UserRegionsResponse>> getRegionsLiveData();

    void insertRegions(List<UserRegionsResponse> regions);
}
