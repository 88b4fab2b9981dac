/*
 * Runs MyDBHandler on Robolectric's SQLite. The user table keeps a single row that updates replace
 * in place. The phone number row starts with seeded values and is changed through two separate
 * updates. An existing database file with a different version is rebuilt with its seeded provider
 * lists. Each test starts from a fresh application, so the only data present is what the handler
 * seeds.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored user profile and phone number, and the tables after an app update. */
@RunWith(RobolectricTestRunner.class)
public class MyDBHandlerTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a User through its setters, since the empty constructor leaves every field null.
     */
    static User user(String name, String email, String password) {
        User user = new User();
        user.setUsername(name);
        user.setEmail(email);
        user.setPassword(password);
        return user;
    }

    @Test
    public void userProfileKeepsOneRow() {
        MyDBHandler db = new MyDBHandler(context, null, null, 1);
        assertFalse(db.UserDataExists());
        assertNull(db.getUser());

        db.insertUser(user("ada", "ada@mail.example", "secret"));
        // The second insert has no effect while a row already exists: the count stays one and the
        // first email remains.
        db.insertUser(user("bola", "bola@mail.example", "other"));
        assertTrue(db.UserDataExists());
        assertEquals(1, db.getNumberOfUser());
        assertEquals("ada@mail.example", db.getUser().getEmail());

        // The update rewrites the single stored row in place; the email and password read back
        // changed and the count is not raised.
        db.updateUser(user("ada", "ada@new.example", "changed"));
        User stored = db.getUser();
        assertEquals("ada", stored.getUsername());
        assertEquals("ada@new.example", stored.getEmail());
        assertEquals("changed", stored.getPassword());

        db.deleteUser();
        assertEquals(0, db.getNumberOfUser());
    }

    @Test
    public void phoneNumberStartsSeededAndChanges() {
        MyDBHandler db = new MyDBHandler(context, null, null, 1);
        phoneNumber phone = db.getPhoneNumber();
        // The seeded row holds the word "empty", a zero set flag and no pin.
        assertEquals("empty", phone.getYourNumber());
        assertEquals(0, phone.getIsNumberSet());
        assertNull(phone.getPin());

        // The number and set flag are written by one call and the pin by another, each through its
        // own phoneNumber constructor. Both land on the same single row, as the count of one
        // shows.
        db.updatePhoneNumber(new phoneNumber("08031234567", 1));
        db.updatePhonePin(new phoneNumber("08031234567", "1234"));
        phone = db.getPhoneNumber();
        assertEquals("08031234567", phone.getYourNumber());
        assertEquals(1, phone.getIsNumberSet());
        assertEquals("1234", phone.getPin());
        assertEquals(1, db.getProfilesCount());
    }

    @Test
    public void upgradeFromEarlierVersionRebuildsEveryTable() {
        // A file is made by hand under the handler's database name with version 87, which differs
        // from the 1 the handler is given, so opening it goes through the version change.
        File path = context.getDatabasePath("providerDB.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.setVersion(87);
        old.close();

        MyDBHandler db = new MyDBHandler(context, null, null, 1);
        // Both seeded lists read back in full, which shows the tables were recreated and filled
        // again rather than left as in the old file.
        assertEquals("[MTN to MTN, Glo to Glo, Airtel to Airtel, Etisalat to Etisalat]",
                db.getSendCreditProviders().toString());
        assertEquals("[Airtel, Etisalat, GLO, MTN]", db.getProviderNameList().toString());
    }
}
