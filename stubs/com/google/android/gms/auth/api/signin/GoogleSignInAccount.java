// Stand-in for Google Sign-In's account: the app only checks whether there is one.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
