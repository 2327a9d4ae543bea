/*
 * Adds a whole-table delete to EntityWriter's insert and update for SystemOptionsResponse.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.systemOptions.SystemOptionsResponse;

public interface SystemOptionsDao extends EntityWriter<SystemOptionsResponse> {
    void deleteAll();
}
