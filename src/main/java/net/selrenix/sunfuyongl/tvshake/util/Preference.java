/*
 * Reads, writes and removes string values in the app's default SharedPreferences, and each write
 * or removal is saved by commit() before the method returns.
 */
package net.selrenix.sunfuyongl.tvshake.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {
	//读取SharedPreferences
	public static String GetPreference(Context Context1, String Key) {
		// A missing key yields the empty string rather than null.
		return  PreferenceManager.getDefaultSharedPreferences(Context1).getString(Key, "");
	}
	//写SharedPreferences
	public static void SetPreference(Context Context1, String Key,String Values) {
		 SharedPreferences.Editor Editor1=PreferenceManager.getDefaultSharedPreferences(Context1).edit(); 
		 Editor1.putString(Key, Values);
		 Editor1.commit(); 
	}
	//删除SharedPreferences
	public static void RemovePreference(Context Context1, String Key) {
		SharedPreferences.Editor Editor1=PreferenceManager.getDefaultSharedPreferences(Context1).edit(); 
		// Removing a key that is not stored leaves the other values unchanged.
		Editor1.remove(Key);
		Editor1.commit();
	}	
}
