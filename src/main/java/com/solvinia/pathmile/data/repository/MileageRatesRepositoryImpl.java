/*
 * Stores the list of mileage rates through MileageRatesDao. insertMileageRates replaces the whole
 * stored set in one background task, deleting every row and then inserting the new list, while
 * reads and clearMileageRates run on the caller's thread.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.MileageRatesDao;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final  class MileageRatesRepositoryImpl implements com.solvinia.pathmile.dao2.MileageRatesDao {

    private MileageRatesDao mileageRatesDao;

    public MileageRatesRepositoryImpl(MileageRatesDao mileageRatesDao) {
        this.mileageRatesDao = mileageRatesDao;
    }

    /**
     * Runs synchronously on the caller's thread; the background insert calls it first so old rates
     * are removed before the new ones go in.
     */
    public void clearMileageRates(){
        mileageRatesDao.deleteAll();
    }

    @Override
    public void insertMileageRates(List<MileageRatesResponse> mileageRatesResponse){
        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new InsertMileageRatesAction(mileageRatesResponse));
    }

    public final MileageRatesDao getMileageRatesDao() {
        return mileageRatesDao;
    }

    @Override
    public List<MileageRatesResponse> getMileageRates() {
        return mileageRatesDao.getMileageRates();
    }

    private final class InsertMileageRatesAction extends Lambda implements Function1 {

        /**
         * Delete then insert: an empty list leaves no rates stored, and a getMileageRates on
         * another thread between the two calls sees none at all.
         */
        public final void run(AnkoAsyncContext<MileageRatesRepositoryImpl> receiver) {
            clearMileageRates();
            getMileageRatesDao().insertAll(this.mileageRatesResponse);
        }

        @Override
        public  Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        InsertMileageRatesAction(List<MileageRatesResponse> mileageRatesResponse) {
            super(1);
            this.mileageRatesResponse = mileageRatesResponse;
        }

        private List<MileageRatesResponse> mileageRatesResponse;
    }
}
