package com.elvatix.adunion.fullscreen.platform;

import com.elvatix.adunion.fullscreen.adapter.FullScreenVideoAdapter;

/**
 * Base of the full-screen video adapters. Their forwarder sends the reports; the loader's own
 * forwarder does not, so each event is reported once.
 */
public abstract class FullScreenAdapterBase implements FullScreenVideoAdapter {

    protected ListenerForwarder forwarder = new ListenerForwarder(true);
}
