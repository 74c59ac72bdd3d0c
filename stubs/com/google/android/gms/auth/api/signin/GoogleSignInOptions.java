// Stand-in for Google Sign-In's options: the app only passes DEFAULT_GAMES_SIGN_IN on.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
