// Stand-in for the Facebook SDK's FacebookSdk: the real SDK reaches only Facebook's own hosts.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Nothing to set up: requests go to the Graph server that graph.url names. */
    public static void sdkInitialize(Context context) {
    }
}
