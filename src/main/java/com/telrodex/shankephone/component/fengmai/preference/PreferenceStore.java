/*
 * Wraps one SharedPreferences file opened in private mode, named by the caller or SHARED_DATA_NAME
 * when that name is blank. Its untyped put and get calls pick the typed accessor from the runtime
 * class of the value or the default. A single editor made in the constructor is reused by putValue
 * and clearAll, while removeValue makes a fresh one. Every write goes through EditorCompat, which
 * calls apply when it can and commit otherwise, so each call persists at once and no edit waits
 * for a later call.
 */
package com.telrodex.shankephone.component.fengmai.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrodex.shankephone.component.fengmai.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

 public class PreferenceStore {

    public static final String SHARED_DATA_NAME = "share_data";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String shareDataNam) {
        this.preferences = context.getSharedPreferences(StringUtil.isBlank(shareDataNam)?SHARED_DATA_NAME:shareDataNam, Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * 存储相应数据
     *
     * @param key:key
     * @param value
     */
    public void putValue(String key, Object value) {
        // Only String, Integer, Boolean, Float and Long keep their type. Anything else, such as a
        // Double 3.5, is saved as the string "3.5" and must be read back with a String default.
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
            // A null value reaches toString() here and throws NullPointerException.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 获取相应数据
     *
     * @param key
     * @param t
     * @return
     */
    public Object getValue(String key, Object t) {
        // The default's class picks the getter, so the default must have the type the key was
        // written with. SharedPreferences throws ClassCastException on a mismatch, for example a
        // key written by putValue(k, 5) and read with the default "".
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
        // A null default, or one of any other type, returns null without reading the file.
        return null;
    }

    /**
     * 移除存储的数据
     *
     * @param key
     */
    public void removeValue(String key) {
        // Uses its own editor rather than the shared field. The effect is the same, because every
        // earlier write was already applied.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 清空存储的数据
     */
    public void clearAll() {
        // Clearing through an editor empties the whole file, not just the keys written through
        // this object.
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 判断指定key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public boolean containsKey(Context context, String key) {
        // The context argument is not used; the lookup goes to the file opened in the constructor.
        return preferences.contains(key);
    }

    /**
     * 获取指定配置文件下所有的Key-Value值
     *
     * @param context
     * @return
     */
    public Map<String, ?> getAllValues(Context context) {
        // The context argument is unused. The returned map can hold types, such as string sets,
        // that getValue has no branch for.
        return preferences.getAll();
    }

    /**
     * 通过反射调用editor.apply，找不到apply方法或调用失败时使用editor.commit
     */
    private static class EditorCompat {
        /**
         * Resolved once, when the class is first used. Null means Editor has no public apply
         * method, and then every write commits.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            // apply updates memory at once and writes to disk in the background. If the reflective
            // call fails for any of the three caught reasons, the write falls through to the
            // synchronous commit.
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
            // The boolean result of commit is discarded, so a failed write is not reported to the
            // caller.
            editor.commit();
        }
    }
}
