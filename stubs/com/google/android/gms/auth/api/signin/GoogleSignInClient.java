// Stand-in for Google Sign-In's client: a sign-in screen's Intent, silent sign-in with the kept
// account, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * Only a bare action Intent; the real client's Intent opens Google's sign-in screen.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null ? Task.forResult(account) : Task.forException(new ApiException("Sign in required"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.keep(context, false);
        return Task.forResult(null);
    }
}
