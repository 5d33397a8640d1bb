// Stand-in for LitePal (not served by the registry), written from this app's calls: only the members it uses.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The storage behind LitePal and LitePalSupport (internal to this stand-in).
 * <ul>
 * <li>assets/litepal.xml gives the database name, its version and the model classes
 * (&lt;dbname value/&gt;, &lt;version value/&gt;, &lt;list&gt;&lt;mapping class/&gt;&lt;/list&gt;).</li>
 * <li>A model's table is named after its simple class name. Its columns are the non-static,
 * non-transient fields of the class and its superclasses up to LitePalSupport whose type is
 * String, a primitive or boxed int/long/short/float/double/boolean, Date or byte[], named by the
 * field name in lower case; @Column(ignore = true) fields are left out. The "id" column holds
 * the row id (LitePalSupport.baseObjId).</li>
 * <li>Collection fields of those types (List&lt;String&gt; ...) go to a table
 * "&lt;table&gt;_&lt;field&gt;" with the element column and "&lt;table&gt;_id".</li>
 * <li>Two classes with the same simple name share one table holding both column sets.</li>
 * <li>A grown version adds the missing tables and columns. A class missing from litepal.xml
 * gets its table when first used.</li>
 * </ul>
 */
public final class LitePalStore {

    private static final String TAG = "LitePal";

    private static Context appContext;
    private static Config config;
    /** File name chosen by LitePal.use, null for the one in litepal.xml. */
    private static String usedDbName;
    private static Helper helper;
    private static final Map<Class<?>, ModelInfo> MODELS = new HashMap<>();

    private LitePalStore() {
    }

