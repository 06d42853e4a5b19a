package cn.m4399.ad.advert.action;

import android.content.Context;
import android.net.Uri;

import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.api.MobileAds;

import org.json.JSONObject;

/**
 * Opens a mini game through its URL, which the game center app handles. Without the game center
 * the game center's download page opens in the browser. JSON keys of the mini game object: "url",
 * "icon".
 */
public class TargetMiniGame extends TargetUrl {
    public TargetMiniGame(JSONObject minigameInfo) {
        super(ACTION_LAUNCH_MINI_GAME, minigameInfo);
    }

    @Override
    public MobileAds.Native.ActionType getActionType() {
        return MobileAds.Native.ActionType.MiniGame;
    }

    @Override
    public void onAction(Context context, AdActionCallback listener) {
        if (!viewApp(mUrl)) {
            viewOutside(Uri.parse(URL_GAME_CENTER_DOWNLOAD));
        }
    }
}
