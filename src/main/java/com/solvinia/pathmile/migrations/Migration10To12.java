/*
 * Holds a Room migration that goes from schema version 10 straight to 12. Its callback first
 * rebuilds Category, SubCategoriesItem and MileageRatesResponse with the same statements as
 * Migration10To11. It then applies the same changes as Migration11To12: nullable companyId,
 * initials and resumeDetectionAt columns on Vehicle, User and UserSettings, and a new Company
 * table. Callers reach the Migration through INSTANCE.getMigration().
 */
package com.solvinia.pathmile.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration10To12 {

    /**
     * Singleton handed to the static helpers so the anonymous Migration can reach the private
     * rebuild methods.
     */
    public static final Migration10To12 INSTANCE = new Migration10To12();
    /**
     * The table rebuilds run before the column additions. Each ADD COLUMN throws if that column
     * already exists. The Company CREATE uses IF NOT EXISTS, so an existing Company table is left
     * untouched.
     */
    private static final Migration MIGRATION_10_12 = new Migration(10, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Migration10To12.migrateCategory(Migration10To12.INSTANCE, database);
            Migration10To12.migrateSubCategories(Migration10To12.INSTANCE, database);
            Migration10To12.migrateMileageRates(Migration10To12.INSTANCE, database);
            // Rows already in Vehicle get NULL companyId, and the next two ALTERs likewise leave
            // NULL in the existing User and UserSettings rows.
            database.execSQL("ALTER TABLE Vehicle ADD COLUMN companyId INTEGER");
            database.execSQL("ALTER TABLE User ADD COLUMN initials TEXT");
            database.execSQL("ALTER TABLE UserSettings ADD COLUMN resumeDetectionAt TEXT");
            // Every Company column is NOT NULL with no default, so each insert into this table
            // must supply all six values.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Company` (`id` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `metric` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    private Migration10To12() {
    }

    /**
     * Static bridge that calls the private rebuild on the passed instance.
     */
    public static final void migrateCategory(Migration10To12 migration10To12, SupportSQLiteDatabase database) {
        migration10To12.alterCategoryTable(database);
    }

    public static final void migrateMileageRates(Migration10To12 migration10To12, SupportSQLiteDatabase database) {
        migration10To12.alterMileageRatesTable(database);
    }

    public static final void migrateSubCategories(Migration10To12 migration10To12, SupportSQLiteDatabase database) {
        migration10To12.alterSubCategoriesTable(database);
    }

    /**
     * visibleRating is added first so that the copy's SELECT can read it. Example: an integer
     * price 2 passes the NUMERIC cast unchanged and is stored as 2.0 in the REAL column.
     */
    private final void alterCategoryTable(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE Category ADD COLUMN visibleRating INTEGER");

        // Create new Category table with REAL for price
        database.execSQL("CREATE TABLE Category_new " +
                        "(id INTEGER, " +
                        "updatedAt TEXT, " +
                        "price REAL, " +
                        "name TEXT, " +
                        "icon TEXT, " +
                        "createdAt TEXT, " +
                        "visibleRating INTEGER, " +
                        "PRIMARY KEY(id))");

        // Copy data from old table to new table, converting price values to DECIMAL
        database.execSQL("INSERT INTO Category_new " +
                        "(id, updatedAt, price, name, icon, createdAt, visibleRating) " +
                        "SELECT id, updatedAt, CAST(price AS DECIMAL(10,6)) as price, name, icon, createdAt, visibleRating FROM Category");

        // Drop old table
        database.execSQL("DROP TABLE Category");

        // Rename new table to old table name
        database.execSQL("ALTER TABLE Category_new RENAME TO Category");
    }

    /**
     * categoryId, price and name become NOT NULL, so an old row holding NULL in any of them fails
     * the copy with a constraint error before the old table is dropped.
     */
    private final void alterMileageRatesTable(SupportSQLiteDatabase database) {
        // Create new table with updated schema
        database.execSQL("CREATE TABLE MileageRatesResponse_new (" +
                        "id INTEGER, " +
                        "categoryId INTEGER NOT NULL, " +
                        "subCategoryId INTEGER, " +
                        "price REAL NOT NULL, " +
                        "name TEXT NOT NULL, " +
                        "PRIMARY KEY(id))");

        // Copy data from old table to new table
        database.execSQL("INSERT INTO MileageRatesResponse_new (id, categoryId, subCategoryId, price, name) " +
                        "SELECT id, categoryId, subCategoryId, CAST(price AS DECIMAL(10,6)) as price, name FROM MileageRatesResponse");

        // Drop old table
        database.execSQL("DROP TABLE MileageRatesResponse");

        // Rename new table to old table name
        database.execSQL("ALTER TABLE MileageRatesResponse_new RENAME TO MileageRatesResponse");
    }

    /**
     * The new table's foreign key on categoryId points at the Category table rebuilt just before
     * this runs.
     */
    private final void alterSubCategoriesTable(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE SubCategoriesItem ADD COLUMN visibleRating INTEGER");

        // Create new table with updated schema
        database.execSQL("CREATE TABLE SubCategoriesItem_new (" +
                        "id INTEGER, " +
                        "categoryId INTEGER, " +
                        "updatedAt TEXT, " +
                        "userId INTEGER, " +
                        "price REAL, " +
                        "name TEXT, " +
                        "icon TEXT, " +
                        "createdAt TEXT, " +
                        "visibleRating INTEGER, " +
                        "FOREIGN KEY(categoryId) REFERENCES Category(id), " +
                        "PRIMARY KEY(id) )");

        // Copy data from old table to new table
        database.execSQL("INSERT INTO SubCategoriesItem_new (id, categoryId, updatedAt, userId, price, name, icon, createdAt, visibleRating) " +
                        "SELECT id, categoryId, updatedAt, userId, CAST(price AS DECIMAL(10,6)) as price, name, icon, createdAt, visibleRating FROM SubCategoriesItem");

        // Drop old table
        database.execSQL("DROP TABLE SubCategoriesItem");

        // Rename new table to old table name
        database.execSQL("ALTER TABLE SubCategoriesItem_new RENAME TO SubCategoriesItem");
    }

    /**
     * Returns the one static Migration covering versions 10 to 12.
     */
    public final Migration getMigration() {
        return MIGRATION_10_12;
    }
}
