/*
 * Reads configuration text bundled in the app's assets. The "Lad" preferences can override ad
 * settings. getAdData checks preferences first and falls back to an asset properties file.
 * getAssetsData parses each properties asset once and caches it through a soft reference, so
 * memory pressure can drop it and a later call reloads it. readData returns a whole asset as one
 * string. Both asset readers lock on the class.
 */
package com.games.gp.sdks.ad.channel.AdOperation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

public class DataReadUtil {
	private static HashMap<String, SoftReference<Properties>> dataMap;

	// Stored preference value, falling back to the bundled Tm/ad.txt asset.
	public static String getAdData( Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("Lad", 0);
        // An absent key and a stored "" are treated alike and both fall back to the asset.
        String value = preferences.getString(key, "");
        if ("".equals(value)) {
        	value = getAssetsData( context, key, defaultValue, "Tm/ad.txt");
        }
        return value;
    }
	
	
	// Reads a property from an asset file; loaded files are cached through soft references.
	public static String getAssetsData( Context context, String key, String defaultValue, String fileName) {
        synchronized(DataReadUtil.class) {
        	
        	if (dataMap == null) {
                dataMap = new HashMap<String, SoftReference<Properties>>();
            }
        
        	SoftReference<Properties> softReference = dataMap.get(fileName);
        	Properties properties = null;
        	// The assignment inside the condition takes the cached object when it is still
        	// reachable; otherwise the file is parsed again.
        	if (softReference == null || (properties = softReference.get()) == null) {
                try {
                    properties = new Properties();
                    AssetManager assetManager = context.getAssets();
                    InputStream inputStream = assetManager.open(fileName);
                    properties.load(inputStream);
                    inputStream.close();
                    softReference = new SoftReference<Properties>(properties);
                    dataMap.put(fileName, softReference);
                } catch (Exception e) {
                    Log.e("DataReadUtil", "Exception:" + e.getMessage());
                }
            }
        	
            // A null defaultValue for a missing key makes trim throw NullPointerException.
            return properties.getProperty(key, defaultValue).trim();
        }
    }
	
	 public static String readData( Activity activity, String fileName) {
	        synchronized(DataReadUtil.class) {
	            String str = "";
	            try {
	                BufferedReader reader = new BufferedReader( new InputStreamReader(activity.getAssets().open(fileName)));
	                StringBuilder builder = new StringBuilder();
	                while (true) {
	                    // readLine strips line endings and lines are appended without a separator,
	                    // so "a\nb" becomes "ab". Any failure returns "".
	                    str = reader.readLine();
	                    if (str == null) {
	                        break;
	                    }
	                    builder.append(str);
	                }
	                reader.close();
	                str = builder.toString();
	            } catch (Exception e) {
	                Log.e("Hentai", e.toString());
	                str = "";
	            }
	            return str;
	        }
	    }
}
