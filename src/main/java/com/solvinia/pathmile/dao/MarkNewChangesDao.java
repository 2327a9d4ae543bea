package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;

/**
 * Room DAO for the single MarkNewChanges record; clearMarkNewChanges resets its userSettings flag.
 */
public interface MarkNewChangesDao extends EntityWriter<MarkNewChanges> {
    MarkNewChanges get();

    void clearMarkNewChanges();
}
