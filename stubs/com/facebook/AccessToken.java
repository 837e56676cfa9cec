// Stand-in for the Facebook SDK's AccessToken: only the token string is sent with a request.
package com.facebook;

import java.util.Collection;
import java.util.Date;

public final class AccessToken {

    final String token;

    /** The token source is an Object here, as the app passes null for it. */
    public AccessToken(String accessToken, String applicationId, String userId,
            Collection<String> permissions, Collection<String> declinedPermissions,
            Object accessTokenSource, Date expirationTime, Date lastRefreshTime) {
        // Keeps only the token; the SDK keeps all arguments.
        this.token = accessToken;
    }
}
