// Stand-in for Google sign-in (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The SDK returns null without an email; this stub doesn't.
     */
    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
