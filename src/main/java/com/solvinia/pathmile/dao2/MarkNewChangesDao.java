/*
 * Declares insert, update, keyless fetch and clear calls for a single stored MarkNewChanges
 * record.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;

public interface MarkNewChangesDao {
    void insertMarkNewChanges(MarkNewChanges markNewChanges);

    void updateMarkNewChanges(MarkNewChanges markNewChanges);

    MarkNewChanges get();

    void clearMarkNewChanges();
}
