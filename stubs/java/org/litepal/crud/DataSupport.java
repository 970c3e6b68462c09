// Stand-in for LitePal 1.x (org.litepal, not served on Maven Central): a small ORM over Android's SQLite.
// Each model class gets a table named after it in lower case, created on first use (columns a newer
// model adds are added then too), with a column per field of a basic type (numbers, boolean, char,
// String, Date, byte[]) and an "id" primary key that a field named id or _id mirrors. Fields of other
// types (lists, other models) are not stored. Values always reach SQLite as arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Static finders, counts and deletes, and the instance save, delete and update calls, all go
 * through getDatabase. getDatabase reopens the database when the application context changes and,
 * once per class, creates the table and adds missing columns from the model's fields via
 * reflection. query builds each object through its no-argument constructor and records its row id
 * in baseObjId, which save uses to choose between update and insert. Condition arrays carry the
 * where clause first and its arguments after it.
 */
public class DataSupport {

    /**
     * The database file name is fixed here, whereas LitePal 1.x reads the name, version and mapped
     * classes from litepal.xml in assets.
     */
    private static final String DATABASE_NAME = "litepal.db";

    private static final List<Class<?>> SUPPORTED_TYPES = Arrays.<Class<?>>asList(int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, byte.class, Byte.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class, char.class, Character.class, String.class,
            Date.class, byte[].class);

    private static SQLiteDatabase sDatabase;

    private static Context sDatabaseContext;

    private static final Set<Class<?>> sCheckedTables = new HashSet<>();

    /**
     * Row id of this object once saved or loaded, 0 before.
     */
    long baseObjId;

    public static synchronized ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static synchronized ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder where = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(')').toString();
        return query(modelClass, conditions, null, null);
    }

    public static synchronized <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized int count(Class<?> modelClass) {
        Cursor cursor = getDatabase(modelClass).rawQuery("select count(1) from " + tableName(modelClass), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        return getDatabase(modelClass).update(tableName(modelClass), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * sql[0] is the statement, the rest fill its placeholders. The tables it reads must have been
     * used through their model class before.
     */
    public static synchronized Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return getDatabase(null).rawQuery(sql[0], whereArgs(sql));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase(null);
        db.beginTransaction();
        try {
            for (T model : collection) {
                saveModel(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts this object, or updates its row when it was saved or loaded before.
     */
    public boolean save() {
        try {
            synchronized (DataSupport.class) {
                saveModel(this);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public int delete() {
        synchronized (DataSupport.class) {
            if (baseObjId <= 0) {
                return 0;
            }
            int rows = getDatabase(getClass()).delete(tableName(getClass()), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }

    /**
     * Writes the fields whose values differ from a new object's to the row with that id.
     */
    public int update(long id) {
        return updateAll("id = ?", String.valueOf(id));
    }

    /**
     * Writes the fields whose values differ from a new object's to every row the conditions match.
     */
    public int updateAll(String... conditions) {
        synchronized (DataSupport.class) {
            ContentValues values = toValues(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return getDatabase(getClass()).update(tableName(getClass()), values, whereClause(conditions),
                    whereArgs(conditions));
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        Cursor cursor = getDatabase(modelClass).query(tableName(modelClass), null, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy, limit);
        List<T> result = new ArrayList<>();
        try {
            List<Field> fields = columnFields(modelClass);
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, model, readValue(cursor, index, field.getType()));
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(idIndex);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void saveModel(DataSupport model) {
        Class<?> modelClass = model.getClass();
        SQLiteDatabase db = getDatabase(modelClass);
        ContentValues values = toValues(model, false);
        if (model.baseObjId > 0) {
            db.update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
            return;
        }
        model.baseObjId = db.insertOrThrow(tableName(modelClass), null, values);
        for (Field field : columnFields(modelClass)) {
            if (isIdField(field)) {
                Class<?> type = field.getType();
                set(field, model, type == int.class || type == Integer.class ? (Object) (int) model.baseObjId
                        : type == long.class || type == Long.class ? (Object) model.baseObjId
                        : String.valueOf(model.baseObjId));
            }
        }
    }

    private static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || sDatabaseContext != context) {
            sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            sDatabaseContext = context;
            sCheckedTables.clear();
        }
        // Tables are made here on a class's first use, whereas LitePal 1.x creates the tables of
        // all classes listed in litepal.xml when it opens the database.
        if (modelClass != null && !sCheckedTables.contains(modelClass)) {
            String table = tableName(modelClass);
            sDatabase.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = sDatabase.rawQuery("pragma table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
                }
            } finally {
                cursor.close();
            }
            for (Field field : columnFields(modelClass)) {
                if (!isIdField(field) && columns.add(columnName(field))) {
                    sDatabase.execSQL("alter table " + table + " add column " + columnName(field) + " "
                            + columnType(field.getType()));
                }
            }
            sCheckedTables.add(modelClass);
        }
        return sDatabase;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String columnName(Field field) {
        return isIdField(field) ? "id" : field.getName().toLowerCase(Locale.US);
    }

    private static boolean isIdField(Field field) {
        return field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id");
    }

    private static String columnType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        return type == byte[].class ? "blob" : "integer";
    }

    /**
     * The stored fields of the model class and its superclasses below DataSupport.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && SUPPORTED_TYPES.contains(field.getType())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static ContentValues toValues(DataSupport model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        Object defaults = changedOnly ? newInstance(model.getClass()) : null;
        for (Field field : columnFields(model.getClass())) {
            if (isIdField(field)) {
                continue;
            }
            Object value = get(field, model);
            if (changedOnly && (value == null ? get(field, defaults) == null : value.equals(get(field, defaults)))) {
                continue;
            }
            String column = columnName(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal needs a no-argument constructor in " + modelClass.getName(), e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
