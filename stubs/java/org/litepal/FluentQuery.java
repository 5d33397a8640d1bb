// Stand-in for LitePal (not served by the registry), written from this app's calls: only the members it uses.
package org.litepal;

import org.litepal.crud.LitePalStore;

import java.util.List;

/**
 * A query built by LitePal.where: the first condition is the SQL where clause with ? marks, the
 * rest are its arguments, bound as SQL parameters.
 */
public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Every matching row, in the order they were saved. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions, "id asc", null);
    }

    /** The last saved matching row, or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = LitePalStore.find(modelClass, conditions, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
