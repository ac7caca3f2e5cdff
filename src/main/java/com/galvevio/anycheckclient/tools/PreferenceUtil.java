/*
 * Wraps one private SharedPreferences file, "anycheckclient", in a process-wide instance. It
 * offers typed getters and setters for String, boolean, int and Long values. All setters share one
 * editor, and each write commits at once.
 */
package com.galvevio.anycheckclient.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private static final String PREFERENCENAME = "anycheckclient";
	private static PreferenceUtil preferenceManager = null;
	private Context mContext = null;
	private SharedPreferences preferences = null;
	SharedPreferences.Editor editor = null;

	private PreferenceUtil(Context context) {
		this.mContext = context;
		preferences = mContext.getSharedPreferences(PREFERENCENAME,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * The first context passed is kept for the life of the process, and later calls get the same
	 * instance whatever context they pass; the re-check inside the lock stops two threads from
	 * both creating it.
	 */
	public static PreferenceUtil getInstance(Context context) {
		if (preferenceManager != null) {
			return preferenceManager;
		} else {
			synchronized (PreferenceUtil.class) {
				if (preferenceManager == null) {
					preferenceManager = new PreferenceUtil(context);
				}
			}
			return preferenceManager;
		}
	}

	public String getPreference(String key, String defValue) {

		return preferences.getString(key, defValue);
	}

	public boolean getPreference(String key, boolean defValue) {

		return preferences.getBoolean(key, defValue);
	}

	public int getPreference(String key, int defValue) {

		return preferences.getInt(key, defValue);
	}

	/**
	 * A null defValue throws NullPointerException when it is unboxed for getLong, as does a null
	 * value in the Long setter.
	 */
	public Long getPreference(String key, Long defValue) {

		return preferences.getLong(key, defValue);
	}

	/**
	 * commit writes synchronously on the calling thread before it returns.
	 */
	public void setPreference(String key, String value) {

		editor.putString(key, value);
		editor.commit();
	}

	public void setPreference(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setPreference(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void setPreference(String key, Long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Removes every key in this preferences file.
	 */
	public void cleat() {
		editor.clear().commit();
	}
	
}
