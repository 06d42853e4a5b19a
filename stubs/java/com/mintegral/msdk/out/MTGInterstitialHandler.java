package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's interstitial handler (com.mintegral.msdk, an ad service that is not
 * rebuilt here). Nothing calls it: MintegralInterstitialAdapter only checks that this class is
 * present before it uses MTGInterstitialVideoHandler.
 */
public final class MTGInterstitialHandler {
    private MTGInterstitialHandler() {
    }
}
