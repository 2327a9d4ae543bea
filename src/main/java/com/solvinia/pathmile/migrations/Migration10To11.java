/*
 * Holds the Room migration from schema version 10 to 11. Its migrate callback rebuilds Category,
 * SubCategoriesItem and MileageRatesResponse in turn. For each table it creates a _new table with
 * price declared REAL, copies the rows with price cast to numeric, drops the old table and renames
 * the new one into place. Category and SubCategoriesItem also gain a nullable visibleRating
 * column. Callers get the Migration object through INSTANCE.getMigration().
 */
package com.solvinia.pathmile.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration10To11 {

    /**
     * Singleton that the migrate callback passes to the static helpers so they can reach the
     * private rebuild methods.
     */
    public static final Migration10To11 INSTANCE = new Migration10To11();
    /**
     * Category is rebuilt before SubCategoriesItem, whose new table declares a foreign key to
     * Category(id). An exception from any execSQL call propagates out of migrate.
     */
    private static final androidx.room.migration.Migration MIGRATION_10_11 = new androidx.room.migration.Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Migration10To11.migrateCategory(Migration10To11.INSTANCE, database);
            Migration10To11.migrateSubCategories(Migration10To11.INSTANCE, database);
            Migration10To11.migrateMileageRates(Migration10To11.INSTANCE, database);
        }
    };

    private Migration10To11() {
    }

    public static final void migrateCategory(Migration10To11 migration10To11, SupportSQLiteDatabase database) {
        migration10To11.alterCategoryTable(database);
    }

    public static final void migrateMileageRates(Migration10To11 migration10To11, SupportSQLiteDatabase database) {
        migration10To11.alterMileageRatesTable(database);
    }

    public static final void migrateSubCategories(Migration10To11 migration10To11, SupportSQLiteDatabase database) {
        migration10To11.alterSubCategoriesTable(database);
    }

    /**
     * Example: a price stored as text '0.58' goes through CAST(... AS DECIMAL(10,6)). SQLite
     * treats that type name as a NUMERIC cast and ignores the (10,6), giving 0.58, which the REAL
     * column keeps as a float. A NULL price stays NULL.
     */
    private final void alterCategoryTable(SupportSQLiteDatabase database) {
        // Added to the old table first so that the later SELECT can name visibleRating; existing
        // rows hold NULL there, and the copy keeps it.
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
     * categoryId, price and name become NOT NULL, and CAST leaves NULL as NULL. Any old row with
     * NULL in one of those columns therefore makes the INSERT fail with a constraint error, before
     * the old table is dropped.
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
     * The new table's foreign key from categoryId to Category(id) is checked by SQLite only while
     * foreign key enforcement is switched on.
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
     * Returns the one static Migration built above, covering versions 10 to 11.
     */
    public final androidx.room.migration.Migration getMigration() {
        return MIGRATION_10_11;
    }
}
