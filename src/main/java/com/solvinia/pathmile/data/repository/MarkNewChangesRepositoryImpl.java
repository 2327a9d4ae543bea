/*
 * Wraps the dao-package MarkNewChangesDao: insert, update and get run on the calling thread, while
 * clearMarkNewChanges is queued with Anko's doAsync and returns before the clear happens.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.MarkNewChangesDao;
import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MarkNewChangesRepositoryImpl implements com.solvinia.pathmile.dao2.MarkNewChangesDao {

    private MarkNewChangesDao markNewChangesDao;

    public MarkNewChangesRepositoryImpl(MarkNewChangesDao markNewChangesDao) {
        this.markNewChangesDao = markNewChangesDao;
    }

    @Override
    public void insertMarkNewChanges(MarkNewChanges markNewChanges) {

        markNewChangesDao.insert(markNewChanges);
    }

    @Override
    public void updateMarkNewChanges(MarkNewChanges markNewChanges) {

        // Unlike insert, this goes to the DAO's own update method, so the row must already be
        // stored for it to change anything the DAO can match.
        markNewChangesDao.update(markNewChanges);
    }

    /**
     * Public getter over the field; the background clear action uses it to reach the DAO from
     * inside the inner class.
     */
    public final MarkNewChangesDao getMarkNewChangesDao() {
        return markNewChangesDao;
    }

    @Override
    public MarkNewChanges get(){

        return markNewChangesDao.get();
    }

    @Override
    public void clearMarkNewChanges(){
        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new ClearMarkNewChangesAction());
    }

    /**
     * Inner arity-one Function1 run later by doAsync, so a get() made right after
     * clearMarkNewChanges returns may still give the old row.
     */
    private final class ClearMarkNewChangesAction extends Lambda implements Function1 {

        public final void run(AnkoAsyncContext<MarkNewChangesRepositoryImpl> receiver) {
            getMarkNewChangesDao().clearMarkNewChanges();
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        ClearMarkNewChangesAction() {
            super(1);
        }
    }
}
