/*
 * Builds a query string that identifies the game, channel, ad SDK version, package, OS version,
 * device model, SIM operator and Android ID. Both overloads parse LogBiz.getCGid as
 * "channel_game". They return an empty string when that id is null, empty or has no underscore, or
 * when anything throws. The second overload also adds a screen flag and a package_list value.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.log.LogBiz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseParam {
    public static String getBaseParam(Context context) {
		String params = "";
		try {
			String data_gid = LogBiz.getCGid(context);
			if (data_gid != null && !data_gid.equals("")) {
				if (data_gid.contains("_")) {

					
					// For "7_1001" channel_id is "7" and gameId is "1001". "7_" throws on index 1,
					// and the catch returns "".
					String channel_id=data_gid.split("_")[0];
		    		String gameId =data_gid.split("_")[1];
		    		
		    		 TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    		 // getSimOperator gives the MCC plus MNC, for example "310260". The check
		    		 // below turns null into "", so the literal "null" never reaches the string.
		    		 String mnc = telephonyManager.getSimOperator();
		    		 if(mnc==null||"".equals(mnc)){
		    			 mnc = "";
		    		 }
		    		 
		    		 String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		    		 
		    	    StringBuilder sb = new StringBuilder();
		    	    // Values are concatenated without URL encoding, so any '&' or '=' inside them
		    	    // would split into extra parameters.
		    	    sb.append("gameId="+gameId+"&channel_id="+channel_id);
		    	    sb.append("&adversion="+AdSDKApi.ad_version);
		    	    sb.append("&packageName="+context.getPackageName());
		    	    sb.append("&android_version="+Build.VERSION.RELEASE);
		    	    sb.append("&device="+Build.MODEL);
		    	    sb.append("&mnc="+mnc);
		    	    sb.append("&android_id="+android_id);
       	    
		    	    params = sb.toString();
		    	   
		        	// strip all whitespace from the query string
		        	Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		        	// Because "\\s*" also matches empty runs, replaceAll removes every whitespace
		        	// run anywhere. A device of "Pixel 7" ends up as "device=Pixel7".
		        	Matcher m = p.matcher(params);
		        	params= m.replaceAll("");
		    	    
		    	    
				}else{
					params="";
				}
			}else{
				params="";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params; 
	}

    
	/**
	 * isOpen true sends screen=0 and false sends screen=1. adMarketId is appended as given, so
	 * null appears as "package_list=null".
	 */
	public static String getBaseParam(Context context,boolean isOpen,String adMarketId) {
		String params = "";
		try {
			String data_gid = LogBiz.getCGid(context);
			if (data_gid != null && !data_gid.equals("")) {
				if (data_gid.contains("_")) {

					
					String channel_id=data_gid.split("_")[0];
		    		String gameId =data_gid.split("_")[1];
		    		
		    		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    		 String mnc = telephonyManager.getSimOperator();
		    		 if(mnc==null||"".equals(mnc)){
		    			 mnc = "";
		    		 }
		    		 
		    		 String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		    		 
		    	    StringBuilder sb = new StringBuilder();
		    	    sb.append("gameId="+gameId+"&channel_id="+channel_id);
		    	    sb.append("&adversion="+AdSDKApi.ad_version);
		    	    if(isOpen){
		    	    	sb.append("&screen=0");
		    	    }else{
		    	    	sb.append("&screen=1");
		    	    }
		    	    sb.append("&package_list="+adMarketId); 
		    	    sb.append("&packageName="+context.getPackageName());
		    	    sb.append("&android_version="+Build.VERSION.RELEASE);
		    	    sb.append("&mnc="+mnc);
		    	    sb.append("&android_id="+android_id);
		    	    sb.append("&device="+Build.MODEL);
		    	    
		    	    params = sb.toString();
		    	   
		     	   	Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		        	Matcher m = p.matcher(params);
		        	params= m.replaceAll("");
		        	
				}else{
					params="";
				}
			}else{
				params="";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params; 
	}
	
}
