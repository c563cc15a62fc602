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
	public static String getAdData( Context paramContext, String paramString1, String paramString2) {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("Lad", 0);
        String paramString3 = "";
        paramString3 = localSharedPreferences.getString(paramString1, paramString3);
        if ("".equals(paramString3)) {
        	paramString3 = getAssetsData( paramContext, paramString1, paramString2, "Tm/ad.txt");
        }
        return paramString3;
    }
	
	
	// Reads a property from an asset file; loaded files are cached through soft references.
	public static String getAssetsData( Context paramActivity, String paramString1, String paramString2, String paramString3) {
        synchronized(DataReadUtil.class) {
        	
        	if (dataMap == null) {
                dataMap = new HashMap<String, SoftReference<Properties>>();
            }
        
        	SoftReference<Properties> softReference = dataMap.get(paramString3);
        	Properties properties = null;
        	if (softReference == null || (properties = softReference.get()) == null) {
                try {
                    properties = new Properties();
                    AssetManager assetManager = paramActivity.getAssets();
                    InputStream inputStream = assetManager.open(paramString3);
                    properties.load(inputStream);
                    inputStream.close();
                    softReference = new SoftReference<Properties>(properties);
                    dataMap.put(paramString3, softReference);
                } catch (Exception e) {
                    Log.e("DataReadUtil", "Exception:" + e.getMessage());
                }
            }
        	
            return properties.getProperty(paramString1, paramString2).trim();
        }
    }
	
	 public static String readData( Activity paramActivity, String paramString) {
	        synchronized(DataReadUtil.class) {
	            String str = "";
	            try {
	                BufferedReader localBufferedReader = new BufferedReader( new InputStreamReader(paramActivity.getAssets().open(paramString)));
	                StringBuilder localStringBuilder = new StringBuilder();
	                while (true) {
	                    str = localBufferedReader.readLine();
	                    if (str == null) {
	                        break;
	                    }
	                    localStringBuilder.append(str);
	                }
	                localBufferedReader.close();
	                str = localStringBuilder.toString();
	            } catch (Exception localException) {
	                Log.e("Hentai", localException.toString());
	                str = "";
	            }
	            return str;
	        }
	    }
}
