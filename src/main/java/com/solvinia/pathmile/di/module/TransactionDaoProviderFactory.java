/*
 * Produces a VehicleDao: get asks the database provider for a PathmileDatabase, passes it to
 * DatabaseModule.provideVehicleDao, and then null-checks the DAO.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TransactionDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    /**
     * Called only inside get, so building this factory requests no database.
     */
    private final Provider<PathmileDatabase> databaseProvider;

    public TransactionDaoProviderFactory(DatabaseModule module,
                                         Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public VehicleDao get() {
        // No result is stored; each call goes back to the provider and the module.
        return provideTransactionDao(module, databaseProvider.get());
    }

    public static TransactionDaoProviderFactory create(DatabaseModule module,
                                                       Provider<PathmileDatabase> databaseProvider) {
        return new TransactionDaoProviderFactory(module, databaseProvider);
    }

    public static VehicleDao provideTransactionDao(DatabaseModule instance,
                                                   PathmileDatabase database) {
        VehicleDao vehicleDao = instance.provideVehicleDao(database);
        // A null DAO from the module throws NullPointerException with this message.
        Preconditions.checkNotNull(vehicleDao, "Cannot return null from a non-@Nullable @Provides method");
        return vehicleDao;
    }
}
