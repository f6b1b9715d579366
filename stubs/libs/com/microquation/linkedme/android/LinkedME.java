// Stand-in for the LinkedME deep-link SDK (not served by Maven Central). The SDK opens the app's
// middle activity with the link's LinkProperties when the app is started from a LinkedME link;
// setImmediate(true) lets it do so as soon as the link is read. No link service is reachable from
// this build, so no link ever arrives and the flag only records the choice.
package com.microquation.linkedme.android;

public class LinkedME {
    private static LinkedME instance;

    private boolean immediate;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance() {
        if (instance == null) instance = new LinkedME();
        return instance;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
