/*
 * Stores the app's provider, data-plan, send-credit, user and phone-number records in one SQLite
 * database and fills most of them with fixed seed rows when the database is created. onCreate
 * builds five tables through createTables, then the sendCredit table, and fills each one with the
 * assemble methods using the handle the framework passes in. onUpgrade drops all six tables and
 * runs onCreate again, so any version change discards stored rows. Methods that take an
 * SQLiteDatabase argument work only on that handle; the others open the helper's own database, and
 * many of them close it before returning. Single-row lookups return null when no row matches.
 */
package com.example.android.easyrecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance serves every table. The getters read columns by position, so those positions
 * depend on the column order in the CREATE statements below; adding or reordering columns means
 * updating the getters' indexes as well.
 */
public class MyDBHandler extends SQLiteOpenHelper {

    /**
     * Any change to this number makes SQLiteOpenHelper call onUpgrade on the next open. That drops
     * every table, so the stored user, the phone number and any edited pins are lost, and the seed
     * rows are inserted again.
     */
    private static final int DATABASE_VERSION = 88;
    private static final String DATABASE_NAME = "providerDB.db";

    /**
     * Table names are concatenated straight into SQL strings, so they must stay valid unquoted
     * identifiers.
     */
    private static final String TABLE_DATA = "tableData";
    private static final String TABLE_CREDIT = "Credit";
    private static final String TABLE_PHONE_NUMBER = "yourNumberTable";
    private static final String TABLE_USER = "userTable";
    private static final String TABLE_PROVIDER_META = "providerMetaTable";
    private static final String TABLE_SEND_CREDIT = "sendCredit";

    //User
    private static final String USER_ID = "_id";
    private static final String USER_NAME = "userName";
    private static final String USER_PASSWORD = "userPassword";
    private static final String USER_EMAIL = "userEmail";

    //phone number table
    private static final String NUMBER_ID = "_id";
    /**
     * This table is expected to hold a single row: createTables seeds one, and the update methods
     * below change every row because they have no WHERE clause.
     */
    private static final String NUMBER_YOUR_NUMBER = "yourNumber";
    private static final String NUMBER_IS_SET = "isNumberSet";
    private static final String NUMBER_PIN = "pin";

    //data table
    public static final String DATA_ID = "_id";
    /**
     * These are the columns of tableData. findPlan and findPlanFromName read them by position 0 to
     * 8, in the order given in CREATE_DATA_BUNDLE_TABLE.
     */
    public static final String DATA_BUNDLE = "bundle";
    public static final String DATA_COST = "cost";
    public static final String DATA_CALLNUMBER = "callTheNumber";
    public static final String DATA_TEXTNUMBER = "textNumber";
    public static final String DATA_TEXTTO = "textTo";
    public static final String DATA_SPECIALMESSAGE = "specialMessage";
    public static final String DATA_PROVIDERNAME = "ProviderName";
    public static final String DATA_PROVIDERID = "ProviderID";

    //columns
    public static final String COLUMN_PROVIDERNAME = "providerName";
    public static final String COLUMN_PROVIDERID = "providerID";
    public static final String COLUMN_PREFIX = "prefix";
    public static final String COLUMN_SUFFIX = "suffix";
    /**
     * The stored column name is spelled as it stands. Changing the string changes the schema, and
     * existing databases only pick that up after a version bump.
     */
    public static final String COLUMN_BALANCENUMBER = "balanceNumner";
    public static final String COLUMN_DATABALANCENUMBER = "dataBalanceNumber";
    /**
     * getColumnValues reads a Credit row by position, following the order in
     * CREATE_PROVIDERS_TABLE rather than the order of these constants: _id, name, prefix, suffix,
     * balance number, provider id, data balance number, recharge length.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_RECHARGELENGTH = "rechargeLength";

    //metaProvider
    private static final String PROVIDER_META_NAME = "providerMetaName";
    /**
     * Meta rows pair a carrier id string with a provider name; findProviderMetaNameOf searches on
     * the id column.
     */
    private static final String PROVIDER_META_ID = "providerMetaId";
    private static final String META_ID = "_id";

    //sendCredit
    public static final String SEND_ID = "_id";
    /**
     * SEND_ID is written explicitly by addSendCreditProvider and editPinInDatabase rather than
     * left to SQLite.
     */
    public static final String SEND_OLDPIN = "oldPin";
    public static final String SEND_PROVIDER = "provider";

