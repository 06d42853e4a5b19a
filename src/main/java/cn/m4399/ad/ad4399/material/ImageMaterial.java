/*
 * Turns the JSON "image" object into a NativeMaterial that the rest of the SDK reads. fillContent
 * answers straight from isPrepared without fetching anything: success, or error 103 with this
 * material attached. inflate loads the URL into a NetworkImageView and wraps it with
 * AdFactory.buildAdView, while transform and getImage return the same media object.
 */
package cn.m4399.ad.ad4399.material;

import android.view.View;

import androidx.annotation.NonNull;

import cn.m4399.ad.R;
import cn.m4399.ad.ad4399.natives.AbsNativeAd;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdFactory;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.NetworkUtils;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.network.ImageCacheLoader;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

/**
 * An image ad. JSON: "image": {"url", "width", "height"}.
 */
public class ImageMaterial extends AdMaterial {
    private final AbsNativeAd.NativeMaterial mImage;

    public ImageMaterial(JSONObject json) {
        super(json);
        JSONObject image = json.optJSONObject("image");
        // A missing "image" object becomes an empty one, so the opt calls give an empty URL and
        // zero sizes, which isPrepared rejects, instead of the constructor throwing.
        if (image == null) {
            image = new JSONObject();
        }
        mImage = new AbsNativeAd.NativeMaterial(image.optString("url"), image.optInt("width"),
                image.optInt("height"));
    }

    public AbsNativeAd.NativeMaterial getImage() {
        return mImage;
    }

    /**
     * The server gives the image's size, so there is nothing to fetch: the answer tells whether
     * the material is usable.
     */
    @Override
    public void fillContent(ResultCallback<AdMaterial> callback) {
        if (isPrepared()) {
            callback.onResult(new Result<AdMaterial>(Result.OK, this));
        } else {
            callback.onResult(new Result<AdMaterial>(103, false, R.string.m4399ad_error_no_ad_material, this));
        }
    }

    @Override
    public boolean isPrepared() {
        // Both sizes must be positive along with the URL check: {"url": valid, "width": 640,
        // "height": 0} is not prepared and gives error 103.
        return !NetworkUtils.isInvalid(mImage.getUrl()) && mImage.getWidth() > 0 && mImage.getHeight() > 0;
    }

    @Override
    public View inflate(View.OnClickListener adClickHandler, AdViewBinder binder,
                        AdSizeCalculator calculator, AdArchetype archetype) {
        NetworkImageView image = new NetworkImageView(AppContext.getContext());
        // FIT_XY stretches the picture to the whole material rect, whatever the image's own aspect
        // ratio.
        image.setScaleType(NetworkImageView.ScaleType.FIT_XY);
        image.setImageUrl(mImage.getUrl(), new ImageCacheLoader() {
        });
        // The rect from computeRectForImage sets both the outer ad size and the centred image size
        // used by buildAdView.
        return AdFactory.buildAdView(image, calculator.computeRectForImage(this), adClickHandler, mAdAction);
    }

    @Override
    public AbsNativeAd.NativeMaterial transform() {
        return mImage;
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Image;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageMaterial{" + getAdpKey() + ", " + mImage + '}';
    }
}
