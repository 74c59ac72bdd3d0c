/*
 * Base activity that signs the player in to Play Games and shows or submits leaderboards. Each
 * onStart tries a silent sign-in and, if that fails, opens the interactive sign-in screen, but
 * only while a counter kept in the default shared preferences is above zero. Each launch of that
 * screen lowers the counter, and signing out resets it. showLeaderboards first checks the network
 * and the sign-in state. If not signed in, it starts a sign-in that ignores the counter and
 * returns, so the user has to ask again after signing in. Sign-in state is read from the last
 * signed-in account on each call rather than kept in a field.
 */
package com.telvevo.puzzle2048ultimate;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

abstract class BaseGameActivity extends AppCompatActivity {

    /**
     * Request code for the interactive sign-in screen; onActivityResult handles only this code.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Request code for the leaderboard screen; no result handling here uses it.
     */
    private static final int RC_LEADERBOARD = 5001;

    private static String GOOGLE_PLAY_SIGN_IN_ATTEMPT_KEY = "GooglePlaySignInAttemptKey";
    /**
     * Number of interactive prompts allowed when counting is on. It is also the value read when
     * nothing is stored yet, and the value restored on sign-out.
     */
    private static int DEFAULT_GOOGLE_PLAY_SIGN_IN_ATTEMPT_COUNT = 3;

    /**
     * With checkAttemptCount false the screen opens regardless of the counter, but the counter is
     * still lowered. On a fresh install with counting on, prompts take it from 3 to 2 to 1 to 0,
     * after which failed silent sign-ins in onStart no longer prompt.
     */
    protected void startSignInIntent(boolean checkAttemptCount) {

        if (false == checkAttemptCount || getRemainingSignInAttemptCount() > 0) {
            GoogleSignInClient gsClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            Intent intent = gsClient.getSignInIntent();
            startActivityForResult(intent, RC_SIGN_IN);

            // The counter drops as soon as the screen launches, before any result, so a successful
            // sign-in also uses up an attempt.
            decrementRemainingSignInAttemptCount();
        }
    }

    /**
     * Falls back to the interactive screen with the same checkAttemptCount flag when the silent
     * attempt fails. The listener is bound to this activity.
     */
    private void signInSilently(boolean checkAttemptCount) {

        if (isSignedIn()) {
            logDebug("Already signed in");
            return;
        }

        GoogleSignInClient gsClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        gsClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            logDebug("signInSilently(): success");
                        } else {
                            logDebug("signInSilently(): failure");
                            startSignInIntent(checkAttemptCount);
                        }
                    }
                });
    }

    protected void signOut() {

        // Returns before the reset, so the counter is restored only when an account was present.
        if (!isSignedIn()) {
            logDebug("signOut() called, but was not signed in!");
            return;
        }

        GoogleSignInClient gsClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        gsClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        logDebug("signOut(): " + (successful ? "success" : "failed"));
                    }
                });

        // The reset runs right after sign-out is requested, without waiting for the task to
        // complete.
        resetRemainingSignInAttemptCount();
    }

    /**
     * True whenever any last signed-in account is cached; the account's scopes are not checked.
     */
    protected boolean isSignedIn() {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Counting is on here, so repeated failures on start stop prompting once the counter
        // reaches zero.
        signInSilently(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. Either way
                // the outcome is only logged, and the counter is left as it is.
                task.getResult(ApiException.class);
                logDebug("sign in intent success");
            } catch (ApiException apiException) {
                logDebug("Log in error");
            }
        }
    }

    public void showLeaderboards() {
        // The network check runs first, so with no connection the sign-in check and its sign-in
        // attempt are skipped.
        if (!checkInternetConnection() || !checkedIsSignedIn()) {
            return;
        }
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if(signedInAccount != null) {
            Games.getLeaderboardsClient(this, signedInAccount)
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Any failure to get the intent shows the no-connection message,
                            // whatever the cause.
                            Toast.makeText(BaseGameActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            logDebug("signedInAccount null");
        }
    }

    /**
     * Does nothing when no account is cached; the submission's result is not observed.
     */
    protected void submitScore(int score, String leaderboardStringId) {
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signedInAccount != null) {
            Games.getLeaderboardsClient(this, signedInAccount).submitScore(leaderboardStringId, score);
        }
    }

    private int getRemainingSignInAttemptCount() {
        // Returns 3 when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(GOOGLE_PLAY_SIGN_IN_ATTEMPT_KEY, DEFAULT_GOOGLE_PLAY_SIGN_IN_ATTEMPT_COUNT);
    }

    private void decrementRemainingSignInAttemptCount() {
        int remainingSignInAttemptCount = getRemainingSignInAttemptCount();
        // Floors the counter at 0, so forced prompts made with checkAttemptCount false never drive
        // it negative.
        if (remainingSignInAttemptCount > 0) {
            remainingSignInAttemptCount--;
        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(GOOGLE_PLAY_SIGN_IN_ATTEMPT_KEY, remainingSignInAttemptCount).apply();
    }

    private void resetRemainingSignInAttemptCount() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(GOOGLE_PLAY_SIGN_IN_ATTEMPT_KEY, DEFAULT_GOOGLE_PLAY_SIGN_IN_ATTEMPT_COUNT).apply();
    }

    /**
     * Has a side effect: when signed out it starts an uncounted silent sign-in and still returns
     * false right away.
     */
    private boolean checkedIsSignedIn() {
        if (!isSignedIn()) {
            logDebug("Not signed in");
            signInSilently(false);
            return false;
        }
        return true;
    }

    /**
     * Shows a toast and returns false when Utils.haveNetworkConnection reports no connection.
     */
    private boolean checkInternetConnection() {
        if (!Utils.haveNetworkConnection(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void logDebug(String message) {
    }
}
