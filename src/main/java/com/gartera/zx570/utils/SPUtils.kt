/*
 * Stores and reads single values in one private SharedPreferences file. The typed put or get call
 * is chosen from the runtime class name of the value or the default. The preferences object and
 * the editor are cached from the first call and reused afterwards, whatever context later calls
 * pass.
 */
package com.gartera.zx570.utils

import android.content.Context
import android.content.SharedPreferences

object SPUtils {
    private var FILE_NAME="share_date"
    private var sp: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    operator  fun set(context: Context, key: String, `object`: Any) {
        // A Kotlin Int boxes to java.lang.Integer, so its simple name is "Integer". A value of any
        // type other than the five listed is not stored, though apply still runs.
        val type = `object`.javaClass.getSimpleName()
        if (sp == null)
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        if (editor == null)
            editor = sp!!.edit()

        if ("String" == type) {
            editor!!.putString(key, `object` as String)
        } else if ("Integer" == type) {
            editor!!.putInt(key, `object` as Int)
        } else if ("Boolean" == type) {
            editor!!.putBoolean(key, `object` as Boolean)
        } else if ("Float" == type) {
            editor!!.putFloat(key, `object` as Float)
        } else if ("Long" == type) {
            editor!!.putLong(key, `object` as Long)
        }

        editor!!.apply()
    }

    operator fun get(context: Context, key: String, defaultObject: Any): Any? {
        // The default decides which type is read; for a type outside the five, the method returns
        // null.
        val type = defaultObject.javaClass.getSimpleName()

        if (sp == null)
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        if ("String" == type) {
            return sp!!.getString(key, defaultObject as String)
        } else if ("Integer" == type) {
            return sp!!.getInt(key, defaultObject as Int)
        } else if ("Boolean" == type) {
            return sp!!.getBoolean(key, defaultObject as Boolean)
        } else if ("Float" == type) {
            return sp!!.getFloat(key, defaultObject as Float)
        } else if ("Long" == type) {
            return sp!!.getLong(key, defaultObject as Long)
        }
        return null
    }

    /**
     * 清除所有内容
     */
    fun clear(context: Context) {
        // Clearing goes through its own editor, not the cached one.
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        sp.edit().clear().apply()
    }
}
