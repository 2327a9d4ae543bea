package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a VehicleDao taken from the database on each get call.
 */
public final class TransactionDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public TransactionDaoProviderFactory(DatabaseModule module,
                                         i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public VehicleDao get() {
        return provideTransactionDao(module, databaseProvider.get());
    }

    public static TransactionDaoProviderFactory create(DatabaseModule module,
                                                       i.a.a<PathmileDatabase> databaseProvider) {
        return new TransactionDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideVehicleDao; a null result throws with the given message instead of
     * being returned.
     */
    public static VehicleDao provideTransactionDao(DatabaseModule instance,
                                                   PathmileDatabase database) {
        VehicleDao vehicleDao = instance.provideVehicleDao(database);
        g.a.b.c(vehicleDao, "Cannot return null from a non-@Nullable @Provides method");
        return vehicleDao;
    }
}
