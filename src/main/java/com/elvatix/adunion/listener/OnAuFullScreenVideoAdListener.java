package com.elvatix.adunion.listener;

/**
 * Full-screen video events. onVideoAdComplete tells a skip (true) from a full play (false).
 */
public interface OnAuFullScreenVideoAdListener {

    void onVideoAdLoaded();

    void onVideoAdFailed(String message);

    void onVideoAdShow();

    void onAdVideoBarClick();

    void onVideoAdComplete(boolean isSkip);

    void onVideoAdClosed();
}
