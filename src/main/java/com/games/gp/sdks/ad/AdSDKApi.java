/*
 * Static entry point that takes ad requests, checks them against server-supplied per-position
 * rules and routes each one to the ad, video or banner path of AdController. initAd must run
 * first: it keeps the Activity used for dialogs and posts run_Init, which gives every channel one
 * shared play callback and starts a data load. Channels report long loads through ShowLoading and
 * HideLoading. A main-looper Handler then drives a loading dialog: plain at first, with a close
 * button after 20 s, and a channel TimeOut 10 s after that. The handler cases share mDialog, the
 * recorded loading channel and type, and DataCenter.isPlaying.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.AdOperation.AdOperationUtil;
import com.games.gp.sdks.ad.channel.AdOperation.DialogListener;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.inf.impl.AdPlayCallbackImpl;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.test.TestBiz;
import com.games.gp.sdks.ad.util.DataCenter;
import com.ltad.core.Adunion4Unity;
import com.ltad.core.UnityAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class AdSDKApi {

    public static String ad_version = "207";
    public static boolean test = false;
    public static boolean needSendShellShowLog = false;
    private static Activity mContext = null;
    private static String labLoading = "" ;
    private static String labClose = "";

    /**
     * In milliseconds. MSG_SHOW_LOADING to the close-button dialog takes 20000, and 10000 more
     * until MSG_TIME_OUT, so an unanswered load times out after 30 s.
     */
    public static final int TIME_WAITDIALOG_CANCELABLE = 20000;
    public static final int TIME_WAITDIALOG_AUTO_CLOSE = 10000;

    /**
     * Runs on the main looper, posted by initAd. Every channel except ChannelType.Null gets the
     * same AdPlayCallbackImpl instance.
     */
    private static Runnable run_Init = new Runnable() {
        public void run() {
            AdPlayCallbackImpl callback = new AdPlayCallbackImpl();
            ChannelType[] ctypes = ChannelType.values();
            for (int i = 0; i < ctypes.length; i++) {
                ChannelType type = ctypes[i];
                if (type != ChannelType.Null) {
                    ChannelManager.GetChannel(type).SetCallback(callback);
                }
            }
            // A network load is queued only when the controller reports no data for PushType.Null;
            // otherwise nothing is loaded from here.
            if (!AdController.getInstance().HasData(ShowData.PushType.Null)) {
                GetHandler().sendEmptyMessage(MSG_LOAD_DATA);
            }

        }
    };

    /**
     * The one loading dialog on screen, or null. It is only replaced or dismissed inside handler
     * code, so all access stays on the main thread.
     */
    private static ProgressDialog mDialog = null;

    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_HIDE_LOADING = 2;
    private static final int MSG_SET_CAN_CLOSE = 3;
    private static final int MSG_LOAD_DATA = 4;
    private static final int MSG_TIME_OUT = 5;
    /**
     * Created lazily by GetHandler; use GetHandler rather than this field.
     */
    private static Handler mHandler = null;

    /**
     * Binds to the main looper, so dialog work runs on the UI thread whichever thread sent the
     * message.
     */
    private static Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_DATA:
                            LoadData();
                            break;
                        case MSG_SHOW_LOADING:
                            // Set while a load dialog is up; MSG_HIDE_LOADING or the close-button
                            // dialog's dismiss listener clears it.
                            DataCenter.isPlaying = true;
                            // A newer load takes over: its dialog replaces the one on screen.
                            if (mDialog != null) mDialog.dismiss();
                            // Cancels the previous load's pending escalation so the 20 s countdown
                            // restarts for this load.
                            GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);

                            mDialog.show();
                            GetHandler().sendEmptyMessageDelayed(MSG_SET_CAN_CLOSE, TIME_WAITDIALOG_CANCELABLE);
                            break;
                        case MSG_HIDE_LOADING:
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            // Clears the flag and drops a pending escalation and any further
                            // queued hides, so a late duplicate hide does nothing.
                            DataCenter.isPlaying = false;
                            GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
                            GetHandler().removeMessages(MSG_HIDE_LOADING);
                            break;
                        case MSG_SET_CAN_CLOSE:

                            // Swaps the plain dialog for one with the same text plus a close
                            // button. It still ignores back and outside touches, so it ends only
                            // through the button, a hide or the timeout.
                            if (mDialog != null) mDialog.dismiss();
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            // Pressing close dismisses the dialog and sends MSG_TIME_OUT at once.
                            // The loading channel is then timed out just as if the 10 s had run
                            // out.
                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, labClose, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    mDialog.dismiss();
                                    GetHandler().sendEmptyMessage(MSG_TIME_OUT);
                                    mDialog = null;
                                }
                            });
                            // Runs on any dismissal of this dialog, including a later replacement,
                            // so the playing flag never stays set after it closes.
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    GetHandler().removeMessages(MSG_HIDE_LOADING);
                                    DataCenter.isPlaying = false;
                                }
                            });
                            mDialog.show();

                            GetHandler().sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_WAITDIALOG_AUTO_CLOSE);
                            break;
                        case MSG_TIME_OUT:
                            // Tells the channel and type recorded by the last ShowLoading that the
                            // load timed out, then hides the dialog.
                            ChannelManager.GetChannel(mCurLoadingChannel).TimeOut(mCurLoadPushType);
                            GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    public static Activity GetContext() {
        return mContext;
    }

    private static boolean isInitialized = false;

    /**
     * Only the first call has any effect; later calls, even with another Activity, return at once.
     * run_Init is posted with a 1 ms delay so it runs on the main thread after this call returns.
     */
    public static void initAd(Activity context) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        Logger.i("initAd");
        mContext = context;
        labLoading = "Loading...";
        labClose = "close";
        TestBiz.initLog();
        AdOperationUtil.getInstance().init(context);
        GetHandler().postDelayed(run_Init, 1);
    }

    /**
     * Checks run in order: no rule, play limit, AD rate, then channel choice; the first failure
     * reports through the callback and returns. Example: position 3 with no rule gives OnFail(AD
     * value); position -1 with no rule goes straight to video.
     */
    public static void Show(int position, AdResultCallback callback) {
        ReverseItem item = AdController.getInstance().CheckTypeOfPosition(position);
        Logger.i("show()");
        final PushAdConfig configAd = new PushAdConfig();
        configAd.callback = callback;
        configAd.position = position;
        configAd.isConvertFromVideo = false;
        configAd.signChannel = ChannelType.Null;
        if (item == null) {
            if (position >= 0) {
                Logger.e(String.format("位置%d的广告不能显示(服务器控制)", position));
                if (callback != null) {
                    callback.OnFail(ShowData.PushType.AD.value);
                }
            } else {
                ShowVideo(configAd);
            }

            return;
        }

        // A maxPlayTime of 0 or less means no limit. With maxPlayTime 3 and 3 recorded plays,
        // OnLimit fires and nothing is shown.
        if (item.maxPlayTime > 0) {
            int times = AdController.getInstance().getPositionTimes(position);
            if (times >= item.maxPlayTime) {
                if (callback != null) {
                    callback.OnLimit(item.mPushType.value);
                }
                return;
            }
        }

        if (item.mPushType == ShowData.PushType.AD) {
            // An AD rule bound to a negative position is marked as converted from video.
            if (item.position < 0) {
                configAd.isConvertFromVideo = true;
            }
        }

        // mPushRate is per thousand: nextInt(1000) gives 0..999, and the ad goes on only when the
        // draw is below the rate. Rate 300 passes about 30% of calls, 0 never passes and 1000
        // always does. With a null callback a blocked call returns silently.
        if (item.mPushType == ShowData.PushType.AD && new Random().nextInt(1000) >= item.mPushRate) {
            if (callback != null) {
                Logger.d("概率控制不显示");
                callback.OnFail(item.mPushType.value);
            }
            return;
        }

        configAd.signChannel = item.signChannel;

        // A preferred channel is kept only if it has this ad type and has not hit its error limit;
        // otherwise it falls back to ChannelType.Null.
        if (configAd.signChannel != ChannelType.Null) {
            if (!ChannelManager.GetChannel(configAd.signChannel).HasAdType(item.mPushType)) {
                Logger.d(configAd.signChannel + " 没有 " + item.mPushType + " 广告");
                configAd.signChannel = ChannelType.Null;
            } else if (ChannelManager.GetChannel(configAd.signChannel).IsErrorMax(item.mPushType)) {
                Logger.d(configAd.signChannel + " 的 " + item.mPushType + " 广告播放失败次数太多，切换为默认广告");
                configAd.signChannel = ChannelType.Null;
            }
        }

        // AD requests go through the AdOperationUtil dialog check and are shown from its canShow
        // callback. If that call throws, the ad is shown directly. In both paths a VIP returns
        // with no callback.
        if (item.mPushType == ShowData.PushType.AD) {
            try {
                AdOperationUtil.getInstance().getAdDialogShow(mContext, new DialogListener() {
                    @Override
                    public void canShow() {
                        Logger.d("AdOperation canShow");
                        if (Adunion4Unity.isVip)
                            return;
                        ShowAd(configAd);
                    }

                });
            } catch (Exception e) {
                Logger.printStackTrace(e);
                if (Adunion4Unity.isVip)
                    return;
                ShowAd(configAd);
            }
        } else if (item.mPushType == ShowData.PushType.Video) {
            // Video requests have no VIP check here.
            ShowVideo(configAd);
        } else {
            if (Adunion4Unity.isVip)
                return;
            // Any other push type is shown as a banner with the caller's position and callback.
            ShowBanner(position, callback);
        }
    }

    /**
     * This and the next three banner calls act on BaseChannel.mCurrentBannerChannel and do nothing
     * when it is null.
     */
    public static void DestroyBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) BaseChannel.mCurrentBannerChannel.DestroyBanner();
    }

    public static void HideBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) BaseChannel.mCurrentBannerChannel.HideBanner();
    }

    public static void ResumeBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) BaseChannel.mCurrentBannerChannel.ResumeBanner();
    }

    public static boolean HasBannerShow() {
        if (BaseChannel.mCurrentBannerChannel == null)
            return false;

        return BaseChannel.mCurrentBannerChannel.HasBannerShow();

    }

    /**
     * One-second debounce flags, one per kind. A call made while its flag is set is dropped with
     * no callback.
     */
    private static boolean isShowAd = false;
    private static boolean isShowVideo = false;
    private static boolean isShowBanner = false;

    /**
     * A background thread clears isShowAd after 1000 ms. The controller call is posted to the main
     * handler, so it runs on the UI thread after this method returns.
     */
    private static void ShowAd(final PushAdConfig conf) {
        if (isShowAd) return;
        isShowAd = true;
        //防止连续调用广告界面重叠
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowAd = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
        conf.type = ShowData.PushType.AD;

        AdSDKApi.GetHandler().postDelayed(new Runnable() {
            public void run() {
                AdController.getInstance().showAd(conf);
            }
        }, 1);
    }

    private static void ShowVideo(final PushAdConfig conf) {
        if (isShowVideo) return;
        isShowVideo = true;
        //防止连续调用广告界面重叠
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowVideo = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
        conf.type = ShowData.PushType.Video;
        AdSDKApi.GetHandler().postDelayed(new Runnable() {
            public void run() {
                AdController.getInstance().showVideo(conf);
            }
        }, 1);
    }

    /**
     * Builds its own config with no preferred channel, so the controller is not given one; it uses
     * the same one-second debounce as ShowAd.
     */
    public static void ShowBanner(final int position, final AdResultCallback callback) {
        if (isShowBanner) return;
        isShowBanner = true;
        //防止连续调用广告界面重叠
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowBanner = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
        final PushAdConfig configAd = new PushAdConfig();
        configAd.callback = callback;
        configAd.position = position;
        configAd.isConvertFromVideo = false;
        configAd.signChannel = ChannelType.Null;
        configAd.type = ShowData.PushType.Banner;
        AdSDKApi.GetHandler().postDelayed(new Runnable() {
            public void run() {
                AdController.getInstance().showBanner(configAd);
            }
        }, 1);
    }

    /**
     * 显示横幅广告，结果通过 UnitySendMessage 发送给名为 callback 的 Unity 对象
     *
     * @param position 广告位置
     * @param callback 接收回调的 Unity 对象名
     */
    public static void ShowBanner(int position, String callback) {
        // Adapter for Unity callers that wraps a GameObject name into an AdResultCallback.
        ShowBanner(position, CreateNewAdResultCallback(callback));
    }

    /**
     * Which channel and push type own the current loading dialog. MSG_TIME_OUT and HideLoading
     * both read them.
     */
    private static ChannelType mCurLoadingChannel = null;
    private static ShowData.PushType mCurLoadPushType = ShowData.PushType.Video;

    /**
     * The owner is recorded before the message is queued, so a later timeout targets this channel.
     */
    public static void ShowLoading(ChannelType channel, ShowData.PushType mPushType) {
        mCurLoadingChannel = channel;
        mCurLoadPushType = mPushType;
        GetHandler().sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public static void HideLoading(ChannelType channel, ShowData.PushType mPushType) {
        // Only the recorded owner can hide the dialog, so a stale hide from an earlier load is
        // ignored. The pending timeout is cancelled first so a finished load is not timed out.
        if (mCurLoadingChannel == channel && mCurLoadPushType == mPushType) {
            GetHandler().removeMessages(MSG_TIME_OUT);
            GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
            mCurLoadPushType = ShowData.PushType.Null;
            mCurLoadingChannel = ChannelType.Null;
        }
    }

    /**
     * Removing queued MSG_LOAD_DATA merges repeated requests. The network load itself runs on a
     * new thread, off the main looper.
     */
    public static void LoadData() {
        GetHandler().removeMessages(MSG_LOAD_DATA);
        new Thread(new Runnable() {
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    /**
     * Each event becomes a UnitySendMessage to callbackName, with the method named after the event
     * and the type as a decimal string. OnCD sends position and time joined by an underscore, so
     * position 2 and time 1.5 give "2_1.5".
     */
    private static AdResultCallback CreateNewAdResultCallback(final String callbackName) {
        return new AdResultCallback() {
            @Override
            public void OnCD(float time, int position) {
                UnityPlayer.UnitySendMessage(callbackName, "OnCD", position + "_" + time);
            }

            @Override
            public void OnFail(int type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnFail", type + "");

            }

            @Override
            public void OnLimit(int type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnLimit", type + "");
            }

            @Override
            public void OnSuccess(int type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", type + "");
            }

            @Override
            public void OnPlaying(int type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnPlaying", type + "");
            }

            @Override
            public void OnNoData(int type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnNoData", type + "");
            }

            @Override
            public void OnVIPSkip(int type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", type + "");
            }
        };
    }

    private static UnityAdListener mUnityAdListener = null;

    /**
     * Replaces the stored listener; passing null clears it.
     */
    public static void setUnityAdListener(UnityAdListener mUnityAdListener) {
        AdSDKApi.mUnityAdListener = mUnityAdListener;
    }
}
