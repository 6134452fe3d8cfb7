/*
 * Wraps a private SharedPreferences file named "tvshake" with typed getters and setters for the
 * session, the invitation code, the welcome picture and its loaded flag, the user image, the city,
 * the last update time, the guide flag, the last answer and the shake-vibrate setting. Each save
 * goes through commit, so the value is written synchronously before the method returns. Each
 * getter falls back to a fixed default when its key has never been written.
 */
package net.selrenix.sunfuyongl.tvshake.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SharePref {
	private SharedPreferences pref;
	
	/**
	 * The installed package's versionName, read once in the constructor and used only as a suffix
	 * of the guide key.
	 */
	String version ;
	
	public SharePref(Context ctx) {
		pref = ctx.getSharedPreferences("tvshake", Context.MODE_PRIVATE);
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi=null;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = pi.versionName ;
	}
	
	public void saveSessionId(String sessionId){
		pref.edit().putString("sessionId", sessionId).commit();
	}
	
	public String getSessionId(){
		// Unlike the other string getters, this one returns null rather than "" when no session id
		// was saved.
		return pref.getString("sessionId", null);
	}
	public void saveInvitationCode(String invitationCode){
		pref.edit().putString("invitationCode", invitationCode).commit();
	}
	
	public String getInvitationCode(){
		return pref.getString("invitationCode", "");
	}
	
	public void saveWelcomePic(String welcomePic){
		pref.edit().putString("welcomePic", welcomePic).commit();
	}
	
	public String getWelcomePic(){
		return pref.getString("welcomePic", "");
	}
	
	public void saveWelcomePicLoaded(boolean isLoad){
		pref.edit().putBoolean("welcomePicLoaded", isLoad).commit();
	}
	
	public boolean isWelcomePicLoaded(){
		return pref.getBoolean("welcomePicLoaded", false);
	}
	
	public void saveUserImage(String filePaht){
		pref.edit().putString("userImage", filePaht).commit();
	}
	
	public String getUserImage(){
		return pref.getString("userImage", "");
	}
	
	public String currentCityId(){
		return pref.getString("cityId", "");
	}
	public void saveCityId(String cityId){
		pref.edit().putString("cityId", cityId).commit();
	}
	
	/** 
     * 更新时间 
     */  
    public void saveLastUpdateTime(long updateTime) {  
    	pref.edit().putLong("updateTime", updateTime).commit();
    } 
    
    public  long getLastUpdateTime(){
    	// Returns 0 when no update time has ever been saved.
    	return pref.getLong("updateTime", 0);
    }
    
    public boolean isShowGuid() {
		// The key ends with the versionName, so each version reads its own key; after an update
		// the new key is unwritten and the guide flag reads its default, true, again.
		return pref.getBoolean("showGuid"+version, true);
	}

	public void setShowGuid(boolean isShow) {
		pref.edit().putBoolean("showGuid"+version, isShow).commit();
	}
	
	public String getLastAnswer(){
		return pref.getString("answer", "");
	}
	
	public void saveLastAnswer(String answer){
		pref.edit().putString("answer", answer).commit();
	}
	
	public void setShakeVibrate(boolean vibrate){
		pref.edit().putBoolean("shakeVibrate", vibrate).commit();
	}
	
	public boolean getShakeVibrate(){
		// Vibration on shake is on until it is explicitly switched off.
		return pref.getBoolean("shakeVibrate", true);
	}
}
