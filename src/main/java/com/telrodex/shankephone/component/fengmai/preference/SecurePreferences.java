/*
 * Offers the same untyped put, get, remove and clear calls as PreferenceStore, but over a
 * SecurePreferencesImpl built for the given file name. Building that object is timed, and the
 * elapsed milliseconds are logged at debug level. One editor, taken from it in the constructor,
 * serves every write, removeValue included. Each write goes through a local EditorCompat whose
 * apply lookup targets SecurePreferencesImpl.Editor rather than the platform Editor.
 */
package com.telrodex.shankephone.component.fengmai.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SecurePreferences {

    private static final String TAG = SecurePreferences.class.getSimpleName();

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SecurePreferences(Context context, String fileName) {
        long start = System.currentTimeMillis();
        // Only this construction sits between the two clock reads, so the logged time excludes the
        // later edit() call.
        this.preferences = new SecurePreferencesImpl(context, fileName);
        long end = System.currentTimeMillis();
        LogFacade.debug(TAG, "SecurePreferences was spend "
                + (end - start)
                + " milliseconds to build file:" + fileName);
        this.editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }


    /**
     * <p>
     * 描述：存储相应数据
     * </p>
     *
     * @param key:key
     * @param value
     */
    public void putValue(String key, Object value) {
        // Type dispatch mirrors PreferenceStore. The five boxed types keep their type, anything
        // else is stored as its toString() text, and a null value throws NullPointerException
        // there.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * <p>
     * 描述：获取相应数据
     * </p>
     *
     * @param key
     * @param t
     * @return
     */
    public Object getValue(String key, Object t) {
        // Reads need a default of the written type. A null default, or one of an unsupported type,
        // returns null without touching the preferences.
        if (t instanceof String) {
            return preferences.getString(key, (String) t);
        } else if (t instanceof Integer) {
            return preferences.getInt(key, (Integer) t);
        } else if (t instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) t);
        } else if (t instanceof Float) {
            return preferences.getFloat(key, (Float) t);
        } else if (t instanceof Long) {
            return preferences.getLong(key, (Long) t);
        }
        return null;
    }

    /**
     * <p>
     * 描述：移除存储的数据
     * </p>
     *
     * @param key
     */
    public void removeValue(String key) {
        // Goes through the shared editor. Every earlier write was already applied, so this commit
        // carries only the removal.
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * <p>
     * 描述：清空存储的数据
     * </p>
     */
    public void clearAll() {
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * <p>
     * 描述：判断指定key是否存在
     * </p>
     *
     * @param key
     * @return
     */
    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    /**
     * <p>
     * 描述：获取指定配置文件下所有的Key-Value值
     * </p>
     *
     * @param context
     * @return
     */
    public Map<String, ?> getAllValues(Context context) {
        // The context argument is unused; the map comes from the SecurePreferencesImpl instance.
        return preferences.getAll();
    }

    /**
     * <pre>
     * 通过反射调用editor.apply，
     * 找不到apply方法或调用失败时使用editor.commit
     * </pre>
     */
    private static class EditorCompat {
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                // The Method comes from SecurePreferencesImpl.Editor. Invoking it on an editor of
                // another class throws IllegalArgumentException, which applyOrCommit catches
                // before falling back to commit.
                Class cls = SecurePreferencesImpl.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            if (APPLY_METHOD != null) {
                try {
                    APPLY_METHOD.invoke(editor);
                    return;
                } catch (IllegalArgumentException unused) {
                    // fall through
                } catch (IllegalAccessException unused) {
                    // fall through
                } catch (InvocationTargetException unused) {
                    // fall through
                }
            }
            // The commit fallback is synchronous and its result is discarded, so putValue,
            // removeValue and clearAll cannot report a failed write.
            editor.commit();
        }
    }
}
