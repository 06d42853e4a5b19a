package cn.m4399.ad.api;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.data.AdRequestData;

/**
 * A request for ads: the parameters an ad request sends.
 */
public class AdRequest {

    /**
     * @return the parameters: media key, app package, SDK version, identity and session ids.
     */
    public AdRequestData transform() {
        AdManager manager = AdManager.getInstance();
        AdRequestData data = new AdRequestData();
        AdMedia media = manager.getAdMedia();
        if (media != null) {
            data.put("mediaKey", media.getKey()).put("pkg", media.getPkgName());
        }
        return data.put("sdkVersion", AdManager.getVersion())
                .put("udid", manager.getIdentityId())
                .put("sessionId", manager.getSessionId());
    }
}
