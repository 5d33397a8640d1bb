// Stand-in for LitePal (not served by the registry), written from this app's calls: only the members it uses.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

import java.util.Collection;
import java.util.List;

/**
 * Static entry points. Tables come from the classes listed in assets/litepal.xml and live in an
 * SQLite database opened through SQLiteOpenHelper. initialize(Context) must run first (in the
 * Application's onCreate).
 */
public class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    /** Switches every later call to the given database (created on first use). */
    public static void use(LitePalDB litePalDB) {
        LitePalStore.use(litePalDB.dbName);
    }

    /** Closes the database if it is the one in use and deletes its file. */
    public static boolean deleteDatabase(String dbName) {
        return LitePalStore.deleteDatabase(dbName);
    }

    /** where("col = ? and col2 = ?", arg1, arg2): the values are bound as SQL parameters. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.find(modelClass, null, "id asc", null);
    }

    /** Deletes the rows matching the conditions (all rows when none are given); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    /** Saves (inserts or updates) every model in one transaction; false and nothing kept on failure. */
    public static <T extends org.litepal.crud.LitePalSupport> boolean saveAll(Collection<T> collection) {
        return LitePalStore.saveAll(collection);
    }
}
