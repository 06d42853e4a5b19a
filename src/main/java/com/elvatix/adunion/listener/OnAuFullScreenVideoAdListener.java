package com.elvatix.adunion.listener;

/**
 * Full-screen video events. onVideoAdComplete tells a full play (true) from a skip (false).
 */
public interface OnAuFullScreenVideoAdListener {

    void onVideoAdLoaded();

    void onVideoAdFailed(String message);

    void onVideoAdShow();

    void onAdVideoBarClick();

    void onVideoAdComplete(boolean complete);

    void onVideoAdClosed();
}
