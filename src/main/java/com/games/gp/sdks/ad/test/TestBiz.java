/*
 * Reports diagnostic facts about the host app to a remote test-log endpoint, but only when two
 * marker files exist on external storage. initLog checks for the markers and sets the shared
 * isTest flag. It then resolves gameId from the second underscore-separated field of
 * LogBiz.getCGid and sends the game id, app name, version code and name, payment SDK version,
 * package name, ad SDK version and one Base64 SHA digest per signing certificate. sendTestMsg
 * posts each message as JSON on its own thread. The setXxxId methods compare an id an ad network
 * is about to use with the values in DataCenter.serverControl. initLog has to run first, because
 * sendTestMsg does nothing until isTest is true.
 */
package com.games.gp.sdks.ad.test;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.log.LogBiz;
import com.games.gp.sdks.ad.util.DataCenter;
import com.telrelix.PaymentSdkV2.PaymentJoy;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONObject;

public class TestBiz {
    
    /**
     * Gates every send. Only initLog sets it true, when both marker files exist, and only
     * initLog's outer catch clears it again.
     */
    private static boolean isTest  = false;
    /**
     * Cached across calls. An empty string means the id is not resolved yet, and both initLog and
     * each sender thread try to fill it.
     */
    private static String gameId = "";

    /**
     * Resolves a resource by name and type in the app's own package. getIdentifier yields 0 when
     * no such resource exists, and 0 is also returned if the lookup throws.
     */
    public static int getMyResourceId(Context context, String name, String type) {
        int resId = 0;
        try {
            resId = context.getApplicationContext().getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return resId;
    }
    
    public static void initLog(){
        try {
            // test mode is enabled only when both marker files exist on external storage
            String testJson = Environment.getExternalStorageDirectory().getPath()+"/.aa/aa/aa/aaa.txt";
            String appJson = Environment.getExternalStorageDirectory().getPath()+"/.bb/bb/bb/bbb.txt";
            
            File file = new File(testJson);
            File file2 = new File(appJson);

            // If either marker is missing the method returns here and leaves isTest as it was, so
            // nothing is sent.
            if (file.exists()&&file2.exists()) {
                isTest  = true;
            }else {
                return;
            }
            
            try {
                // For a cGid of "7_1001" the split gives ["7","1001"] and gameId becomes "1001".
                // "7_" splits to ["7"], so data[1] throws; the catch below logs it and gameId
                // stays empty.
                if("".equals(gameId)){
                    String cGid=LogBiz.getCGid(AdSDKApi.GetContext());
                    if(cGid!=null&&!cGid.equals("")){
                        if(cGid.contains("_")){
                            String data[]=cGid.split("_");
                            gameId = data[1];
                        }
                    }
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            // The sender thread posts only when gameId is non-empty at that moment. The "not
            // found" message therefore reaches the server only if the id resolves on that thread.
            if(gameId==null||"".equals(gameId)){
                sendTestMsg("游戏id："+"gameId未找到",false);
            }else{
                sendTestMsg("游戏id："+gameId,true);
            }
            
            try {
                // When app_name is absent, getMyResourceId returns 0 and getString(0) throws,
                // which leads to the fallback message in the catch.
                sendTestMsg("游戏名："+AdSDKApi.GetContext().getString(getMyResourceId(AdSDKApi.GetContext(), "app_name", "string")),true);
            } catch (Exception e) {
                Logger.printStackTrace(e);
                sendTestMsg("游戏名："+"没有app_name属性",true);
            }
            
            try {
                PackageInfo info = AdSDKApi.GetContext().getApplicationContext().getPackageManager().getPackageInfo(AdSDKApi.GetContext().getPackageName(), 0); 
                int versionCode = info.versionCode; 
                String versionName = info.versionName;
                sendTestMsg("版本："+versionCode,true);
                sendTestMsg("版本号："+versionName,true);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            
            // Error is caught as well as Exception because a build without the payment SDK fails
            // here with NoClassDefFoundError, an Error. Both branches report a non-billing
            // package.
            try {
                sendTestMsg("支付SDK版本："+ PaymentJoy.cur_pay_version,true);
            } catch(Error e){
                sendTestMsg("支付SDK版本："+"非计费包",false);
            }catch (Exception e) {
                sendTestMsg("支付SDK版本："+"非计费包",false);
                Logger.printStackTrace(e);
            }
            
            sendTestMsg("游戏包名："+AdSDKApi.GetContext().getPackageName(),true);
            sendTestMsg("广告SDK版本："+AdSDKApi.ad_version,true);
            
            // One message is sent per signing certificate. "SHA" selects SHA-1, and Base64.DEFAULT
            // appends a trailing newline to each encoded digest.
            try {  
                PackageInfo packageinfo = AdSDKApi.GetContext().getPackageManager().getPackageInfo(AdSDKApi.GetContext().getPackageName(), PackageManager.GET_SIGNATURES);  
                Signature [] signs = packageinfo.signatures;
                for(Signature sign:signs){
                    MessageDigest md = MessageDigest.getInstance("SHA");  
                    md.update(sign.toByteArray());
                    sendTestMsg("FB Hash值："+Base64.encodeToString(md.digest(),
                            Base64.DEFAULT),true);
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
                } 
            
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // Any failure not caught by the inner handlers turns test mode off, so later
            // sendTestMsg calls become no-ops.
            isTest  = false;
        }
    }
    
    /**
     * Does nothing unless isTest is set. Each call starts its own thread, so the order of messages
     * on the server is not guaranteed. The right flag becomes "right" or "wrong" in the result
     * field.
     */
    public static void sendTestMsg(String msg,final boolean right){
        if(isTest){
            final String testMsg = msg;
            new Thread(){
                public void run() 
                {    
                    try {
                        if("".equals(gameId)){
                            String cGid=LogBiz.getCGid(AdSDKApi.GetContext());
                            if(cGid!=null&&!cGid.equals("")){
                                if(cGid.contains("_")){
                                    String data[]=cGid.split("_");
                                    gameId = data[1];
                                }
                            }
                        }
                        if(!"".equals(gameId)){
                            JSONObject paramObj = new JSONObject();
                            paramObj.put("game_id", gameId);
                            paramObj.put("msg", "测试日志:[ "+testMsg+" ]");
                            if(right){
                                paramObj.put("result", "right");
                            }else {
                                paramObj.put("result", "wrong");
                            }
                            
                            // Network failures are only logged; the message is dropped and never
                            // retried.
                            HttpClientUtil.sendPost("http://smsapi.adhost.example/Log/GameTestLog",paramObj.toString());
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                    
                }
            }.start();
        }
    }
    
    public static void setAdmobAppId(String id){
        // containsValue matches the id against every value in the map, not a key tied to this
        // network. A null or empty map, or an id that no entry holds, reports a mismatch.
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Admob实际使用AppId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Admob实际使用AppId<<"+id+">> 与后台配置不符",false);
        }
    }
    
    public static void setAdmobBannerId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Admob实际使用BannerId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Admob实际使用BannerId<<"+id+">> 与后台配置不符",false);
        }
    }
    
    public static void setAdmobInterstitialId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Admob实际使用InterstitialId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Admob实际使用InterstitialId<<"+id+">> 与后台配置不符",false);
        }
    }

    public static void setFacebookBannerId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Facebook实际使用BannerId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Facebook实际使用BannerId<<"+id+">> 与后台配置不符",false);
        }
    }
    
    public static void setFacebookInterstitialId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Facebook实际使用InterstitialId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Facebook实际使用InterstitialId<<"+id+">> 与后台配置不符",false);
        }
    }
    
    public static void setFacebookVideoId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Facebook实际使用VideoId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Facebook实际使用VideoId<<"+id+">> 与后台配置不符",false);
        }
    }
    
    public static void setUnityId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Unity实际使用UnityId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Unity实际使用UnityId<<"+id+">> 与后台配置不符",false);
        }
    }
    
    /**
     * Uses the same any-value comparison against serverControl as the other setXxxId methods.
     */
    public static void setVungleId(String id){
        if(DataCenter.serverControl!=null&&DataCenter.serverControl.containsValue(id)){
            sendTestMsg("Vungle实际使用vungleId<<"+id+">> 与后台配置相同",true);
        }else {
            sendTestMsg("Vungle实际使用vungleId<<"+id+">> 与后台配置不符",false);
        }
    }
}
