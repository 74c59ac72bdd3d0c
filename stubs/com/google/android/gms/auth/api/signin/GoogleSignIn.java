// Stand-in for Google Sign-In: no account until a sign-in screen's result comes back with data; the
// account is kept in the app's SharedPreferences, so it lasts across starts.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final String PREFS = "google_sign_in";
    private static final String KEY_SIGNED_IN = "signedIn";
    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        boolean signedIn = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false);
        return signedIn ? new GoogleSignInAccount() : null;
    }

    /**
     * Any non-null Intent counts as success and is stored, its contents unread; appContext must
     * first be set by getClient or getLastSignedInAccount.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forException(new ApiException("Sign in cancelled"));
        }
        keep(appContext, true);
        return Task.forResult(new GoogleSignInAccount());
    }

    static void keep(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, signedIn).commit();
    }
}