    // ---------------------------------------------------------------- database selection

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (helper != null) {
            helper.close();
            helper = null;
        }
        usedDbName = null;
    }

    public static synchronized void use(String dbName) {
        String name = fileName(dbName);
        if (helper != null && !helper.name.equals(name)) {
            helper.close();
            helper = null;
        }
        usedDbName = name;
    }

    public static synchronized boolean deleteDatabase(String dbName) {
        Context ctx = context();
        String name = fileName(dbName);
        if (helper != null && helper.name.equals(name)) {
            helper.close();
            helper = null;
        }
        return ctx.deleteDatabase(name);
    }

    private static String fileName(String dbName) {
        String name = dbName.trim();
        return name.endsWith(".db") ? name : name + ".db";
    }

    private static Context context() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) must be called first");
        }
        return appContext;
    }

    private static SQLiteDatabase db(ModelInfo model) {
        Helper h;
        SQLiteDatabase db;
        synchronized (LitePalStore.class) {
            if (helper == null) {
                if (config == null) {
                    config = Config.read(context());
                }
                String name = usedDbName != null ? usedDbName : fileName(config.dbName);
                helper = new Helper(context(), name, config);
            }
            h = helper;
            db = h.getWritableDatabase();
        }
        if (!h.checked.contains(model.type)) {
            if (!h.config.classNames.contains(model.type.getName())) {
                ensureTables(db, Collections.singletonList(model));
            }
            h.checked.add(model.type);
        }
        return db;
    }

    // ---------------------------------------------------------------- operations

    public static <T> List<T> find(Class<T> type, String[] conditions, String orderBy, String limit) {
        ModelInfo model = model(type);
        SQLiteDatabase db = db(model);
        String where = whereClause(conditions);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(model.table));
        if (where != null) sql.append(" WHERE (").append(where).append(')');
        sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql.toString(), whereArgs(conditions))) {
            Map<String, Integer> index = columnIndex(cursor);
            Integer idIndex = index.get("id");
            while (cursor.moveToNext()) {
                T row = type.cast(model.newInstance());
                LitePalSupport support = (LitePalSupport) row;
                support.baseObjId = cursor.getLong(idIndex);
                for (Field f : model.columns) {
                    Integer i = index.get(columnName(f));
                    if (i == null) continue;
                    Object value = read(cursor, i, f.getType());
                    if (value == null && f.getType().isPrimitive()) continue;
                    setField(f, row, value);
                }
                result.add(row);
            }
        }
        for (T row : result) {
            readGenerics(db, model, (LitePalSupport) row);
        }
        return result;
    }

    public static int deleteAll(Class<?> type, String[] conditions) {
        ModelInfo model = model(type);
        SQLiteDatabase db = db(model);
        String where = whereClause(conditions);
        String[] args = whereArgs(conditions);
        db.beginTransaction();
        try {
            if (!model.generics.isEmpty()) {
                if (where == null) {
                    for (Field g : model.generics) {
                        db.execSQL("DELETE FROM " + q(genericTable(model, g)));
                    }
                } else {
                    for (long id : ids(db, model, where, args)) {
                        deleteGenerics(db, model, id);
                    }
                }
            }
            String sql = "DELETE FROM " + q(model.table) + (where == null ? "" : " WHERE (" + where + ")");
            SQLiteStatement st = db.compileStatement(sql);
            try {
                if (args != null) st.bindAllArgsAsStrings(args);
                int rows = st.executeUpdateDelete();
                db.setTransactionSuccessful();
                return rows;
            } finally {
                st.close();
            }
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return true;
        List<T> models = new ArrayList<>(collection);
        long[] oldIds = new long[models.size()];
        for (int i = 0; i < oldIds.length; i++) oldIds[i] = models.get(i).baseObjId;
        try {
            SQLiteDatabase db = db(model(models.get(0).getClass()));
            db.beginTransaction();
            try {
                for (T m : models) {
                    ModelInfo info = model(m.getClass());
                    db(info);
                    write(db, info, m);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            for (int i = 0; i < oldIds.length; i++) models.get(i).baseObjId = oldIds[i];
            Log.e(TAG, "saveAll failed", e);
            return false;
        }
    }

    static boolean save(LitePalSupport m) {
        long oldId = m.baseObjId;
        try {
            ModelInfo info = model(m.getClass());
            SQLiteDatabase db = db(info);
            db.beginTransaction();
            try {
                write(db, info, m);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            m.baseObjId = oldId;
            Log.e(TAG, "save failed: " + m.getClass().getName(), e);
            return false;
        }
    }

    static boolean saveOrUpdate(LitePalSupport m, String[] conditions) {
        String where = whereClause(conditions);
        if (where == null) return save(m);
        String[] args = whereArgs(conditions);
        long oldId = m.baseObjId;
        try {
            ModelInfo info = model(m.getClass());
            SQLiteDatabase db = db(info);
            db.beginTransaction();
            try {
                List<Long> ids = ids(db, info, where, args);
                if (ids.isEmpty()) {
                    write(db, info, m);
                } else {
                    for (long id : ids) {
                        m.baseObjId = id;
                        write(db, info, m);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            m.baseObjId = oldId;
            Log.e(TAG, "saveOrUpdate failed: " + m.getClass().getName(), e);
            return false;
        }
    }

    static int delete(LitePalSupport m) {
        if (m.baseObjId <= 0) return 0;
        ModelInfo info = model(m.getClass());
        SQLiteDatabase db = db(info);
        db.beginTransaction();
        try {
            deleteGenerics(db, info, m.baseObjId);
            SQLiteStatement st = db.compileStatement("DELETE FROM " + q(info.table) + " WHERE id = ?");
            int rows;
            try {
                st.bindLong(1, m.baseObjId);
                rows = st.executeUpdateDelete();
            } finally {
                st.close();
            }
            db.setTransactionSuccessful();
            m.baseObjId = 0;
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- rows

    /** Updates the model's row when it is saved and the row still exists, else inserts it. */
    private static void write(SQLiteDatabase db, ModelInfo info, LitePalSupport m) {
        for (Field f : info.notNull) {
            if (getField(f, m) == null) {
                throw new IllegalStateException("column " + columnName(f) + " of " + info.table + " may not be null");
            }
        }
        boolean updated = false;
        if (m.baseObjId > 0) {
            if (info.columns.isEmpty()) {
                updated = exists(db, info, m.baseObjId);
            } else {
                StringBuilder sql = new StringBuilder("UPDATE ").append(q(info.table)).append(" SET ");
                for (int i = 0; i < info.columns.size(); i++) {
                    if (i > 0) sql.append(", ");
                    sql.append(q(columnName(info.columns.get(i)))).append(" = ?");
                }
                sql.append(" WHERE id = ?");
                SQLiteStatement st = db.compileStatement(sql.toString());
                try {
                    int n = bindColumns(st, info, m);
                    st.bindLong(n + 1, m.baseObjId);
                    updated = st.executeUpdateDelete() > 0;
                } finally {
                    st.close();
                }
            }
        }
        if (!updated) {
            String sql;
            if (info.columns.isEmpty()) {
                sql = "INSERT INTO " + q(info.table) + " DEFAULT VALUES";
            } else {
                StringBuilder cols = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                for (int i = 0; i < info.columns.size(); i++) {
                    if (i > 0) {
                        cols.append(", ");
                        marks.append(", ");
                    }
                    cols.append(q(columnName(info.columns.get(i))));
                    marks.append('?');
                }
                sql = "INSERT INTO " + q(info.table) + " (" + cols + ") VALUES (" + marks + ")";
            }
            SQLiteStatement st = db.compileStatement(sql);
            try {
                bindColumns(st, info, m);
                long id = st.executeInsert();
                if (id <= 0) throw new IllegalStateException("insert into " + info.table + " failed");
                m.baseObjId = id;
            } finally {
                st.close();
            }
        }
        writeGenerics(db, info, m);
    }

    private static boolean exists(SQLiteDatabase db, ModelInfo info, long id) {
        try (Cursor c = db.rawQuery("SELECT id FROM " + q(info.table) + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst();
        }
    }

    private static int bindColumns(SQLiteStatement st, ModelInfo info, LitePalSupport m) {
        int i = 0;
        for (Field f : info.columns) {
            bind(st, ++i, getField(f, m));
        }
        return i;
    }

    private static List<Long> ids(SQLiteDatabase db, ModelInfo info, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        String sql = "SELECT id FROM " + q(info.table) + " WHERE (" + where + ") ORDER BY id";
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    private static void writeGenerics(SQLiteDatabase db, ModelInfo info, LitePalSupport m) {
        if (info.generics.isEmpty()) return;
        deleteGenerics(db, info, m.baseObjId);
        for (Field g : info.generics) {
            Collection<?> values = (Collection<?>) getField(g, m);
            if (values == null) continue;
            SQLiteStatement st = db.compileStatement("INSERT INTO " + q(genericTable(info, g)) + " ("
                    + q(columnName(g)) + ", " + q(foreignKey(info)) + ") VALUES (?, ?)");
            try {
                for (Object v : values) {
                    st.clearBindings();
                    bind(st, 1, v);
                    st.bindLong(2, m.baseObjId);
                    st.executeInsert();
                }
            } finally {
                st.close();
            }
        }
    }

    private static void readGenerics(SQLiteDatabase db, ModelInfo info, LitePalSupport m) {
        for (Field g : info.generics) {
            Class<?> element = elementType(g);
            String sql = "SELECT " + q(columnName(g)) + " FROM " + q(genericTable(info, g))
                    + " WHERE " + q(foreignKey(info)) + " = ? ORDER BY rowid";
            Collection<Object> values = Set.class.isAssignableFrom(g.getType()) ? new HashSet<>() : new ArrayList<>();
            try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(m.baseObjId)})) {
                while (c.moveToNext()) values.add(read(c, 0, element));
            }
            if (!values.isEmpty()) setField(g, m, values);
        }
    }

    private static void deleteGenerics(SQLiteDatabase db, ModelInfo info, long id) {
        for (Field g : info.generics) {
            SQLiteStatement st = db.compileStatement("DELETE FROM " + q(genericTable(info, g)) + " WHERE " + q(foreignKey(info)) + " = ?");
            try {
                st.bindLong(1, id);
                st.executeUpdateDelete();
            } finally {
                st.close();
            }
        }
    }

    // ---------------------------------------------------------------- conditions

    /** conditions[0] is the where clause; its ? marks must match the arguments that follow. */
    private static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0) return null;
        String where = conditions[0];
        if (where == null || where.trim().isEmpty()) return null;
        int marks = 0;
        for (int i = 0; i < where.length(); i++) {
            if (where.charAt(i) == '?') marks++;
        }
        if (marks != conditions.length - 1) {
            throw new IllegalArgumentException("LitePal: " + marks + " placeholders but " + (conditions.length - 1) + " arguments in \"" + where + "\"");
        }
        return where;
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) return null;
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    // ---------------------------------------------------------------- values

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return null;
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == byte[].class) return c.getBlob(i);
        throw new IllegalArgumentException("unsupported column type " + t);
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) st.bindNull(i);
        else if (v instanceof String) st.bindString(i, (String) v);
        else if (v instanceof Boolean) st.bindLong(i, (Boolean) v ? 1 : 0);
        else if (v instanceof Date) st.bindLong(i, ((Date) v).getTime());
        else if (v instanceof byte[]) st.bindBlob(i, (byte[]) v);
        else if (v instanceof Float || v instanceof Double) st.bindDouble(i, ((Number) v).doubleValue());
        else if (v instanceof Number) st.bindLong(i, ((Number) v).longValue());
        else st.bindString(i, v.toString());
    }

    private static Map<String, Integer> columnIndex(Cursor cursor) {
        Map<String, Integer> index = new HashMap<>();
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) index.put(names[i].toLowerCase(Locale.ROOT), i);
        return index;
    }

    private static Object getField(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- mapping

    private static String columnName(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String genericTable(ModelInfo info, Field g) {
        return (info.table + "_" + g.getName()).toLowerCase(Locale.ROOT);
    }

    private static String foreignKey(ModelInfo info) {
        return info.table.toLowerCase(Locale.ROOT) + "_id";
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    /** SQL type of a column field, or null when the type is not stored as a column. */
    private static String sqlType(Class<?> t) {
        // char and byte fields, which LitePal stores as columns, get no SQL type here, so this
        // stub leaves them out of the table and never reads or writes them.
        if (t == String.class) return "text";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == Date.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == byte[].class) return "blob";
        return null;
    }

    /** Element class of a Collection field of a storable type, or null. */
    private static Class<?> elementType(Field f) {
        if (!Collection.class.isAssignableFrom(f.getType())) return null;
        if (f.getType() != List.class && f.getType() != Collection.class && f.getType() != Set.class
                && !f.getType().isAssignableFrom(ArrayList.class) && !f.getType().isAssignableFrom(HashSet.class)) {
            return null;
        }
        Type generic = f.getGenericType();
        if (!(generic instanceof ParameterizedType)) return null;
        Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
        if (args.length != 1 || !(args[0] instanceof Class)) return null;
        Class<?> element = (Class<?>) args[0];
        return sqlType(element) != null && element != byte[].class ? element : null;
    }

    static synchronized ModelInfo model(Class<?> type) {
        ModelInfo info = MODELS.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            MODELS.put(type, info);
        }
        return info;
    }

    static final class ModelInfo {
        final Class<?> type;
        final String table;
        final List<Field> columns = new ArrayList<>();
        final List<Field> generics = new ArrayList<>();
        final List<Field> notNull = new ArrayList<>();
        private final Constructor<?> constructor;

        ModelInfo(Class<?> type) {
            if (!LitePalSupport.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " does not extend LitePalSupport");
            }
            this.type = type;
            this.table = type.getSimpleName();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            Set<String> names = new HashSet<>();
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    Column column = f.getAnnotation(Column.class);
                    if (column != null && column.ignore()) continue;
                    String name = columnName(f);
                    // A field named id is skipped here, so it never becomes a column and is never
                    // filled with the row id; only baseObjId carries it in this stub. LitePal
                    // itself treats such a field as the id column and sets it on save and find.
                    if (name.equals("id") || !names.add(name)) continue;
                    if (sqlType(f.getType()) != null) {
                        f.setAccessible(true);
                        columns.add(f);
                        // In this stub nullable = false only takes effect through write(), which
                        // throws before any insert or update while the field is null; the table
                        // gets no NOT NULL constraint, unlike LitePal, which puts the constraint
                        // on the column. Primitive fields are never listed because they cannot
                        // hold null.
                        if (column != null && !column.nullable() && !f.getType().isPrimitive()) notNull.add(f);
                    } else if (elementType(f) != null) {
                        f.setAccessible(true);
                        generics.add(f);
                    }
                }
            }
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
            }
        }

        Object newInstance() {
            try {
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
        }
    }

    // ---------------------------------------------------------------- schema

    /** Creates the missing tables of the models and adds their missing columns. */
    private static void ensureTables(SQLiteDatabase db, List<ModelInfo> models) {
        Map<String, String> tableNames = new LinkedHashMap<>();
        Map<String, LinkedHashMap<String, String>> tables = new LinkedHashMap<>();
        Set<String> genericTables = new HashSet<>();
        for (ModelInfo m : models) {
            String key = m.table.toLowerCase(Locale.ROOT);
            tableNames.put(key, m.table);
            LinkedHashMap<String, String> cols = tables.get(key);
            if (cols == null) tables.put(key, cols = new LinkedHashMap<>());
            for (Field f : m.columns) {
                if (!cols.containsKey(columnName(f))) cols.put(columnName(f), sqlType(f.getType()));
            }
            for (Field g : m.generics) {
                String gt = genericTable(m, g);
                tableNames.put(gt, gt);
                genericTables.add(gt);
                LinkedHashMap<String, String> gcols = tables.get(gt);
                if (gcols == null) tables.put(gt, gcols = new LinkedHashMap<>());
                gcols.put(columnName(g), sqlType(elementType(g)));
                gcols.put(foreignKey(m), "integer");
            }
        }
        for (Map.Entry<String, LinkedHashMap<String, String>> e : tables.entrySet()) {
            String table = tableNames.get(e.getKey());
            Set<String> existing = existingColumns(db, table);
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(q(table)).append(" (");
                boolean first = true;
                if (!genericTables.contains(e.getKey())) {
                    sql.append("id integer primary key autoincrement");
                    first = false;
                }
                for (Map.Entry<String, String> col : e.getValue().entrySet()) {
                    if (!first) sql.append(", ");
                    sql.append(q(col.getKey())).append(' ').append(col.getValue());
                    first = false;
                }
                db.execSQL(sql.append(')').toString());
            } else {
                for (Map.Entry<String, String> col : e.getValue().entrySet()) {
                    if (!existing.contains(col.getKey())) {
                        db.execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(col.getKey()) + " " + col.getValue());
                    }
                }
            }
        }
    }

    private static Set<String> existingColumns(SQLiteDatabase db, String table) {
        Set<String> cols = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null)) {
            int name = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) cols.add(c.getString(name).toLowerCase(Locale.ROOT));
        }
        return cols;
    }

    private static final class Helper extends SQLiteOpenHelper {
        final String name;
        final Config config;
        final Set<Class<?>> checked = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

        Helper(Context context, String name, Config config) {
            super(context, name, null, config.version);
            this.name = name;
            this.config = config;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ensureTables(db, config.models());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A higher version only runs ensureTables() in this stub, so it creates missing tables
            // and adds missing columns. Columns of removed fields and tables of classes dropped
            // from litepal.xml stay in the database, unlike LitePal, whose upgrade removes them.
            ensureTables(db, config.models());
        }
    }

    /** The content of assets/litepal.xml. */
    private static final class Config {
        String dbName;
        int version;
        final List<String> classNames = new ArrayList<>();
        private final ClassLoader loader;

        private Config(ClassLoader loader) {
            this.loader = loader;
        }

        static Config read(Context context) {
            Config cfg = new Config(LitePalStore.class.getClassLoader());
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    if (ev != XmlPullParser.START_TAG) continue;
                    String value = p.getAttributeValue(null, "value");
                    switch (p.getName()) {
                        case "dbname":
                            cfg.dbName = value;
                            break;
                        case "version":
                            cfg.version = Integer.parseInt(value.trim());
                            break;
                        case "mapping":
                            cfg.classNames.add(p.getAttributeValue(null, "class").trim());
                            break;
                        // Any other tag of litepal.xml, such as cases or storage, is ignored in
                        // this stub, unlike LitePal, which reads both. Table names keep the simple
                        // class name as written, column names are always lower case, and the file
                        // always lives in the app's own database folder.
                        default:
                            break;
                    }
                }
            } catch (IOException | XmlPullParserException | RuntimeException e) {
                throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
            }
            if (cfg.dbName == null || cfg.dbName.trim().isEmpty() || cfg.version < 1) {
                throw new IllegalStateException("LitePal: assets/litepal.xml needs <dbname value> and <version value> >= 1");
            }
            return cfg;
        }

        List<ModelInfo> models() {
            List<ModelInfo> models = new ArrayList<>();
            for (String name : classNames) {
                try {
                    models.add(model(Class.forName(name, false, loader)));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("LitePal: class in litepal.xml not found: " + name, e);
                }
            }
            return models;
        }
    }
}
