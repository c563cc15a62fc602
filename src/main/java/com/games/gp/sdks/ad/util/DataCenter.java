/*
 * Offers two stores. A private SharedPreferences file holds simple int and string values.
 * GetStringFromConfig looks up a key first in serverControl and then in numbered property files
 * loaded from assets (cha.chg, cha2.chg, and so on), choosing among them with forceConfigId. The
 * preferences are created lazily, either by InitSp with a caller's context or by getAdSpf through
 * AdSDKApi.GetContext().
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class DataCenter {
	public static boolean isPlaying=false;
	
	private final static String AD_INFO_FILE = "ad_info_file";
	/**
	 * Shared cache of the preferences file. InitSp or the first Get/Set call creates it.
	 */
	private static SharedPreferences adSpf = null;
	
	/**
	 * -1 means no preference. Only a value above 0 that matches a loaded file number takes effect,
	 * for example 2 for cha2.chg.
	 */
	public static int forceConfigId = -1;
	
	/**
	 * Returns defValue when no preferences object is available.
	 */
	public static int GetIntFromSp(String key,int defValue){
		adSpf=getAdSpf();
		int result = defValue;
		if(adSpf!=null){
			result = adSpf.getInt(key, defValue);
		}
		return result;
	}
	
	public static String GetStringFromSp(String key,String defValue){
		adSpf=getAdSpf();
		String result = defValue;
		if(adSpf!=null){
			result = adSpf.getString(key,defValue);
		}
		return result;
	}
	
	public static void SetIntToSp(String key,int value){
		adSpf=getAdSpf();
		if(adSpf!=null){
			Editor editor = adSpf.edit();
			editor.putInt(key, value);
			// commit writes synchronously on the calling thread, and its boolean result is
			// ignored.
			editor.commit();
		}
	}
	
	public static void SetStringToSp(String key,String value){
		adSpf=getAdSpf();
		if(adSpf!=null){
			Editor editor = adSpf.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Unless InitSp ran first, the first call depends on AdSDKApi.GetContext() returning a usable
	 * context.
	 */
	private static SharedPreferences getAdSpf(){
		if(adSpf==null){
			adSpf = AdSDKApi.GetContext().getSharedPreferences(AD_INFO_FILE, Context.MODE_PRIVATE);
		}
		return adSpf;
	}
	
	/**
	 * An entry here wins over every asset config, even when its value is empty. TestBiz compares
	 * ad ids against these values.
	 */
	public static HashMap<String,String> serverControl = new HashMap<String,String>();
	/**
	 * Maps a file number to its key/value pairs: 1 is cha.chg and n is cha<n>.chg.
	 */
	private static HashMap<Integer,HashMap<String,String>> propertyMaps = new HashMap<Integer,HashMap<String,String>>();
	
	
	
	public static void InitSp(Context ctx){
		if(adSpf==null){
			adSpf = ctx.getSharedPreferences(AD_INFO_FILE, Context.MODE_PRIVATE);
		}
	}
	
	
	public static String GetStringFromConfig(String key,String def){
		String value = def;
		try {
			loadCha(false);
			if(serverControl!=null&&serverControl.containsKey(key)){
				value = serverControl.get(key);
			}else{
				// Example: the key is not in serverControl, forceConfigId is 3 and file 3 is
				// loaded but lacks the key. value becomes "", and the loop below takes it from the
				// first map, in HashMap iteration order, that has the key. If none has it, def is
				// returned. A key configured with an empty value is treated as missing.
				int currentId=1;
				if(DataCenter.forceConfigId>0&&propertyMaps.containsKey(DataCenter.forceConfigId)){
					currentId = DataCenter.forceConfigId;
				}
				if(!propertyMaps.containsKey(currentId)){
					currentId=1;
				}
				HashMap<String,String> currentConfig = propertyMaps.get(currentId);
				value = "";
				if(currentConfig!=null&&currentConfig.containsKey(key)){
					value = currentConfig.get(key);
					
				}
				Logger.d(key+" 从 "+currentId+" 获取到值为："+value);
				if("".equals(value)){
					// fall back to the first config file that has the key
					int k = -1;
					for (Iterator<Integer> it = propertyMaps.keySet().iterator();it.hasNext();) {
						k = it.next();
						currentConfig = propertyMaps.get(k);
						if(currentConfig!=null&&currentConfig.containsKey(key)){
							value = currentConfig.get(key);
							break;
						}else{
							currentConfig=null;
						}
					}
					Logger.d(key+" 从 "+k+" 从新获取到值为："+value);
				}
				if("".equals(value)){
					value = def;
				}
				Logger.d(key+" 最终为 "+value);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			value = def;
		}
		return value;
	}
	
	/**
	 * Loads the assets only while propertyMaps is empty. forceReload clears the maps first. If
	 * cha.chg is missing or empty, nothing is stored and every later lookup tries to load again.
	 */
	public static void loadCha(boolean forceReload){
		if(forceReload){
			if(propertyMaps!=null){
				propertyMaps.clear();
			}
		}
		if(propertyMaps==null||propertyMaps.size()<=0){
			try {
				InputStream is1 = AdSDKApi.GetContext().getAssets().open("cha.chg");
				Properties p1 = new Properties();
				p1.load(is1);
				is1.close();
				Enumeration<?> enum1 = p1.propertyNames();
				if(enum1!=null && enum1.hasMoreElements()){
					HashMap<String,String> cha = new HashMap<String,String>();
					while (enum1.hasMoreElements()) {
						try {
							String key = enum1.nextElement().toString();
							String value = p1.getProperty(key, "");
							// Keys and values are trimmed, so "key = v " is stored as "key" mapped
							// to "v".
							cha.put(key.trim(), value.trim());
							Logger.d("cha.chg:"+key+" = "+value);
						} catch (Exception e) {
							Logger.printStackTrace(e);
						}
					}
					propertyMaps.put(1, cha);
					// further config files are numbered cha2.chg, cha3.chg, ...
					int i = 2;
					// AssetManager.open throws for a missing asset rather than returning null.
					// With cha.chg, cha2.chg and cha3.chg present, opening cha4.chg throws, the
					// outer catch logs it, and maps 1 to 3 stay loaded. An empty numbered file
					// also ends the sequence.
					while (true) {
						InputStream is = AdSDKApi.GetContext().getAssets().open("cha"+i+".chg");
						if(is==null){
							break;
						}else{
							Properties p = new Properties();
							p.load(is);
							is.close();
							Enumeration<?> enum2 = p.propertyNames();
							if(enum2!=null && enum2.hasMoreElements()){
								HashMap<String,String> cha2 = new HashMap<String,String>();
								while (enum2.hasMoreElements()) {
									try {
										String key = enum2.nextElement().toString();
										String value = p.getProperty(key, "");
										cha2.put(key.trim(), value.trim());
										Logger.d("cha"+i+".chg:"+key+" = "+value);
									} catch (Exception e) {
										Logger.printStackTrace(e);
									}
								}
								propertyMaps.put(i,cha2);
							}else{
								break;
							}
						}
						i++;
					}
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
	}
}
