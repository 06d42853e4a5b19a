/*
 * Initializes TTAdSdk with a TTAdConfig built from the configured appId and the host app's name.
 * The config also carries a fixed set of video view, notification, lock-screen, download-network
 * and multi-process settings. This runs only when the TTAdSdk class is present and PlatformData is
 * non-null, and otherwise an error is logged.
 */
package com.elvatix.adunion.initsdk.platform;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvatix.adunion.core.initsdk.base.PlatformInitializer;
import com.elvatix.adunion.sdk.model.PlatformData;
import com.elvatix.common.utils.AdLogUtils;
import com.elvatix.common.utils.AppUtils;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;

/**
 * Description: TouTiaoInitializer
 */

public class TouTiaoInitializer implements PlatformInitializer {
    private static final String TAG = "TouTiaoInitialize";
    private static final String TOUTIAOCLASS = "com.bytedance.sdk.openadsdk.TTAdSdk";

    @Override
    public void initialize(Context context, PlatformData platformData) {
        // Both conditions must hold; when either fails the else branch runs, so the same message
        // is logged when only the class is missing.
        if (!ClassUtils.isClassMissing(TOUTIAOCLASS) && platformData != null) {
            LogUtils.debug(TAG, platformData.appId);

            // The given context goes to init unchanged, and AppUtils also reads the app name from
            // it for the config.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(platformData.appId)
                            .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .appName(AppUtils.getAppName(context))
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                            .directDownloadNetworkType(4, 5, 3) //允许直接下载的网络状态集合
                            .supportMultiProcess(true)//是否支持多进程，true支持
                            .build());
        } else {
            AdLogUtils.logError("初始化失败platformData == null");
        }
    }
}
