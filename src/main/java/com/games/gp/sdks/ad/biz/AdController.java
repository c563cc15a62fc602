/*
 * Routes ad show requests (banner, video, full ad) from callers to ad channels and reports results
 * back through callbacks on the main thread. Each show request is stored by type and position,
 * then posted to a main-looper Handler, which picks a channel with getNextShowChannel and calls
 * that channel's show method. Channel results come back through OnPlayFailed and OnPlaySuccess,
 * which find the stored request again and post the matching callback. loadNetData fetches the
 * server config, fills the per-type ShowData map, reverse items and shared server-control values,
 * and then posts the message that starts channel init. Daily show counts per channel and per
 * position are kept in DataCenter preferences, keyed by the current date.
 */
package com.games.gp.sdks.ad.biz;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.test.TestBiz;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.ad.util.ReadTestData;
import com.ltad.core.Adunion4Unity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdController {
    /**
     * Lazily created single instance. getInstance has no locking, so the first call is expected to
     * come from one thread.
     */
    private static AdController instance = null;

    /**
     * Reverse items parsed from the server's coverParam array, keyed by ad position. A later item
     * with the same position replaces the earlier one.
     */
    private HashMap<Integer, ReverseItem> ReverseList = new HashMap<Integer, ReverseItem>();
    /**
     * Server show data keyed by push type. It stays null until the first AddData call, and HasData
     * treats null as having no data at all.
     */
    private HashMap<ShowData.PushType, ShowData> Datas = null;
    /**
     * The most recent show request for each type and position pair. The callbacks OnPlayFailed and
     * OnPlaySuccess read it back to reach the caller's callback.
     */
    private HashMap<String, PushAdConfig> mConfigMap = new HashMap<String, PushAdConfig>();
    /**
     * Guard that makes a second loadNetData call return at once while a load is running. It is
     * reset in the finally block whatever the outcome.
     */
    private boolean isLoadingData = false;
    /**
     * Set once a server reply carries a status field. After that, a no-data message no longer
     * triggers AdSDKApi.LoadData.
     */
    private boolean isServerNoConfig = false;
    /**
     * Cooldown in milliseconds, taken from the server's ad_cd value (given in seconds) on the AD
     * entry.
     */
    private long ReverseBannerCD = 0;
    /**
     * Time in epoch milliseconds of the last successful AD show that was converted from a video.
     * It stays 0 until the first such success.
     */
    private long lastReverseBanner = 0;
    private Handler mHandler = null;
    /**
     * Creates the Handler on first use and binds it to the main looper. Every callback and every
     * TryShowAd call therefore runs on the main thread, whichever thread posted the message.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // obj can be null, because sendEmptyMessage posts carry no config and
                    // GetConfig returns null for unknown keys. That is why each branch checks
                    // config before calling back.
                    PushAdConfig config = (PushAdConfig) msg.obj;
                    switch (msg.what){
                        case MSG_NO_DATA :
                            if (config != null && config.callback != null) {
                                config.callback.OnNoData(config.type.value);
                            }
                            ///如果没有找到配置，就不再去重复加载数据
                            if(isServerNoConfig == false && HasData(ShowData.PushType.Null) == false){
                                AdSDKApi.LoadData();
                            }
                            break;
                        case MSG_PLAY :
                            TryShowAd(config);
                            break;
                        case MSG_DATA_COMPLETED :
                            // Posted by loadNetData after the data array is parsed, so channels
                            // are set up only once show data exists.
                            ChannelManager.StartInit();
                            break;
                        case MSG_PLAY_FAILED :
                            if (config != null && config.callback != null) {
                                Logger.d("播放失败");
                                config.callback.OnFail(config.type.value);
                            }
                            break;
                        case MSG_PLAY_SUCCESS:
                            if (config != null && config.callback != null) {
                                Logger.d("播放成功");
                                config.callback.OnSuccess(config.type.value);
                            }
                            break;
                        case MSG_PLAY_PLAYING :
                            if (config != null && config.callback != null) {
                                config.callback.OnPlaying(config.type.value);
                            }
                            break;
                       case MSG_PLAY_MAX_LIMIT :
                            if (config != null && config.callback != null) {
                                config.callback.OnLimit(config.type.value);
                            }
                            break;
                    }

                    super.handleMessage(msg);
                }
            };
        }

        return mHandler;
    }

    /**
     * Result of channel selection. channel is ChannelType.Null when nothing fits. hasAD tells
     * whether the type had any configured entries, and canShow is the server's per-position
     * switch.
     */
    private class PushData{
        public ChannelType channel;
        public  boolean canShow;
        public boolean hasAD = true;
    }
    /**
     * Message codes used in msg.what. Values 3 and 7 are not used here.
     */
    private static final int MSG_NO_DATA = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_DATA_COMPLETED = 4;
    private static final int MSG_PLAY_FAILED = 5;
    private static final int MSG_PLAY_SUCCESS = 6;
    private static final int MSG_PLAY_PLAYING = 8;
    private static final int MSG_PLAY_MAX_LIMIT = 9;

    private AdController(){}
    /**
     * Not synchronized: two threads calling it at once could each create an instance.
     */
    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /**
     * The key joins the type's string form and the position with an underscore. A new request for
     * the same type and position therefore replaces the older one, and later callbacks go to the
     * newest caller.
     */
    private void AddPushConfig(PushAdConfig config){
        if(config == null) return;
        String key = config.type+"_"+config.position;
        mConfigMap.put(key,config);
    }

    private PushAdConfig GetConfig(ShowData.PushType type ,int position){
        String key = type+"_"+position;
        if(mConfigMap.containsKey(key)){
            return mConfigMap.get(key);
        }
        return null;
    }

    //这里是三个接口入口出口
    public void showBanner(PushAdConfig config){
        Logger.e("showBanner : " + config.position + "=>" + config.isConvertFromVideo);
        AddPushConfig(config);
        Message msg = new Message();
        msg.obj = config;
        // Unlike video and ad, a banner is not blocked while DataCenter.isPlaying is set.
        if(HasData(ShowData.PushType.Banner)){
            msg.what = MSG_PLAY;
            GetHandler().sendMessage(msg);
        }else{
            msg.what = MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }

    public void showVideo(PushAdConfig config){
        Logger.e("showVideo : "+ config.position + "=>" + config.isConvertFromVideo);
        AddPushConfig(config);
        // If an ad is already playing, the caller gets OnPlaying at once and no show is attempted.
        if(DataCenter.isPlaying){
            OnPlaying(config);
        }else{
            Message msg = new Message();
            msg.obj = config;
            if(HasData(ShowData.PushType.Video)){
                msg.what = MSG_PLAY;
                GetHandler().sendMessage(msg);
            }else{
                msg.what = MSG_NO_DATA;
                GetHandler().sendMessage(msg);
            }
        }
    }

    public void showAd(PushAdConfig config){
        Logger.e("showAd : "+ config.position + "=>" + config.isConvertFromVideo);
        AddPushConfig(config);
        if(DataCenter.isPlaying){
            OnPlaying(config);
        }else{
            Message msg = new Message();
            msg.obj = config;
            if(HasData(ShowData.PushType.AD)){
                msg.what = MSG_PLAY;
                GetHandler().sendMessage(msg);
            }else{
                msg.what = MSG_NO_DATA;
                GetHandler().sendMessage(msg);
            }
        }

    }

    /**
     * Runs on the main thread from MSG_PLAY. It picks a channel, checks the server's per-position
     * switch, then calls the channel's show method for the request type. When no channel fits, it
     * reports either a limit or no data.
     */
    private void TryShowAd(PushAdConfig config){
        if (config != null) {
            //计算出最合适的渠道
            PushData data = getInstance().getNextShowChannel(config.type, config.position,config.signChannel);
            // data.channel is never null here, because getNextShowChannel starts it at
            // ChannelType.Null.
            Logger.d(data.channel.GetName());
            if (data.channel != ChannelType.Null) {
                try{
                    if(data.canShow == false){
                        // This empty message carries no config, so no OnNoData callback reaches
                        // the caller. The handler only runs its reload check.
                        GetHandler().sendEmptyMessage(MSG_NO_DATA);
                        Logger.e(config.type+" , 当前位置(渠道)的广告不能显示(服务器控制) , "+config.position);
                        return;
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                getInstance().SendLog(data.channel,config.position, config.type == ShowData.PushType.Video ? "Video" : "Ad");
                BaseChannel channel = ChannelManager.GetChannel(data.channel);
                switch (config.type) {
                    case Banner:
                        ChannelManager.GetChannel(data.channel).ShowBanner(config.position);
                        break;
                    case Video:
                        // The loading screen is shown before the channel's video call.
                        AdSDKApi.ShowLoading(data.channel,config.type);

                        channel.ShowVideo(config.position);
                        break;
                    case AD:
                        ///这里如果是播放广告转化过来的，需要显示等待界面,合并广告不加
                        if (config.isConvertFromVideo) {
                            AdSDKApi.ShowLoading(data.channel,config.type);
                        }
                        ChannelManager.GetChannel(data.channel).ShowAd(config.position);
                        break;
                }
            } else {
                // 没有平台可以播放，回调失败
                Message msg = new Message();
                msg.obj = config;
                // hasAD true means the type had entries, but every one was filtered out (cap
                // reached, pinned channel, or the channel cannot play). The caller gets OnLimit
                // instead of OnNoData.
                if(data.hasAD == true){
                    //有广告,但是因为限制播放失败回调
                    msg.what = MSG_PLAY_MAX_LIMIT;
                    GetHandler().sendMessage(msg);
                }else{
                    //服务器后台没有配置广告
                    msg.what = MSG_NO_DATA;
                    GetHandler().sendMessage(msg);
                }
            }
        }
    }

    //回调顺序 OnPlaying/OnNoData用于播放前 (OnFail/OnSuccess用于播放时)
    public void OnPlayFailed(ShowData.PushType type,int position){
        PushAdConfig config = GetConfig(type,position);
        Message msg = new Message();
        msg.what = MSG_PLAY_FAILED;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    public void OnPlaySuccess(ShowData.PushType type, int position) {
        PushAdConfig config = GetConfig(type,position);
        // Only a successful AD that was converted from a video starts the cooldown that
        // GetReverseBannerInCD measures.
        if(config != null && config.type == ShowData.PushType.AD && config.isConvertFromVideo){
            lastReverseBanner = System.currentTimeMillis();
        }

        Message msg = new Message();
        msg.what = MSG_PLAY_SUCCESS;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    public void OnPlaying(PushAdConfig config){
        Message msg = new Message();
        msg.what = MSG_PLAY_PLAYING;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    /**
     * Keeps one ShowData per type: a later entry of the same type replaces the earlier one.
     */
    public void AddData(ShowData data){
        if(Datas == null){
            Datas = new HashMap<ShowData.PushType,ShowData>();
        }

        Datas.put(data.getType(),data);
    }

    /**
     * Returns the cooldown left in milliseconds. A value of zero or below means it has expired.
     * Example: with ReverseBannerCD 30000 and the last converted AD 10000 ms ago, it returns
     * 20000. Before any such success, lastReverseBanner is 0, so the result is far below zero.
     */
    public long GetReverseBannerInCD(){
        long sub = System.currentTimeMillis() - lastReverseBanner;
        return ReverseBannerCD - sub;
    }

    public HashMap<Integer, ReverseItem> GetReverts(){
        return ReverseList;
    }

    public HashMap<ShowData.PushType, ShowData> GetDatas(){
        return Datas;
    }

    /**
     * With type Null it only asks whether any data was loaded. For a real type it needs an entry
     * whose ad info list is not empty.
     */
    public boolean HasData(ShowData.PushType type){
        boolean has = true;
        if(Datas == null || Datas.isEmpty() == true){
            return false;
        }
        if(type != ShowData.PushType.Null){
            if(Datas.containsKey(type)){
                ShowData data = Datas.get(type);
                int cnt = data.getAdInfos().size();
                has = cnt > 0;
            }else{
                has = false;
            }
        }

        return has;
    }

    /**
     * Returns the reverse item configured for this position, or null if the server gave none.
     */
    public ReverseItem CheckTypeOfPosition(int position){
        if(ReverseList.containsKey(position)){
            return ReverseList.get(position);
        }
        return null;
    }

    /**
     * Does the server fetch (or reads test data when AdSDKApi.test is set) on the calling thread,
     * then parses it into the shared maps. Any exception is logged and ends the parse early. The
     * finally block always clears the loading flag.
     */
    public void loadNetData(){
        if(isLoadingData){
            Logger.d("正在请求数据中，不需要重复请求...");
            return;
        }

        isLoadingData = true;
        try{
            String result;
            if (AdSDKApi.test) {
                result = ReadTestData.readTestData();
            }else {
                result = new ADNet(AdSDKApi.GetContext()).LoadServerAdConfig();
            }
            Logger.e("loadNetData => "+result);
            // An empty reply returns right away, and the finally block still resets isLoadingData.
            if("".equals(result)){
                Logger.d("没有获取到服务器数据");
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("status")) {
                return;
            }
            // Set before the status check, so even a reply whose status is not 1 stops the
            // automatic reload from the no-data path.
            isServerNoConfig = true;
            int status = JsonUtils.LGetInt(jsonObject, "status", 0);
            // 获取成功
            if (1 != status) {
                return;
            }
            if(jsonObject.has("is_vip")){
                Adunion4Unity.isVip = jsonObject.getInt("is_vip") == 1;
            }

            // Each ad_control string is split on "@", and the second segment is read as
            // "key=value" pairs separated by "|". For example "x@a=1|b=2" yields a→1 and b→2. Keys
            // already in serverControl keep their old value, so the first occurrence wins,
            // including across reloads.
            if(jsonObject.has("ad_control")){
                JSONArray adArray = jsonObject.getJSONArray("ad_control");
                DataCenter.forceConfigId = -1;
                for(int i = 0 ; i < adArray.length() ; i++){
                    String conString = adArray.getString(i);
                    String[] temp = conString.split("@");
                    String settings = temp[1];
                    String[] configs = settings.split("\\|");
                    for(int j = 0 ; j < configs.length ; j++){
                        String key = configs[j].split("=")[0].trim();
                        String value = configs[j].split("=")[1].trim();
                        if(DataCenter.serverControl.containsKey(key) == false){
                            DataCenter.serverControl.put(key,value);
                        }
                    }
                }

                //测试用的
                try {
                    if(DataCenter.serverControl == null || DataCenter.serverControl.containsKey("FlurryId") == false) {
                        TestBiz.sendTestMsg("Flurry Id：后台未配FlurryId", false);
                    }else {
                        String flurryId = "";
                        try {
                            // Reads the flurryApiKey entry from the application's manifest
                            // meta-data.
                            ApplicationInfo appInfo = AdSDKApi.GetContext().getPackageManager().getApplicationInfo(AdSDKApi.GetContext().getPackageName(), PackageManager.GET_META_DATA);
                            flurryId = appInfo.metaData.getString("flurryApiKey");
                        } catch (Exception ex) {
                            Logger.printStackTrace(ex);
                        }

                        if (flurryId == null || "".equals(flurryId)) {
                            TestBiz.sendTestMsg("Flurry Id：flurry插件未添加", false);
                        } else {
                            if (flurryId.equals(DataCenter.serverControl.get("FlurryId"))) {
                                TestBiz.sendTestMsg("实际使用Flurry Id<<" + flurryId + ">> 与后台配置相同", true);
                            } else {
                                TestBiz.sendTestMsg("实际使用Flurry Id<<" + flurryId + ">> 与后台配置不符", false);
                            }
                        }
                    }

                    if(DataCenter.serverControl == null || DataCenter.serverControl.containsKey("FacebookAppId") == false) {
                        TestBiz.sendTestMsg("FB AppId：后台未配Facebook AppId", false);
                    }else{
                        try {
                            // Looks up the string resource named facebook_app_id by name. A failed
                            // lookup lands in the catch and is reported as the plugin being
                            // absent.
                            String fbAppId = AdSDKApi.GetContext().getString(TestBiz.getMyResourceId(AdSDKApi.GetContext(), "facebook_app_id", "string"));
                            if (fbAppId == null || "".equals(fbAppId)){
                                TestBiz.sendTestMsg("FB AppId：未打FB插件", false);
                            }else{
                                if (DataCenter.serverControl.get("FacebookAppId").equals(fbAppId)) {
                                    TestBiz.sendTestMsg("实际使用Facebook AppId<<" + fbAppId + ">> 与后台配置相同", true);
                                } else {
                                    TestBiz.sendTestMsg("实际使用Facebook AppId<<" + fbAppId + ">> 与后台配置不符", false);
                                }
                            }
                        } catch(Exception ex) {
                            TestBiz.sendTestMsg("FB AppId：未打FB插件", false);
                        }
                    }
                } catch (Exception ex){
                    Logger.printStackTrace(ex);
                }
            }

            // Each coverParam object may yield several reverse items, and each one is stored under
            // its own position.
            if (jsonObject.has("coverParam")) {
                JSONArray array = jsonObject.optJSONArray("coverParam");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        List<ReverseItem> list = ReverseItem.Parse(json);
                        if (list != null && list.size() != 0) {
                            for (int j = 0; j < list.size(); j++) {
                                ReverseList.put(list.get(j).position, list.get(j));
                            }
                        }
                    }
                }
            }

            // An empty or missing data array returns before MSG_DATA_COMPLETED, so channel init is
            // not started.
            JSONArray array = jsonObject.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                return;
            }
            for (int j = 0; j < array.length(); j++) {
                ShowData showData = new ShowData();
                JSONObject json = array.getJSONObject(j);
                Logger.e("parse data:"+json.toString());
                showData.Parse(json);
                AddData(showData);
                //通过后台的配置，知道反转间隔的期限
                if (showData.getType() == ShowData.PushType.AD) {
                    // ad_cd is in seconds. For example 30 becomes 30000 ms. If several AD entries
                    // appear, the last one sets the cooldown.
                    ReverseBannerCD = JsonUtils.GetInt(json, "ad_cd", 0) * 1000;
                }
            }
            GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
        }catch (Exception ex){
            Logger.printStackTrace(ex);
        }finally {
            isLoadingData = false;
        }
    }

    /**
     * Picks one channel for a type and position. It drops entries with a Null channel, entries
     * that do not match a pinned channel, entries that have reached their daily cap, and entries
     * whose channel cannot play the type. It then chooses by the type's pop type: weighted random,
     * highest orderOrRate, or highest weight with a rotating tie-break.
     */
    public PushData getNextShowChannel(ShowData.PushType type,int position, ChannelType signChannel) {
        PushData data = new PushData();
        data.channel = ChannelType.Null;
        data.hasAD = false;
        if(HasData(type) == false){
            return data;
        }
        ShowData pData = Datas.get(type);
        //是否不显示，即屏蔽广告
        try{
            // If CanShow throws, the position is treated as showable.
            data.canShow = pData.CanShow(position);
        } catch (Exception e) {
            data.canShow = true;
            Logger.printStackTrace(e);
        }
        ArrayList<AdInfo> adInfoList = pData.getAdInfos();
        data.hasAD = adInfoList.size() > 0;
        //找到根据当前的渠道，对描述中的sign进行过滤
        ArrayList<AdInfo> newList = new ArrayList<AdInfo>();
        // If the pinned channel has already reached its daily maximum, the pin is dropped so any
        // other channel may be chosen. A pinned channel absent from the list stays pinned, which
        // filters out every entry.
        if (signChannel != ChannelType.Null) {
            for (AdInfo info : adInfoList) {
                if (info.GetChannel() == signChannel) {
                    if (getChannelTimes(signChannel, type) >= info.getMaxTimes()) {
                        signChannel = ChannelType.Null;
                    }
                    break;
                }
            }
        }
        // Weighted random pick: each entry that passes the filters adds its orderOrRate to the
        // total. Example: rates 2 and 3 give nextInt(5). Values 0 to 1 select the first entry and
        // 2 to 4 select the second.
        if (pData.getPopType() == ShowData.PopType.概率) {
            int weights = 0;
            for (AdInfo info : adInfoList) {
                //去掉null的渠道
                if (info.GetChannel() == ChannelType.Null) {
                    continue;
                }
                //去掉不等于的渠道（描述中）
                if (signChannel != ChannelType.Null && info.GetChannel() != signChannel) {
                    continue;
                }
                //去掉超出次数限制的渠道
                if (getChannelTimes(info.GetChannel(), type) >= info.getMaxTimes()) {
                    continue;
                }
                //去掉平台不能播主的渠道
                if (ChannelManager.GetChannel(info.GetChannel()).CanPlay(type) == false) {
                    continue;
                }
                weights += info.getOrderOrRate();
                newList.add(info);
            }
            // weights must be positive because Random.nextInt throws for a bound of zero or less.
            if (newList.size() > 0 && weights > 0) {
                int rate = new Random().nextInt(weights);
                //对应概率的渠道
                int old = 0;
                for (AdInfo info : newList) {
                    old += info.getOrderOrRate();
                    if (rate < old) {
                        data.channel = info.GetChannel();
                        break;
                    }
                }
            }
        } else if (pData.getPopType() == ShowData.PopType.顺序) {
            //找出所有合法的渠道
            for (AdInfo info : adInfoList) {
                //去掉null的渠道
                if (info.GetChannel() == ChannelType.Null) {
                    continue;
                }
                //去掉不等于的渠道（描述中）
                if (signChannel != ChannelType.Null && info.GetChannel() != signChannel) {
                    continue;
                }
                //去掉超出次数限制的渠道
                if (getChannelTimes(info.GetChannel(), type) >= info.getMaxTimes()) {
                    continue;
                }
                //去掉平台不能播主的渠道
                if (ChannelManager.GetChannel(info.GetChannel()).CanPlay(type) == false) {
                    continue;
                }
                newList.add(info);
            }
            // Picks the entry with the highest orderOrRate. On ties, the first one in list order
            // wins.
            if(newList.size() > 0){
                //视频顺序是按照orderOrRate来的
                int maxOrder = 0;
                ArrayList<AdInfo> infos = new ArrayList<AdInfo>();
                for(int i = 0 ; i < newList.size() ; ++i){
                    AdInfo info = newList.get(i);
                    infos.add(info);
                    maxOrder = Math.max(maxOrder,info.getOrderOrRate());
                }
                for(AdInfo info : infos){
                    if(maxOrder == info.getOrderOrRate()){
                        data.channel = info.GetChannel();
                        break;
                    }
                }
            }
        } else {
            //找出所有合法的渠道
            int maxWeight = Integer.MIN_VALUE;
            for (AdInfo info : adInfoList) {
                //去掉null的渠道
                if (info.GetChannel() == ChannelType.Null) {
                    continue;
                }
                //去掉不等于的渠道（描述中）
                if (signChannel != ChannelType.Null && info.GetChannel() != signChannel) {
                    continue;
                }
                //去掉超出次数限制的渠道
                if (getChannelTimes(info.GetChannel(), type) >= info.getMaxTimes()) {
                    continue;
                }
                //去掉平台不能播主的渠道
                if (ChannelManager.GetChannel(info.GetChannel()).CanPlay(type) == false) {
                    continue;
                }
                maxWeight = Math.max(maxWeight, info.weight);
                newList.add(info);
            }
            if (newList.size() > 0) {
                //找出所有权重最大的渠道
                ArrayList<AdInfo> infos = new ArrayList<AdInfo>();
                int maxOrder = Integer.MIN_VALUE;
                for (int i = 0; i < newList.size(); ++i) {
                    AdInfo info = newList.get(i);
                    if (info.weight >= maxWeight) {
                        infos.add(info);
                        maxOrder = Math.max(maxOrder, info.getOrderOrRate());
                    }
                }
                //根据Order的大小找出一个平台可以抛出去
                for (AdInfo info : infos) {
                    if (maxOrder == info.getOrderOrRate()) {
                        data.channel = info.GetChannel();
                        //是否按照优先级排序 ，然后优先级这里做减子操作,目的让优先级相同的平台，轮流跑
                        info.weight--;
                        break;
                    }
                }
            }
        }
        return data;
    }
    /**
     * 替加渠道次数
     */
    public  void addChannelTimes(ChannelType channel,ShowData.PushType type,int position) {
        try {
            int times = getInstance().getChannelTimes(channel,type);
            String mapKey = channel+"_"+type.name();
            DataCenter.SetIntToSp("ad_info_" + mapKey, times + 1);
            addPositionTimes(position);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * 替加广告位置次数
     */
    public int addPositionTimes(int position) {
        try {
            int times = getPositionTimes(position);
            String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            DataCenter.SetIntToSp("position_" + position + "_" + timeStr, times + 1);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return 0;
    }

    /**
     * 渠道次数
     */
    public int getChannelTimes(ChannelType channel,ShowData.PushType type) {
        int times = 0;
        try {
            String key = channel.GetName();
            String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String mapKey = key+"_"+type.name();
            String cacheTimeStr = DataCenter.GetStringFromSp("ad_info_time_"+mapKey, "");
            if (cacheTimeStr.equals(timeStr)) {
                times = DataCenter.GetIntFromSp("ad_info_"+mapKey, 0);
            } else {
                DataCenter.SetStringToSp("ad_info_time_" + mapKey, timeStr);
                DataCenter.SetIntToSp("ad_info_" + mapKey, 0);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return times;
    }

    /**
     * 广告位置次数
     */
    public int getPositionTimes(int position) {
        int times = 0;
        try {
            String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            times = DataCenter.GetIntFromSp("position_" + position + "_" + timeStr, 0);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return times;
    }

    /**
     * key must have the type_position form built by AddPushConfig. Returns the stored request's
     * position as text, or an empty string when no request is stored.
     */
    public String getPosition(String key){
        String position = "";
        if(mConfigMap.containsKey(key)){
            PushAdConfig config = mConfigMap.get(key);
            if(config != null){
                position = ""+config.position;
            }
        }
        return position;
    }


    public void SendLog(String channel, int position,String type){
    }

    public void SendLog(ChannelType channel, int position,String type){
    }
}
