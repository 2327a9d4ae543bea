/*
 * Holds the Room migration from schema version 11 to 12. It adds nullable companyId, initials and
 * resumeDetectionAt columns to Vehicle, User and UserSettings, leaving NULL in existing rows, and
 * creates the Company table only if it is absent.
 */
package com.solvinia.pathmile.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration11To12 {

    public static final Migration11To12 INSTANCE = new Migration11To12();
    private static final androidx.room.migration.Migration MIGRATION_11_12 = new androidx.room.migration.Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Vehicle ADD COLUMN companyId INTEGER");
            database.execSQL("ALTER TABLE User ADD COLUMN initials TEXT");
            database.execSQL("ALTER TABLE UserSettings ADD COLUMN resumeDetectionAt TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Company` (`id` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `metric` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    private Migration11To12() {
    }

    /**
     * Returns the one static Migration instance for versions 11 to 12.
     */
    public final androidx.room.migration.Migration getMigration() {
        return MIGRATION_11_12;
    }
}
