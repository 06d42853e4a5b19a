package com.elvatix.adunion.sdk.provider;

import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.sdk.AdUnionSdk;

/**
 * Looks positions up in the init config.
 */
public class AdPositionProvider {

    /**
     * The first position of the init config with this ad type and id, or null when there is none
     * or the SDK is not initialized.
     */
    public static AdPositionMeta getAdPositionMeta(String adType, String positionId) {
        AdUnionSdk.InitConfig config = AdUnionSdk.getInitConfig();
        if (config == null) {
            return null;
        }
        for (AdPositionMeta meta : config.positions) {
            if (meta.adType.equals(adType) && meta.positionId.equals(positionId)) {
                return meta;
            }
        }
        return null;
    }
}
