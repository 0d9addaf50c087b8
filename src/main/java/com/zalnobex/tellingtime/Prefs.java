/*
 * Reads and writes typed values in one private `SharedPreferences` file named after the package
 * plus "_prefs". Every call reopens that file, and every write commits straight away rather than
 * in a batch.
 */
package com.zalnobex.tellingtime;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	public Context context;
	public String PackageName;
	final static String PrefSuffix = "_prefs";

	public Prefs(Context context) {
		this.context = context;
		this.PackageName = context.getPackageName();
	}

	public void WriteBoolean(String Key, Boolean Val) {
		SharedPreferences.Editor mySPEdit = getSharedPrefsEditor();
		mySPEdit.putBoolean(Key, Val);
		// `commit` writes synchronously, so a value written here can be read back at once.
		mySPEdit.commit();
	}

	public void WriteInt(String Key, int Val) {
		SharedPreferences.Editor mySPEdit = getSharedPrefsEditor();
		mySPEdit.putInt(Key, Val);
		mySPEdit.commit();
	}

	private SharedPreferences.Editor getSharedPrefsEditor() {
		SharedPreferences MySharedPrefs = getSharedPrefs();
		SharedPreferences.Editor mySPEdit = MySharedPrefs.edit();
		return mySPEdit;
	}

	private SharedPreferences getSharedPrefs() {
		SharedPreferences MySharedPrefs = context.getSharedPreferences(
				PackageName + PrefSuffix, Context.MODE_PRIVATE);
		return MySharedPrefs;
	}

	public Boolean ReadBoolean(String Key, boolean Default) {
		SharedPreferences MySharedPrefs = getSharedPrefs();
		return MySharedPrefs.getBoolean(Key, Default);

	}

	public String ReadString(String Key) {
		SharedPreferences MySharedPrefs = getSharedPrefs();
		// A missing key reads as an empty string.
		return MySharedPrefs.getString(Key, "");
	}

	public int ReadInt(String Key) {
		// A missing key reads as 0.
		return ReadInt(Key, 0);
	}

	public int ReadInt(String Key, int Default) {
		SharedPreferences MySharedPrefs = getSharedPrefs();
		return MySharedPrefs.getInt(Key, Default);
	}
}
