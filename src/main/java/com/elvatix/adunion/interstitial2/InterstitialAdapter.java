package com.elvatix.adunion.interstitial2;

import com.elvatix.adunion.core.interstitial.base.PlatformInterstitialAd;

/**
 * Base of the interstitial adapters. Their wrapper sends the reports; the strategy's own wrapper
 * does not, so each event is reported once.
 */
public abstract class InterstitialAdapter implements PlatformInterstitialAd {

    protected InterstitialListenerWrapper listenerWrapper = new InterstitialListenerWrapper(true);
}
