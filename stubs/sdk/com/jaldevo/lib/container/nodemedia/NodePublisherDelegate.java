package com.jaldevo.lib.container.nodemedia;

/**
 * Stand-in for the NodeMedia live-streaming SDK (device + service, not rebuilt): receives the publisher's events
 * (2000 connecting, 2001 connected, 2002 connection failed, 2004 stopped, 2005 network error).
 */
public interface NodePublisherDelegate {

    void onEventCallback(NodePublisher publisher, int event, String msg);
}
