// Stand-in for LitePal (not served by the registry), written from this app's calls: only the members it uses.
package org.litepal;

/**
 * A database that LitePal.use can switch to. It keeps the version and the class list of
 * assets/litepal.xml and only changes the file name.
 */
public class LitePalDB {

    final String dbName;

    private LitePalDB(String dbName) {
        this.dbName = dbName;
    }

    public static LitePalDB fromDefault(String dbName) {
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalArgumentException("LitePalDB needs a database name");
        }
        return new LitePalDB(dbName.trim());
    }
}
