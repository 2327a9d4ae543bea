/*
 * Declares a single write of a SystemOptionsResponse; no read is offered here.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.systemOptions.SystemOptionsResponse;

public interface SystemOptionsDao {
    void insertSystemOptions(SystemOptionsResponse systemOptionsResponse);
}
