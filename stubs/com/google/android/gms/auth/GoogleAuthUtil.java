// Stand-in for Google sign-in (play-services-auth, not served here).
// What google-api-client-android's GoogleAccountCredential calls of it.
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {
    /** A token naming the signed-in account and scope; the Drive stand-in takes any bearer token. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account selected");
        }
        // Made from the arguments, whereas the library fetches an OAuth token.
        return "stand-in:" + accountName + ":" + scope;
    }

    public static void clearToken(Context context, String token) {
    }
}
