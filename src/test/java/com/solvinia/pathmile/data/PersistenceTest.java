/*
 * Tests the Room database that DatabaseModule.provideDatabase builds, working through the local
 * repository wrappers that the module's provide*Local methods put around each DAO. Each test calls
 * open(), writes rows through a repository and reads them back. It uses waitFor wherever a write
 * may finish after the call returns. The first test then calls logOut and requires every entity
 * table to be empty and the stored token to be cleared. The last test writes a schema-10 file by
 * hand and checks that opening it migrates the columns to the current schema while keeping the
 * rows. JSON fixtures are parsed with the app's own Gson, so keys map onto fields as they would
 * for a network response.
 */
package com.solvinia.pathmile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.google.gson.Gson;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.MarkNewChangesDao;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.di.module.DatabaseModule;
import com.solvinia.pathmile.di.module.NetworkModule;
import com.solvinia.pathmile.migrations.Migration10To11;
import com.solvinia.pathmile.migrations.Migration11To12;
import com.solvinia.pathmile.network.helper.DriveHelper;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;
import com.solvinia.pathmile.network.response.systemOptions.SystemOptionsResponse;
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;
import com.solvinia.pathmile.network.response.workingHours.WorkingHour;
import com.solvinia.pathmile.room.database.PathmileDatabase;
import com.solvinia.pathmile.room.models.DrivingStatus;
import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.TemporaryLocations;
import com.solvinia.pathmile.room.models.UserSession;
import com.solvinia.pathmile.room.models.Vehicle;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database as DatabaseModule builds it for App, and the local repositories the jobs store their rows in. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    @Rule
    public FreshProcess process = new FreshProcess();

    /**
     * A Gson configured the way NetworkModule configures it, so snake_case keys such as user_id
     * land on the same fields as in real responses. The base URL only feeds the constructor, and
     * these tests send no request through it.
     */
    private final Gson gson = new NetworkModule("http://127.0.0.1/api/").createGson();
    /**
     * One module for the whole test. Every repository is built by passing a DAO taken from db to
     * the matching provide*Local call.
     */
    private final DatabaseModule module = new DatabaseModule();
    /**
     * Set only by open(). Each test must call open() before it touches a repository.
     */
    private PathmileDatabase db;

    /**
     * Builds the database exactly as the app does, under the module's own file name. The migration
     * test relies on that name being "pathMile-db", because it prepares that file before calling
     * this.
     */
    private void open() {
        db = module.provideDatabase(App.getInstance());
    }

    /**
     * Polls the condition through Device.waitUntil with a limit of 5000 and fails the test if it
     * never holds. It is used after repository writes that may land off the calling thread, where
     * an assertion made straight away could still see the old state.
     */
    private static void waitFor(BooleanSupplier condition) {
        assertTrue(Device.waitUntil(condition, 5000));
    }

    /**
     * The fixtures are written with single quotes, which Gson's default lenient parsing accepts as
     * string delimiters.
     */
    private <T> T json(String text, Class<T> type) {
        return gson.fromJson(text, type);
    }

    /**
     * Returns the first column of the first row, or 0 when the query yields no row.
     * Try-with-resources closes the cursor even if getInt throws.
     */
    private int count(PathmileDatabase database, String sql) {
        try (Cursor c = database.query(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * A single Monday entry from 09:00 to 17:00, metric "mi", and notifications with the monthly
     * report on. Both tests that insert it read these exact values back.
     */
    private static final String SETTINGS = "{'id':1,'user_id':7,'metric':'mi','drive_detection':true,'has_working_hour':true,"
            + "'working_hour':[{'day':'Monday','checked':true,'intervals':{'start':'09:00','end':'17:00'}}],"
            + "'notifications':{'drive_completed':true,'weekly_email_report':false,'monthly_email_report':true}}";

    /**
     * Visits every repository once and then logs out. The final loop counts every table except the
     * platform, Room and SQLite bookkeeping tables, requires each one to be empty, and requires
     * exactly 17 of them. Adding or removing an entity therefore means changing that count.
     */
    @Test
    public void eachRepositoryStoresAndReadsBackItsRowsAndLogOutEmptiesEveryTable() {
        open();
        UserDao users = module.provideUserLocal(module.provideUserDao(db));
        // A fresh login stores the user with updateUser (the table is empty); later edits go through insertUser.
        users.updateUser(json("{'id':7,'name':'Dana Driver','email':'dana@example.com','role_id':1}", User.class));
        // updateUser may finish after it returns, so the user is polled for before it is read and
        // edited.
        waitFor(() -> users.getUser() != null);
        User user = users.getUser();
        user.setInitials("DD");
        // The edited copy is checked straight away with no wait, so insertUser's write must be
        // visible by the time the call returns.
        users.insertUser(user);
        assertEquals("DD", users.getUser().getInitials());
        users.insertUserSession(new UserSession("token-1", true));
        // The condition checks for null before getLoggedIn, so a poll that runs before the session
        // row exists returns false instead of throwing.
        waitFor(() -> users.getUserSession() != null && users.getUserSession().getLoggedIn());

        UserSettingsDao settings = module.provideUserSettingsLocal(module.provideUserSettingsDao(db));
        settings.insertUserSettings(json(SETTINGS, UserSettings.class));
        assertEquals("mi", settings.get().getMetric());
        UserRegionsDao regions = module.provideUserRegionsLocal(module.provideUserRegionsDao(db));
        // The location is a nested list of coordinates. Reading lat back as exactly 51.5 (delta 0)
        // shows that the list survives storage intact.
        regions.insertUserRegions(List.of(json("{'id':4,'name':'Depot','location':[{'lat':51.5,'lng':-0.12}],'radius':'200'}", UserRegionsResponse.class)));
        assertEquals("Depot", regions.get().get(0).getName());
        assertEquals(51.5, regions.get().get(0).getLocation().get(0).getLat(), 0);
        CompanyDao companies = module.provideCompanyLocal(module.provideCompanyDao(db));
        // Clears the table first, so get(), which returns one company, can only return the company
        // inserted next.
        companies.deleteAllCompanies();
        companies.insertCompany(json("{'id':3,'deleted':false,'user_id':7,'name':'Harbour','type':'business','metric':'km'}", Company.class));
        assertEquals("Harbour", companies.get().getName());
        MarkNewChangesDao changes = module.provideMarkNewChangesLocal(module.provideMarkNewChangesDao(db));
        // Every flag is set to 1 or 0 here. Afterwards only systemOption is changed, from 1 to 0,
        // and userSettings must still read 1, so the update must keep the other columns as they
        // are in the passed object.
        MarkNewChanges flags = json("{'id':1,'devices':1,'user_regions':0,'vehicles':1,'created_at':'x','drive_sub_categories':0,'users':0,"
                + "'user_settings':1,'companies':0,'updated_at':'x','user_id':7,'drives':1,'drive_notes':0,'drive_categories':0,'system_option':1}", MarkNewChanges.class);
        changes.insertMarkNewChanges(flags);
        assertEquals(1, changes.get().getSystemOption());
        flags.setSystemOption(0);
        changes.updateMarkNewChanges(flags);
        assertEquals(0, changes.get().getSystemOption());
        assertEquals(1, changes.get().getUserSettings());
        MileageRatesDao rates = module.provideMileageRatesLocal(module.provideMileageRatesDao(db));
        rates.insertMileageRates(List.of(json("{'id':1,'category_id':2,'price':0.56,'name':'Business'}", MileageRatesResponse.class)));
        // Exact float comparison: the JSON number 0.56 parsed into the float field must equal the
        // literal 0.56f after the round trip.
        waitFor(() -> rates.getMileageRates().size() == 1 && rates.getMileageRates().get(0).getPrice() == 0.56f);
        module.provideSystemOptionsLocal(module.provideSystemOptionsDao(db)).insertSystemOptions(json("{'id':1,'time_interval_between_drives':5,'drives_limit':40}", SystemOptionsResponse.class));
        // The status row starts disabled for type 1. setDrivingEnabled(true, 1) must then find
        // that row by its type, and the SQL below expects state 1 for type 1.
        module.provideLocalPathMile(module.providePathMileDao(db), db).insertDrivingStatuses(List.of(new DrivingStatus(false, 1)));
        module.provideLocalPathMile(module.providePathMileDao(db), db).setDrivingEnabled(true, 1);
        // Raw counts are used here because the test reads no getter back for these two tables.
        waitFor(() -> count(db, "SELECT COUNT(*) FROM DrivingStatus WHERE state = 1 AND type = 1") == 1
                && count(db, "SELECT COUNT(*) FROM SystemOptionsResponse") == 1);
        VehicleDao vehicles = module.provideVehicleLocal(module.provideVehicleDao(db));
        vehicles.insertVehicles(List.of(json("{'id':9,'nickname':'Van','primary':true}", Vehicle.class)));
        List<List<Vehicle>> seen = new ArrayList<>();
        // Every emitted list is collected. The wait looks only at the latest one, because an
        // earlier emission may be the list from before the insert landed.
        vehicles.getVehiclesLiveData().observeForever(seen::add);
        waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1);
        assertEquals("Van", seen.get(seen.size() - 1).get(0).getNickname());
        DriveRequestDao drives = module.provideDriveLocal(module.provideDriveDao(db));
        // Two fixes 60000 apart in time, at times 1000 and 61000, one tenth of a degree apart in
        // latitude. The other arguments follow the order described in the temporary-locations
        // test.
        List<TemporaryLocations> fixes = List.of(new TemporaryLocations(51.5, -0.12, 8f, 15f, 1000L, null, 0, null, 0, 90, 3, 10, false),
                new TemporaryLocations(51.6, -0.12, 8f, 15f, 61000L, null, 0, null, 0, 90, 3, 10, false));
        // The drive is built from the two fixes plus one last location. The checks below expect
        // the second point to keep time 61000 and the region location to take the last location's
        // latitude of 51.4.
        DriveRequest request = DriveHelper.createDriveFromTemporaryLocations(fixes, List.of(new LastLocation(51.4, -0.1, 9f, 0L, 3)));
        drives.insertDriveRequest(request);
        // Read with no wait, and get(0) assumes this is the only drive stored.
        DriveRequest stored = drives.getDriveRequests().get(0);
        assertEquals(request.getLocalId(), stored.getLocalId());
        assertEquals(61000L, stored.getPoints().get(1).getTime());
        assertEquals(51.4, stored.getRegionLocation().getLat(), 0);
        SubCategoryDao categories = module.provideCategoryLocal(module.provideCategoryDao(db));
        categories.insertCategories(List.of(json("{'id':2,'name':'Business','price':0.56}", Category.class)));
        categories.insertSubCategories(List.of(json("{'id':5,'category_id':2,'name':'Client visits'}", SubCategoriesItem.class)));
        LocationDao locations = module.provideLocationLocal(module.provideLocationDao(db));
        locations.insertTemporaryLocation(fixes.get(0));
        locations.updateLastLocation(new LastLocation(51.4, -0.1, 9f, 0L, 3), 3);
        waitFor(() -> locations.getLastLocation(3) != null && locations.getTemporaryLocations().size() == 1);
        // Sets a token so that the end of the test can check that logOut empties it.
        AppPreferences.INSTANCE.setToken("token-1");

        module.provideLocalPathMile(module.providePathMileDao(db), db).logOut();
        int tables = 0;
        // Lists the entity tables only. android_metadata, room_master_table and sqlite_sequence
        // are kept by Android, Room and SQLite themselves.
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN "
                + "('android_metadata', 'room_master_table', 'sqlite_sequence')", null)) {
            while (c.moveToNext()) {
                tables++;
                // The table name is the assertion message, so a failure names the table that still
                // holds rows. Backticks let names that are SQL keywords, such as User, be queried.
                assertEquals(c.getString(0), 0, count(db, "SELECT COUNT(*) FROM `" + c.getString(0) + "`"));
            }
        }
        assertEquals(17, tables);
        // logOut must leave the preference as an empty string, not as the old token.
        assertEquals("", AppPreferences.INSTANCE.getToken());
    }

    @Test
    public void workingHoursAndMetricAreStoredUnderTheirOwnNames() {
        open();
        UserSettingsDao settings = module.provideUserSettingsLocal(module.provideUserSettingsDao(db));
        settings.insertUserSettings(json(SETTINGS, UserSettings.class));
        // WorkingHoursAdapter saves the whole list as JSON, MetricUnitsFragment the chosen unit.
        List<WorkingHour> hours = settings.getWorkingHours();
        // The list read back is edited and stored again as JSON text. The reads below expect the
        // day and the interval end to survive and the flag to be off, so that text must parse back
        // into WorkingHour entries.
        hours.get(0).setChecked(false);
        settings.updateWorkingHours(new Gson().toJson(hours));
        settings.updateMetric("km");
        // Polls on the metric, since updateMetric may finish after it returns.
        waitFor(() -> "km".equals(settings.get().getMetric()));
        assertEquals("Monday", settings.getWorkingHours().get(0).getDay());
        assertFalse(settings.getWorkingHours().get(0).getChecked());
        assertEquals("17:00", settings.getWorkingHours().get(0).getIntervals().getEnd());
        // Neither update may touch notifications: the monthly report flag from SETTINGS must still
        // be on.
        assertTrue(settings.get().getNotifications().getMonthlyEmailReport());
    }

    @Test
    public void temporaryLocationsKeepTheirFieldsAndAreFoundByActivityAndTime() {
        open();
        LocationDao locations = module.provideLocationLocal(module.provideLocationDao(db));
        // In the order TrackingService passes them: ..., activityType, activityTime, first/second type and confidence, deleted.
        locations.insertTemporaryLocation(new TemporaryLocations(51.5, -0.12, 12f, 14f, 1000L, "d1", 0, "a1", 0, 80, 7, 15, false));
        // The second fix is the odd one out: it has activity type 3 in both type columns, a third
        // value of 30 and a speed of 0.5. The other two have type 0.
        locations.insertTemporaryLocation(new TemporaryLocations(51.6, -0.13, 30f, 0.5f, 2000L, "d2", 3, "a2", 3, 70, 0, 20, false));
        locations.insertTemporaryLocation(new TemporaryLocations(51.7, -0.14, 5f, 16f, 3000L, "d3", 0, "a3", 0, 95, 7, 5, false));
        waitFor(() -> locations.getTemporaryLocations().size() == 3);
        TemporaryLocations first = locations.getTemporaryLocations().get(0);
        assertEquals(51.5, first.getLatitude(), 0);
        assertEquals(14f, first.getSpeed(), 0);
        assertEquals("d1", first.getDate());
        assertEquals("a1", first.getActivityTime());
        assertEquals(80, first.getFirstConfidence());
        assertEquals(7, first.getSecondActivityType());
        assertEquals(15, first.getSecondConfidence());
        assertFalse(first.getDeleted());
        // Rows one and three have type 0 and row two has type 3, so the count for type 0 is 2.
        assertEquals(2, locations.countTemporaryLocations(0));
        assertEquals(3000L, locations.getLatestTemporaryLocation().getTime());
        // With time 500, the type-0 rows at 1000 and 3000 both lie later, and the one at 3000 is
        // the one returned. With 3500, no type-0 row lies later, so the result is null.
        assertEquals(3000L, locations.getTemporaryLocationByIdAndTime(0, 500L).getTime());
        assertNull(locations.getTemporaryLocationByIdAndTime(0, 3500L));
        // Matched on the third constructor value, not on speed. The distance from 28 is 16 for 12,
        // 2 for 30 and 23 for 5, so the row with 30, at time 2000, wins. Matching on speed would
        // have picked 16 and time 3000.
        assertEquals(2000L, locations.findNearestTemporaryLocation(28f).getTime());
        locations.updateLastLocation(new LastLocation(51.5, -0.12, 9f, 100L, 2), 2);
        // Two updates for id 2. Once the later time shows, only one row may exist, so an update
        // replaces the id's row instead of adding a second one.
        locations.updateLastLocation(new LastLocation(51.8, -0.15, 7f, 200L, 2), 2);
        waitFor(() -> {
            // One read: another update's delete may run between two.
            LastLocation last = locations.getLastLocation(2);
            return last != null && last.getTime() == 200L;
        });
        assertEquals(1, locations.getLastLocations().size());
        // Only the temporary fixes are removed. The last-location row for id 2 must stay.
        locations.deleteAllLocations();
        waitFor(() -> locations.getTemporaryLocations().isEmpty());
        assertEquals(1, locations.getLastLocations().size());
    }

    @Test
    public void subCategoriesAreRenamedAndDeletedByTheirOwnCalls() {
        open();
        SubCategoryDao categories = module.provideCategoryLocal(module.provideCategoryDao(db));
        categories.insertCategories(List.of(json("{'id':1,'name':'Personal'}", Category.class), json("{'id':2,'name':'Business'}", Category.class)));
        categories.insertSubCategories(List.of(json("{'id':5,'category_id':2,'name':'Client visits'}", SubCategoriesItem.class),
                json("{'id':6,'category_id':2,'name':'Deliveries'}", SubCategoriesItem.class)));
        categories.insertSubCategory(json("{'id':8,'category_id':1,'name':'Gym'}", SubCategoriesItem.class));
        categories.updateSubCategoryName(5, "Site visits");
        // Id 99 has no row, so this rename changes nothing. The total of 2 checked below (ids 5
        // and 8) also shows that it added no row.
        categories.updateSubCategoryName(99, "Nobody");
        categories.deleteSubCategory(json("{'id':6,'category_id':2,'name':'Deliveries'}", SubCategoriesItem.class));
        // The insert and the delete run in the background: wait until both have landed.
        waitFor(() -> categories.getSubCategoriesByCategory(1).size() == 1 && categories.getSubCategoriesByCategory(2).size() == 1);
        assertEquals("Site visits", categories.getSubCategoriesByCategory(2).get(0).getName());
        // Id 6 was deleted, which leaves 5 under category 2 and 8 under category 1.
        assertEquals(2, categories.getSubCategories().size());
        // New categories replace the old ones; the sub-categories stay.
        categories.insertCategories(List.of(json("{'id':2,'name':'Work'}", Category.class)));
        assertEquals(1, categories.getCategories().size());
        // Category 1 no longer exists after the replacement, yet its sub-category is still
        // returned by its category id.
        assertEquals("Gym", categories.getSubCategoriesByCategory(1).get(0).getName());
    }

    @Test
    public void aVersion10DatabaseIsMigratedTo12AndKeepsItsRows() {
        // Writes the version-10 file under the name that open() uses, so provideDatabase finds
        // version 10 and must run the migrations.
        version10("pathMile-db");
        open();
        // In version 10 the price was the TEXT value "0.58". After migration it must come back
        // through the float getter as 0.58, within 1e-6.
        assertEquals(0.58f, module.provideCategoryLocal(module.provideCategoryDao(db)).getCategories().get(0).getPrice(), 1e-6);
        assertEquals("Client visits", module.provideCategoryLocal(module.provideCategoryDao(db)).getSubCategoriesByCategory(2).get(0).getName());
        assertEquals(0.58f, module.provideMileageRatesLocal(module.provideMileageRatesDao(db)).getMileageRates().get(0).getPrice(), 1e-6);
        assertEquals("Dana Driver", module.provideUserLocal(module.provideUserDao(db)).getUser().getName());
        // Version 10 had no initials column, so the migrated user row has none.
        assertNull(module.provideUserLocal(module.provideUserDao(db)).getUser().getInitials());
        assertEquals("mi", module.provideUserSettingsLocal(module.provideUserSettingsDao(db)).get().getMetric());
        CompanyDao companies = module.provideCompanyLocal(module.provideCompanyDao(db));
        // The prepared file has no Company table. The insert here and the column check below both
        // need the migrated database to have one.
        companies.insertCompany(json("{'id':3,'deleted':false,'user_id':7,'name':'Harbour','type':'business','metric':'km'}", Company.class));
        assertEquals("km", companies.get().getMetric());

        // The same file through 10->11 and 11->12 ends with the columns of a new version-12 database.
        version10("stepwise-db");
        // Opens a second copy using only the two migrations, to compare against the module's own
        // build. allowMainThreadQueries lets the test query it on its own thread.
        PathmileDatabase stepwise = Room.databaseBuilder(App.getInstance(), PathmileDatabase.class, "stepwise-db").allowMainThreadQueries()
                .addMigrations(Migration10To11.INSTANCE.getMigration(), Migration11To12.INSTANCE.getMigration()).build();
        // An empty in-memory database built from the current entities provides the reference
        // columns.
        PathmileDatabase fresh = Room.inMemoryDatabaseBuilder(App.getInstance(), PathmileDatabase.class).allowMainThreadQueries().build();
        for (String table : new String[]{"Category", "SubCategoriesItem", "MileageRatesResponse", "Vehicle", "User", "UserSettings", "Company"}) {
            // Compares sorted column-name sets, so column order and column types are not compared.
            assertEquals(table, columns(fresh, table), columns(db, table));
            assertEquals(table, columns(fresh, table), columns(stepwise, table));
        }
        // The one migrated sub-category has no value in visibleRating, a column that version 10
        // lacked.
        assertEquals(1, count(stepwise, "SELECT COUNT(*) FROM SubCategoriesItem WHERE visibleRating IS NULL"));
    }

    private static TreeSet<String> columns(PathmileDatabase database, String table) {
        TreeSet<String> names = new TreeSet<>();
        try (Cursor c = database.query("PRAGMA table_info(`" + table + "`)", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    /** The tables the migrations change, as schema 10 had them, with one row each. */
    private static void version10(String name) {
        // Deletes any earlier file so the schema is always built from nothing. mkdirs creates the
        // databases directory, which openOrCreateDatabase needs to exist.
        App.getInstance().deleteDatabase(name);
        App.getInstance().getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.getInstance().getDatabasePath(name), null);
        // Prices are TEXT at this version, which is the case the migration test checks against
        // float getters.
        old.execSQL("CREATE TABLE Category (id INTEGER, updatedAt TEXT, price TEXT, name TEXT, icon TEXT, createdAt TEXT, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE SubCategoriesItem (id INTEGER, categoryId INTEGER, updatedAt TEXT, userId INTEGER, price TEXT, name TEXT, "
                + "icon TEXT, createdAt TEXT, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE MileageRatesResponse (id INTEGER, categoryId INTEGER NOT NULL, subCategoryId INTEGER, price TEXT NOT NULL, "
                + "name TEXT NOT NULL, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE Vehicle (id INTEGER, deleted INTEGER, updatedAt TEXT, userId INTEGER, year INTEGER, nickname TEXT, "
                + "createdAt TEXT, model TEXT, make TEXT, type TEXT, `primary` INTEGER, checked INTEGER, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE User (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, deleted INTEGER, companyId INTEGER, roleId INTEGER, "
                + "timezoneOffset REAL, name TEXT, active INTEGER, timezoneDst INTEGER, avatar TEXT, avatarName TEXT, type TEXT, email TEXT, "
                + "introStep TEXT, createdAt TEXT, updatedAt TEXT)");
        old.execSQL("CREATE TABLE UserSettings (id INTEGER, workingHour TEXT, userId INTEGER NOT NULL, metric TEXT, type TEXT, "
                + "driveDetection INTEGER NOT NULL, hasWorkingHour INTEGER NOT NULL, notifications TEXT, PRIMARY KEY(id))");
        // Exactly one row per table. Each value is one that the migration test reads back or
        // counts.
        old.execSQL("INSERT INTO Category (id, price, name) VALUES (?, ?, ?)", new Object[]{2, "0.58", "Business"});
        old.execSQL("INSERT INTO SubCategoriesItem (id, categoryId, price, name) VALUES (?, ?, ?, ?)", new Object[]{5, 2, "0.58", "Client visits"});
        old.execSQL("INSERT INTO MileageRatesResponse (id, categoryId, price, name) VALUES (?, ?, ?, ?)", new Object[]{1, 2, "0.58", "Business"});
        old.execSQL("INSERT INTO Vehicle (id, nickname) VALUES (?, ?)", new Object[]{9, "Van"});
        old.execSQL("INSERT INTO User (id, name) VALUES (?, ?)", new Object[]{7, "Dana Driver"});
        old.execSQL("INSERT INTO UserSettings (id, workingHour, userId, metric, driveDetection, hasWorkingHour, notifications) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "[]", 7, "mi", 1, 0, "{\"drive_completed\":true,\"weekly_email_report\":false,\"monthly_email_report\":true}"});
        // Sets the user_version that Room compares with its own schema version to choose
        // migrations.
        old.setVersion(10);
        // Closes the file before Room opens the same path.
        old.close();
    }
}
