/*
 * Keeps the system options through SystemOptionsDao. insertSystemOptions replaces what is stored
 * by deleting all rows and then inserting the new response, both in one background task queued
 * with Anko's doAsync.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.SystemOptionsDao;
import com.solvinia.pathmile.network.response.systemOptions.SystemOptionsResponse;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SystemOptionsRepositoryImpl implements com.solvinia.pathmile.dao2.SystemOptionsDao {

    /**
     * Read at run time by the insert action through SystemOptionsRepositoryImpl.this.
     */
    private SystemOptionsDao systemOptionsDao;

    public SystemOptionsRepositoryImpl(SystemOptionsDao systemOptionsDao) {
        this.systemOptionsDao = systemOptionsDao;
    }

    @Override
    public void insertSystemOptions(SystemOptionsResponse systemOptionsResponse) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new InsertSystemOptionsAction(systemOptionsResponse));
    }

    private final class InsertSystemOptionsAction extends Lambda implements Function1 {
        /**
         * clearSystemOptions runs first so only the new response stays stored; in between, a
         * reader on another thread can find no options.
         */
        public final void run(AnkoAsyncContext<SystemOptionsRepositoryImpl> receiver) {
            clearSystemOptions();
            SystemOptionsDao systemOptionsDao = SystemOptionsRepositoryImpl.this.systemOptionsDao;
            systemOptionsDao.insert(this.systemOptionsResponse);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        InsertSystemOptionsAction(SystemOptionsResponse systemOptionsResponse) {
            super(1);
            this.systemOptionsResponse = systemOptionsResponse;
        }

        private SystemOptionsResponse systemOptionsResponse;
    }

    /**
     * Synchronous delete of all rows, usable directly on the caller's thread as well as from the
     * insert action.
     */
    public void clearSystemOptions(){

        systemOptionsDao.deleteAll();
    }


}
