/*
 * Builds the ad URL from the unit id, the media type code and the request's parameters. The
 * request is sent as a ModelRequest parsed into MaterialProvider, and only the first material goes
 * on to its own fillContent. A failed request is passed on with its code and message, and a null
 * first material becomes error 103.
 */
package cn.m4399.ad.advert.material;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.data.AdRequestData;
import cn.m4399.ad.remote.UrlBuilder;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.network.ModelRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests a unit's ads from the ad server and fills the first one.
 */
public class MaterialFetcher {

    public void fetch(AdRequestData data, AdArchetype archetype,
                      final ResultCallback<AdMaterial> callback) {
        new ModelRequest<>(buildUrl(data, archetype.getAdUnitId()), MaterialProvider.class,
                new ResultCallback<MaterialProvider>() {
                    @Override
                    public void onResult(Result<MaterialProvider> result) {
                        if (!result.isSuccess()) {
                            callback.onResult(new Result<AdMaterial>(result.getCode(), false, result.getMessage()));
                            return;
                        }
                        AdMaterial material = result.getData().getFirstMaterial();
                        if (material == null) {
                            // A material type this SDK does not know.
                            callback.onResult(new Result<AdMaterial>(103, false, R.string.m4399ad_error_no_ad_material));
                        } else {
                            // The caller's callback is handed on unchanged, so it hears once, from
                            // fillContent, whether the material is usable.
                            material.fillContent(callback);
                        }
                    }
                }).send();
    }

    private String buildUrl(AdRequestData data, String unitId) {
        // Example: unit id "a b" becomes "sourceKey=a+b&sourceType=" followed by the media code.
        // Each extra parameter's value is encoded too, but its key is appended as it stands.
        StringBuilder url = new StringBuilder(UrlBuilder.build("adplan/ads?sourceKey=" + encode(unitId)
                + "&sourceType=" + AdManager.getInstance().getAdMedia().getTypeCode()));
        for (Map.Entry<String, String> param : data.getParams().entrySet()) {
            url.append('&').append(param.getKey()).append('=').append(encode(param.getValue()));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there.
            throw new IllegalStateException(e);
        }
    }
}