    public MyDBHandler(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are ignored, so every instance opens providerDB.db at
        // DATABASE_VERSION and callers cannot point it at another file or schema version.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTables runs first. The sendCredit table is built separately here, so calling
        // createTables alone never creates it.
        createTables(db);

        String CREATE_SEND_CREDIT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SEND_CREDIT + " ("
                + SEND_ID + " INTEGER PRIMARY KEY, " + SEND_OLDPIN + " TEXT, " + SEND_PROVIDER + " TEXT " + ") ";
        db.execSQL(CREATE_SEND_CREDIT_TABLE);
        // Seeding uses the same db handle because SQLiteOpenHelper rejects a call to
        // getWritableDatabase made from inside onCreate as a recursive open.
        assembleSendCredit(db);
    }

    /**
     * Empties the named table but keeps its schema. The name goes straight into the SQL, so it
     * must be one of the table names above. The removed seed rows return only when onCreate runs
     * again after a version change.
     */
    public void deleteTable(String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + table_name);
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

        // Every table is dropped before onCreate rebuilds them all, sendCredit included.
        // createTables issues plain CREATE TABLE for Credit, tableData and yourNumberTable, and
        // those statements throw if the tables still exist.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CREDIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE_NUMBER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROVIDER_META);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEND_CREDIT);
        // onCreate inserts the seed rows and the placeholder phone row again, so plans, providers
        // and pins added or edited at runtime do not survive the upgrade.
        onCreate(db);
    }

    /**
     * Creates and seeds five tables in a fixed order on the caller's handle. Only the meta and
     * user tables use IF NOT EXISTS; the other three use plain CREATE TABLE. A second call on the
     * same database therefore throws when it reaches Credit, after the meta table has already been
     * seeded a second time.
     */
    public void createTables(SQLiteDatabase db) {

        //create MetaProvider table
        String CREATE_PROVIDER_META_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROVIDER_META + " ("
                + META_ID + " INTEGER PRIMARY KEY, " + PROVIDER_META_NAME + " TEXT, " + PROVIDER_META_ID + " TEXT " + ") ";
        db.execSQL(CREATE_PROVIDER_META_TABLE);
        // Meta rows have no unique column, so each call here adds all five rows again.
        assembleProviderMeta(db);

        //create User table
        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ("
                + USER_ID + " INTEGER PRIMARY KEY, " + USER_NAME + " TEXT, " + USER_EMAIL + " TEXT, " + USER_PASSWORD + " TEXT " + ") ";
        db.execSQL(CREATE_USER_TABLE);

        //create providers table
        String CREATE_PROVIDERS_TABLE = "CREATE TABLE " + TABLE_CREDIT + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_PROVIDERNAME + " TEXT UNIQUE, " + COLUMN_PREFIX + " TEXT, "
                + COLUMN_SUFFIX + " TEXT, " + COLUMN_BALANCENUMBER + " TEXT, " + COLUMN_PROVIDERID + " TEXT, "
                + COLUMN_DATABALANCENUMBER + " TEXT, " + COLUMN_RECHARGELENGTH + " INT, " + " TEXT " + ")";
        // providerName is UNIQUE in this table, so a second provider with an existing name is not
        // stored.
        db.execSQL(CREATE_PROVIDERS_TABLE);
        assembleProviders(db);

        //create data bundle table
        String CREATE_DATA_BUNDLE_TABLE = "CREATE TABLE " + TABLE_DATA + " ("
                + DATA_ID + " INTEGER PRIMARY KEY, " + DATA_BUNDLE + " TEXT, " + DATA_COST + " TEXT, "
                + DATA_CALLNUMBER + " TEXT, " + DATA_TEXTNUMBER + " TEXT, " + DATA_TEXTTO + " TEXT, "
                + DATA_SPECIALMESSAGE + " TEXT, " + DATA_PROVIDERNAME + " TEXT, " + DATA_PROVIDERID + " TEXT " + ")";
        db.execSQL(CREATE_DATA_BUNDLE_TABLE);
        assemblePlan(db);

        //create phone number table
        String PHONE_NUMBER_TABLE = "CREATE TABLE " + TABLE_PHONE_NUMBER + " ("
                + NUMBER_ID + " INTEGER PRIMARY KEY, " + NUMBER_YOUR_NUMBER + " TEXT, " + NUMBER_IS_SET + " INT, "
                + NUMBER_PIN + " TEXT " + ")";
        db.execSQL(PHONE_NUMBER_TABLE);
        // This placeholder row gives the update methods a row to change. addPhoneNumber does not
        // write the pin, so the pin stays null until updatePhonePin runs.
        phoneNumber mobileNumber = new phoneNumber("empty", 0);
        addPhoneNumber(mobileNumber, db);
    }

    ////////////////// BEGIN META-PROVIDER /////////////////////

    public void insertProviderMetaData(ProviderMeta providerMeta, SQLiteDatabase db) {
        // Writes through the caller's handle and leaves it open, so it can be used from onCreate,
        // where the helper cannot open itself.
        ContentValues values = new ContentValues();
        values.put(PROVIDER_META_NAME, providerMeta.getProviderName());
        values.put(PROVIDER_META_ID, providerMeta.getProviderId());
        db.insert(TABLE_PROVIDER_META, null, values);
    }

    /**
     * Does the same insert as insertProviderMetaData on the helper's own writable database and
     * closes it afterwards, which means it cannot be called from onCreate or onUpgrade.
     */
    public void insertProviderMetaDataOutside(ProviderMeta providerMeta) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROVIDER_META_NAME, providerMeta.getProviderName());
        values.put(PROVIDER_META_ID, providerMeta.getProviderId());
        db.insert(TABLE_PROVIDER_META, null, values);
        db.close();
    }

    /**
     * Returns the name from the first meta row whose id column equals carrierId, or null when no
     * row matches.
     */
    public String findProviderMetaNameOf(String carrierId) {
        String query = "Select " + PROVIDER_META_NAME + " FROM " + TABLE_PROVIDER_META + " WHERE " + PROVIDER_META_ID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null carrierId into the four-letter text null. It is bound as a
        // plain value, so it matches none of the seeded rows.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(carrierId)});

        String carrierName = null;

        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            carrierName = cursor.getString(0);
            cursor.close();
        }
        db.close();
        cursor.close();
        return carrierName;
    }

    /**
     * Inserts five fixed rows, and two of them share the value MTN in the first argument. Nothing
     * here prevents repeated rows, so each call adds the five rows again.
     */
    public void assembleProviderMeta(SQLiteDatabase db) {
        ProviderMeta providerMeta;
        providerMeta = new ProviderMeta("MTN", "MTN Edge");
        insertProviderMetaData(providerMeta, db);

        providerMeta = new ProviderMeta("MTN", "MTN - NG");
        insertProviderMetaData(providerMeta, db);

        providerMeta = new ProviderMeta("Etisalat", "ETISALAT");
        insertProviderMetaData(providerMeta, db);

        providerMeta = new ProviderMeta("GLO", "GLO");
        insertProviderMetaData(providerMeta, db);

        providerMeta = new ProviderMeta("Airtel", "Airtel");
        insertProviderMetaData(providerMeta, db);
    }
    ////////////////// END META-PROVIDER /////////////////////

    // BEGIN USER
    public void insertUser(User user) {

        // The row id is fixed at 1, so the table holds at most one user. If a row already exists,
        // SQLiteDatabase.insert reports the primary-key conflict by returning -1 rather than
        // throwing, and the old user stays; updateUser is the way to change it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_ID, 1);
        values.put(USER_NAME, user.getUsername());
        values.put(USER_EMAIL, user.getEmail());
        values.put(USER_PASSWORD, user.getPassword());
        db.insert(TABLE_USER, null, values);
    }

    /**
     * Loads every row just to count them; returns true once at least one user row exists.
     */
    public boolean UserDataExists() {

        String countQuery = "SELECT  * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        if (cnt > 0)
            return true;
        else
            return false;
    }

    /**
     * insertUser is the only writer in this class and fixes the id at 1, so this returns 0 or 1.
     */
    public int getNumberOfUser() {
        String countQuery = "SELECT  * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public void updateUser(User user) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_NAME, user.getUsername());
        values.put(USER_EMAIL, user.getEmail());
        values.put(USER_PASSWORD, user.getPassword());

        // Only the row with id 1 is touched, matching insertUser. If no user was inserted, the
        // update changes nothing.
        String where = "_id=1";
        db.update(TABLE_USER, values, where, null);
    }

    public void deleteUser() {

        SQLiteDatabase db = this.getWritableDatabase();

        String where = "_id=1";
        // Removes the single user row, after which getUser returns null and UserDataExists returns
        // false.
        db.delete(TABLE_USER, where, null);
    }

    /**
     * Reads columns 1 to 3 by position, which follow the CREATE order of name, email and password;
     * returns null when the table is empty.
     */
    public User getUser() {

        String query = "Select * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        User myUser = new User();

        if (cursor.moveToFirst()) {
            myUser.setUsername(cursor.getString(1));
            myUser.setEmail(cursor.getString(2));
            myUser.setPassword(cursor.getString(3));
        } else {
            myUser = null;
        }
        cursor.close();
        db.close();
        return myUser;
    }
    // END USER

    //BEGIN phoneNumber
    public void updatePhonePin(phoneNumber phone) {

        // The null WHERE clause updates every row; with only the seeded row present, that is the
        // one stored number.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NUMBER_PIN, phone.getPin());
        db.update(TABLE_PHONE_NUMBER, values, null, null);

    }

    /**
     * Takes the caller's handle because createTables calls it during onCreate. The pin column is
     * not written, so it stays null.
     */
    public void addPhoneNumber(phoneNumber mobile, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(NUMBER_YOUR_NUMBER, mobile.getYourNumber());
        values.put(NUMBER_IS_SET, mobile.getIsNumberSet());

        db.insert(TABLE_PHONE_NUMBER, null, values);
    }

    /**
     * Like updatePhonePin, it has no WHERE clause, so it overwrites the number and the flag in
     * every row and leaves the pin unchanged.
     */
    public void updatePhoneNumber(phoneNumber mobile) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NUMBER_YOUR_NUMBER, mobile.getYourNumber());
        values.put(NUMBER_IS_SET, mobile.getIsNumberSet());
        db.update(TABLE_PHONE_NUMBER, values, null, null);
    }

    /**
     * Reads only the first row. The flag is read as text and parsed, so a stored 0 comes back as
     * the int 0; a row whose flag is NULL would make parseInt throw NumberFormatException.
     */
    public phoneNumber getPhoneNumber() {

        String query = "Select * FROM " + TABLE_PHONE_NUMBER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        phoneNumber myPhone = new phoneNumber();

        if (cursor.moveToFirst()) {
            myPhone.setId(cursor.getString(0));
            myPhone.setYourNumber(cursor.getString(1));
            myPhone.setIsNumberSet(Integer.parseInt(cursor.getString(2)));
            myPhone.setPin(cursor.getString(3));
        } else {
            myPhone = null;
        }
        cursor.close();
        db.close();
        return myPhone;
    }

    /**
     * Counts the phone rows. createTables inserts one placeholder, so a freshly created database
     * gives 1.
     */
    public int getProfilesCount() {

        String countQuery = "SELECT  * FROM " + TABLE_PHONE_NUMBER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }
    //END phoneNumber

    //BEGIN Send Credit
    public void addSendCreditProvider(SendCreditVariables provider, SQLiteDatabase db) {

        // The id comes from the object rather than from SQLite. A repeated non-null id conflicts
        // with the primary key, so insert returns -1 and the row is not stored.
        ContentValues values = new ContentValues();
        values.put(SEND_ID, provider.getSendCreditId());
        values.put(SEND_OLDPIN, provider.getOldPin());
        values.put(SEND_PROVIDER, provider.getProvider());

        db.insert(TABLE_SEND_CREDIT, null, values);
    }

    /**
     * Returns the provider column of every sendCredit row in cursor order, with duplicates kept.
     */
    public List<String> getSendCreditProviders() {
        return getNamesList(SEND_PROVIDER, TABLE_SEND_CREDIT);
    }

    /**
     * Seeds four fixed transfer entries, each built from two strings through addSendCreditProvider
     * on the onCreate handle. getPinFromProvider must be given the exact provider text stored
     * here.
     */
    public void assembleSendCredit(SQLiteDatabase db) {
        SendCreditVariables creditVariables;
        creditVariables = new SendCreditVariables("MTN to MTN", "0000");
        addSendCreditProvider(creditVariables, db);

        creditVariables = new SendCreditVariables("Glo to Glo", "00000");
        addSendCreditProvider(creditVariables, db);

        creditVariables = new SendCreditVariables("Airtel to Airtel", "1234");
        addSendCreditProvider(creditVariables, db);

        creditVariables = new SendCreditVariables("Etisalat to Etisalat", "0000");
        addSendCreditProvider(creditVariables, db);
    }

    /**
     * Returns the first row whose provider equals providerName, with id, pin and provider filled
     * in column order, or null when none matches. It closes the helper's database before
     * returning.
     */
    public SendCreditVariables getPinFromProvider(String providerName) {

        String query = "Select * FROM " + TABLE_SEND_CREDIT + " WHERE " + SEND_PROVIDER + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(providerName)});

        SendCreditVariables creditVariables = new SendCreditVariables();

        if (cursor.moveToFirst()) {
            creditVariables.setSendCreditId(cursor.getString(0));
            creditVariables.setOldPin(cursor.getString(1));
            creditVariables.setProvider(cursor.getString(2));
        } else {
            creditVariables = null;
        }
        cursor.close();
        db.close();
        return creditVariables;
    }

    /**
     * Reads the row first to get its id, then rewrites all three columns of that row with the new
     * pin. provider must match a stored row: for an unknown name the lookup returns null, and
     * setOldPin then throws NullPointerException.
     */
    public void editPinInDatabase(String newPin, String provider) {

        SendCreditVariables variables = getPinFromProvider(provider);
        variables.setOldPin(newPin);

        ContentValues values = new ContentValues();
        values.put(SEND_ID, variables.getSendCreditId());
        values.put(SEND_OLDPIN, variables.getOldPin());
        values.put(SEND_PROVIDER, variables.getProvider());
        String where = "_id=" + variables.getSendCreditId();

        // getPinFromProvider closed the database, so this call opens it again.
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_SEND_CREDIT, values, where, null);
        db.close();
    }
    //END Send Credit

    ////////////////// BEGIN DATA PLAN /////////////////////
    //BEGIN Plan
    public List<String> getListOfDataProviders() {

        // Collects the distinct provider names of tableData in the order the cursor returns them.
        // For example, rows MTN, MTN, GLO give the list [MTN, GLO].
        List<String> return_list = new ArrayList<>();

        String query = "SELECT " + DATA_PROVIDERNAME + " FROM " + TABLE_DATA;
        Cursor cursor = this.getWritableDatabase().rawQuery(query, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // inArray trims the entries already in the list but not the cursor value. A name
                // with surrounding spaces therefore never matches its own earlier entry and is
                // added again each time it appears.
                if (!inArray(return_list, cursor.getString(0)))
                    return_list.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return return_list;
    }

    public Plan findPlan(String dataBundle, String providerName) {

        // Both conditions are needed because nothing makes bundle text unique, and the same bundle
        // can be stored under several providers.
        String query = "Select * FROM " + TABLE_DATA + " WHERE " + DATA_BUNDLE + " = ? AND "
                + DATA_PROVIDERNAME + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(dataBundle), String.valueOf(providerName)});

        Plan plan = new Plan();

        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            // Columns are read by position 0 to 8 in CREATE order, and the id is parsed from its
            // text form.
            plan.setId(Integer.parseInt(cursor.getString(0)));
            plan.setBundle(cursor.getString(1));
            plan.setCost(cursor.getString(2));
            plan.setCallNumber(cursor.getString(3));
            plan.setTextNumber(cursor.getString(4));
            plan.setTextTo(cursor.getString(5));
            plan.setSpecialMessage(cursor.getString(6));
            plan.setProviderName(cursor.getString(7));
            plan.setProviderID(cursor.getString(8));
        } else {
            plan = null;
        }
        cursor.close();
        db.close();
        return plan;
    }

    /**
     * Returns every bundle stored for the provider, with duplicates kept, or an empty list when
     * the name matches nothing.
     */
    public List<String> getPlanList(String providerName) {

        List<String> plans = new ArrayList<>();
        String query = "Select " + DATA_BUNDLE + " FROM " + TABLE_DATA + " WHERE " + DATA_PROVIDERNAME + " = ?";
        Cursor cursor = this.getWritableDatabase().rawQuery(query, new String[]{String.valueOf(providerName)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(0);
                plans.add(name);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return plans;
    }

    /**
     * Runs only from createTables with the onCreate handle. tableData has no unique column, so
     * these rows are inserted once each time the table is created, grouped by provider in the
     * order written here.
     */
    private void assemblePlan(SQLiteDatabase db) {
        Plan plan;
        plan = new Plan("10MB", "100 Naira", "*104#", "104", "131", "Valid for 24Hrs", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("25MB", "150 Naira", "*112#", "112", "131", "Valid for 24Hrs", "MTN", "EDGE");
        addPlan(plan, db);

        plan = new Plan("50MB", "200 Naira", "*113#", "113", "131", "Valid for 24Hrs", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("20mins + 15MB + 35 SMS", "250 Naira", "", "SPD", "131", "Valid for 24Hrs", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("150MB", "500 Naira", "*103#", "103", "131", "Valid for 7 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("260MB", "1000 Naira", "*106#", "106", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("325MB", "1300 Naira", "*109#", "109", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("750MB", "2000 Naira", "*110#", "110", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("1.5GB", "3500 Naira", "*111#", "111", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("2015MB", "2015 Naira", "", "SPB", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("100Mins + 100SMS + 300MB", "2015 Naira", "", "SPM", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("4.5GB Night plan (9PM-6AM)", "2500 Naira", "*102#", "102", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("4.5GB", "6500 Naira", "*129#", "129", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("7.5GB", "8000 Naira", "*101#", "101", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

        plan = new Plan("4.5GB (1.5GB day 6.01am-8.59pm and 3GB  night 9pm-6am)", "2500 Naira", "*120#", "120", "131", "Valid for 30 Days", "MTN", "MTN - NG");
        addPlan(plan, db);

//Airtel
        plan = new Plan("4MB", "50 Naira", "*141*11*9#", "", "", "Valid for 1 day", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("10MB", "100 Naira", "*141*11*1#", "", "", "Valid for 1 day", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("25MB", "200 Naira", "*141*11*8#", "", "", "Valid for 3 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("50MB", "300 Naira", "*141*11*2#", "", "", "Valid for 7 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("80MB", "500 Naira", "*141*11*3#", "", "", "Valid for 14 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("125MB", "786 Naira", "*141*11*786#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("150MB", "500 Naira", "*141*12*5#", "", "", "Valid for 24 hours", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("200MB", "1,000 Naira", "*141*11*4#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("250MB", "1,300 Naira", "*141*11*5#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("500MB", "2,000 Naira", "*141*11*6#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("1GB", "3,000 Naira", "*141*11*7#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("3GB", "5,000 Naira", "*141*12*1#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("5GB", "8,000 Naira", "*141*12*2#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("10GB", "15,000 Naira", "*141*12*3#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("15GB", "22,000 Naira", "*141*12*7#", "", "", "Valid for 30 days", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("3GB At Night(Off Peak)", "2,500 Naira", "*141*12*4#", "", "", "Valid for 30 days. At Night(Off Peak)", "Airtel", "Airtel");
        addPlan(plan, db);

        plan = new Plan("3GB Only On Weekends", "3,000 Naira", "*141*12*6#", "", "", "Valid for 30 days. Only On Weekends", "Airtel", "Airtel");
        addPlan(plan, db);

//GLO
        plan = new Plan("195MB", "500 Naira", "*127*3#", "10", "127", "Valid for 1 Day", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("20MB", "100 Naira", "*127*51#", "51", "127", "Valid for 1 Day", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("50MB", "200 Naira", "*127*56#", "56", "127", "Valid for 3 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("65MB", "400 Naira", "*127*52#", "52", "127", "Valid for 7 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("150MB", "500 Naira", "*127*57#", "57", "127", "Valid for 7 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("300MB", "1,000 Naira", "*127*53#", "53", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("853MB", "2,000 Naira", "*127*55#", "55", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("1.5GB", "3,000 Naira", "*127*54#", "54", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("4GB", "5,000 Naira", "*127*2#", "11", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("8GB", "8,000 Naira", "*127*1#", "12", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("11GB", "10,000 Naira", "*127*11#", "15", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("17GB", "15,000 Naira", "*127*12#", "16", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

        plan = new Plan("21GB", "18,000 Naira", "*127*13#", "17", "127", "Valid for 30 Days", "GLO", "GLO");
        addPlan(plan, db);

//ETISALAT
        plan = new Plan("2GB", "2,000 Naira", "*229*2*8#", "AND2", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("3GB", "4,000 Naira", "*229*2*4#", "MB4", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("3GB Night & weekend", "4,000 Naira", "*229*3*3#", "MB7", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("5GB", "6,500 Naira", "*229*2*3#", "MB5", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("8GB", "8,000 Naira", "*229*2*5#", "MB6", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("10GB", "10,000 Naira", "*229*4*1#", "SM1", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("15GB", "15,000 Naira", "*229*4*2#", "SM2", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("20GB", "18,000 Naira", "*229*4*3#", "SM3", "229", "Valid for 30 Days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("10MB Daily", "100 Naira", "*229*3*1#", "MI1", "229", " Expires midnight. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("50MB Weekly", "500 Naira", "*229*3*4#", "MI2", "229", "Valid for 7 days (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("30GB Quarterly plan", "27,500 Naira", "*229*5*1#", "4M", "229", "Valid for 90 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("60GB bi-annual plan", "55,000 Naira", "*229*5*2#", "6M", "229", "Valid for 120 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("100GB Plan", "84,992 Naira", "*229*4*5#", "SM5", "229", "Valid for 30 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("120GB annual plan", "110,000 Naira", "*229*5*3#", "12M", "229", "Valid for 365 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("3GB Smartphone plan +30% extra data", "4,000 Naira", "*229*2*44#", "smartc", "8183", "Valid for 30 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("5GB Smartphone plan +30% extra data", "6,500 Naira", "*229*2*33#", "smartd", "8183", "Valid for 30 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);

        plan = new Plan("8GB Smartphone plan +30% extra data", "8,000 Naira", "*229*2*55#", "smarte", "8183", "Valid for 30 days. (NOTE: auto-renewal & data rollover apply after expiry)", "Etisalat", "ETISALAT");
        addPlan(plan, db);
    }

    /**
     * True when any trimmed entry equals item. An empty list always gives false.
     */
    public boolean inArray(List<String> myList, String item) {
        // For example, with the list entry " MTN", the item "MTN" matches because the entry is
        // trimmed, while the item " MTN" does not, because item itself is never trimmed.
        boolean found = false;
        for (String listItem : myList) {
            if (listItem.trim().equals(item)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the first plan row for the provider in cursor order, or null; any other plans of
     * that provider are ignored.
     */
    public Plan findPlanFromName(String providerName) {

        String query = "Select * FROM " + TABLE_DATA + " WHERE "
                + DATA_PROVIDERNAME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(providerName)});
        Plan plan = new Plan();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            plan.setId(Integer.parseInt(cursor.getString(0)));
            plan.setBundle(cursor.getString(1));
            plan.setCost(cursor.getString(2));
            plan.setCallNumber(cursor.getString(3));
            plan.setTextNumber(cursor.getString(4));
            plan.setTextTo(cursor.getString(5));
            plan.setSpecialMessage(cursor.getString(6));
            plan.setProviderName(cursor.getString(7));
            plan.setProviderID(cursor.getString(8));
        } else {
            plan = null;
        }
        cursor.close();
        db.close();
        return plan;
    }

    /**
     * Works on the caller's handle so it can be used during onCreate. The id column is omitted, so
     * SQLite assigns the next rowid.
     */
    public void addPlan(Plan plan, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(DATA_BUNDLE, plan.getBundle());
        values.put(DATA_COST, plan.getCost());
        values.put(DATA_CALLNUMBER, plan.getCallNumber());
        values.put(DATA_TEXTNUMBER, plan.getTextNumber());
        values.put(DATA_TEXTTO, plan.getTextTo());
        values.put(DATA_SPECIALMESSAGE, plan.getSpecialMessage());
        values.put(DATA_PROVIDERNAME, plan.getProviderName());
        values.put(DATA_PROVIDERID, plan.getProviderID());
        db.insert(TABLE_DATA, null, values);
    }

    /**
     * Writes the same row layout as addPlan on the helper's own database and closes it after the
     * insert.
     */
    public void addPlanOutside(Plan plan) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DATA_BUNDLE, plan.getBundle());
        values.put(DATA_COST, plan.getCost());
        values.put(DATA_CALLNUMBER, plan.getCallNumber());
        values.put(DATA_TEXTNUMBER, plan.getTextNumber());
        values.put(DATA_TEXTTO, plan.getTextTo());
        values.put(DATA_SPECIALMESSAGE, plan.getSpecialMessage());
        values.put(DATA_PROVIDERNAME, plan.getProviderName());
        values.put(DATA_PROVIDERID, plan.getProviderID());
        db.insert(TABLE_DATA, null, values);
        db.close();
    }

    /**
     * Returns one column from every row, with duplicates and nulls included. Both names are
     * concatenated into the SQL, so only the table and column constants above should be passed.
     */
    private List<String> getNamesList(String column_name, String table_name) {

        List<String> return_list = new ArrayList<>();
        String query = "select " + column_name + " from " + table_name;
        Cursor cursor = this.getWritableDatabase().rawQuery(query, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(0);
                return_list.add(name);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return return_list;
    }
    ////////////////// END DATA PLAN /////////////////////

    ////////////////// BEGIN RECHARGE PART /////////////////////
    //BEGIN provider
    public List<String> getProviderNameList() {
        return getNamesList(COLUMN_PROVIDERNAME, TABLE_CREDIT);
    }

    /**
     * Seeds four carriers through addProvider on the onCreate handle. Because providerName is
     * UNIQUE, a name repeated among these would leave the later row unstored.
     */
    public void assembleProviders(SQLiteDatabase db) {
        provider provides;
        provides = new provider("MTN", "*555*", "#", "*556#", "MTN - NG", "*559#, 2, 131",16);
        addProvider(provides, db);

        provides = new provider("GLO", "*123*", "#", "#124#", "GLO", "null, info, 777",15);
        addProvider(provides, db);

        provides = new provider("Etisalat", "*222*", "#", "*232#", "ETISALAT", "*228#, null, null",15);
        addProvider(provides, db);

        provides = new provider("Airtel", "*126*", "#", "*123#", "Airtel", "*223#, null, null",16);
        addProvider(provides, db);
    }

    /**
     * Omits the id so that SQLite assigns it. A name already in the table makes insert return -1,
     * and nothing is stored.
     */
    public void addProvider(provider providerInfo, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROVIDERNAME, providerInfo.getProviderName());
        values.put(COLUMN_PREFIX, providerInfo.getPrefix());
        values.put(COLUMN_SUFFIX, providerInfo.getSuffix());
        values.put(COLUMN_BALANCENUMBER, providerInfo.getBalanceNumber());
        values.put(COLUMN_PROVIDERID, providerInfo.getProviderID());
        values.put(COLUMN_DATABALANCENUMBER, providerInfo.getDataBalanceNumber());
        values.put(COLUMN_RECHARGELENGTH, providerInfo.getRechargeLength());
        db.insert(TABLE_CREDIT, null, values);
    }

    /**
     * Opens and closes the helper's own database, so it serves callers outside onCreate. As in
     * addProvider, a duplicate name is dropped without an exception.
     */
    public void addProviderOutside(provider providerInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROVIDERNAME, providerInfo.getProviderName());
        values.put(COLUMN_PREFIX, providerInfo.getPrefix());
        values.put(COLUMN_SUFFIX, providerInfo.getSuffix());
        values.put(COLUMN_BALANCENUMBER, providerInfo.getBalanceNumber());
        values.put(COLUMN_PROVIDERID, providerInfo.getProviderID());
        values.put(COLUMN_DATABALANCENUMBER, providerInfo.getDataBalanceNumber());
        values.put(COLUMN_RECHARGELENGTH, providerInfo.getRechargeLength());
        db.insert(TABLE_CREDIT, null, values);
        db.close();
    }

    /**
     * Looks the carrier up by its unique name, so at most one row can match; returns null when
     * none does.
     */
    public provider findProvider(String providerName) {

        String query = "Select * FROM " + TABLE_CREDIT + " WHERE "
                + COLUMN_PROVIDERNAME + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(providerName)});

        provider prov = new provider();

        if (cursor.moveToFirst()) {
            prov = getColumnValues(prov, cursor);
        } else {
            prov = null;
        }
        cursor.close();
        db.close();
        return prov;
    }

    /**
     * Searches the providerID column, which has no unique constraint, so only the first matching
     * row is returned.
     */
    public provider findProviderCarrier(String carrier) {
        String query = "Select * FROM " + TABLE_CREDIT + " WHERE "
                + COLUMN_PROVIDERID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(carrier)});

        provider prov = new provider();

        if (cursor.moveToFirst()) {
            prov = getColumnValues(prov, cursor);
        } else {
            prov = null;
        }
        cursor.close();
        db.close();
        return prov;
    }

    /**
     * Fills prov from the cursor's first row whatever the cursor's current position, and returns
     * the same object. The indexes follow CREATE_PROVIDERS_TABLE; the id is parsed from its text
     * form, while the recharge length is read directly as an int.
     */
    public provider getColumnValues(provider prov, Cursor cursor) {

        cursor.moveToFirst();
        prov.setID(Integer.parseInt(cursor.getString(0)));
        prov.setProviderName(cursor.getString(1));
        prov.setPrefix(cursor.getString(2));
        prov.setSuffix(cursor.getString(3));
        prov.setBalanceNumber(cursor.getString(4));
        prov.setProviderID(cursor.getString(5));
        prov.setDataBalanceNumber(cursor.getString(6));
        prov.setRechargeLength(cursor.getInt(7));
        return prov;
    }
}
