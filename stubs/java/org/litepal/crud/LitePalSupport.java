// Stand-in for LitePal (not served by the registry), written from this app's calls: only the members it uses.
package org.litepal.crud;

/**
 * Base class of the stored models. A saved model remembers its row id (the table's "id" column),
 * so a later save() updates that row and delete() removes it.
 */
public class LitePalSupport {

    /** Row id, 0 while unsaved. Transient so Gson leaves it out of request bodies. */
    transient long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row when already saved. False if it could not be stored. */
    public boolean save() {
        return LitePalStore.save(this);
    }

    /**
     * Updates every row matching the conditions with this model's values, or inserts it when none
     * matches (or no condition is given). False if it could not be stored.
     */
    public boolean saveOrUpdate(String... conditions) {
        return LitePalStore.saveOrUpdate(this, conditions);
    }

    /** Deletes this model's row; returns the number of rows deleted (0 when never saved). */
    public int delete() {
        return LitePalStore.delete(this);
    }
}
