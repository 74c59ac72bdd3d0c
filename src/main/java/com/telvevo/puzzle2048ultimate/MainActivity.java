/*
 * Runs the game's only activity. It shows a menu layout, swaps in the game layout when Start is
 * tapped, and exposes itself through a static getter for score, dialog, leaderboard and ad calls.
 * Lifecycle callbacks rebuild the menu on each start and keep an isActive flag so ads appear only
 * in the foreground. They also save the board on stop and on Back. A game-over dialog can be held
 * back behind an interstitial through the showGameOverDialogRequired flag, which the ad callbacks
 * and InitMainView both check. Settings, best scores and saved boards go through
 * PreferencesManager.
 */
package com.telvevo.puzzle2048ultimate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

public class MainActivity extends BaseGameActivity implements View.OnClickListener{
    private static final String TAG = "MainActivity";
    /**
     * Screen containers toggled by switchToScreen: the requested one becomes visible and the
     * others are set to GONE.
     */
    final static int[] SCREENS = {
            R.id.screen_main, R.id.screen_wait
    };
    /**
     * Holds mainScreenId or gameScreenId to say which layout is showing, and -1 before the first
     * layout is set; onBackPressed branches on it.
     */
    private int mCurScreen = -1;
    /**
     * Menu views that InitMainView wires to onClick each time it inflates the menu layout.
     */
    static final int[] CLICKABLES = {
            R.id.button_start, R.id.button_high_score, R.id.button_ad_prefs,
            R.id.button_settings, R.id.button_more_games, R.id. img_info,
    };


    /**
     * Distinct markers stored in mCurScreen; only the fact that they differ matters, not their
     * values.
     */
    private int mainScreenId = 11111;
    private int gameScreenId = 12345;
    private TextView tvScore;
    private TextView tvBestScore;
    private GameView gameView;
    private ImageView btnNewGame;
    private ImageView btnUndo;
    /**
     * Assigned in the constructor, so getMainActivity returns the most recently constructed
     * instance.
     */
    private static MainActivity mainActivity = null;

    /**
     * Score of the current game only; the best score is kept in preferences.
     */
    private int score = 0;

    private RelativeLayout root = null;

    private AnimLayer animLayer = null;
    private PreferencesManager preferences = null;
    /**
     * Set when the game-over dialog must wait for an interstitial. ShowGameOverDialog clears it,
     * so the ad callbacks and InitMainView show that dialog at most once per request.
     */
    private boolean showGameOverDialogRequired = false;
    /**
     * Filled asynchronously by requestNewInterstitial. It is null until a load succeeds, and null
     * again after an ad is shown or a load fails.
     */
    private InterstitialAd interstitial;
    ConsentUtils consentUtils;

    /**
     * True from onStart or onResume until onPause, onStop or onDestroy; displayInterstitial shows
     * nothing while it is false.
     */
    private boolean isActive = false;

    public MainActivity() {
        mainActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferencesManager(this);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Usable width for dialogs, the screen width minus MARGIN. On a display 1080 px wide, wid
        // is 1060 and dialogs take 90% of it, which is 954 px.
        wid = metrics.widthPixels - MARGIN;

        if (consentUtils == null)
            consentUtils = new ConsentUtils(this);
        // Consent is checked and the first interstitial requested only for non-premium users;
        // isPremium is always false here, so this branch always runs.
        if (!isPremium()) {
            consentUtils.checkConsent();
            requestNewInterstitial();
        }
    }

    public PreferencesManager GetPreferences(){
        return preferences;
    }

    /**
     * Called when a game ends. With a network and a loaded ad, the dialog waits: the flag is set
     * and the ad's dismiss or fail callback shows it. Otherwise the dialog is shown at once.
     */
    public void onGameFinished() {
        if (Utils.haveNetworkConnection(this)) {
            if (interstitial != null) {
                showGameOverDialogRequired = true;
                displayInterstitial(1.0);
            } else {
                ShowGameOverDialog();
            }
        }
        else{
            ShowGameOverDialog();
        }
    }

    public void clearScore(){
        score = 0;
        showScore();
    }

    /**
     * Needs the game layout, because tvScore is null until SwitchToGameScreen has run.
     */
    public void showScore(){
        tvScore.setText(""+score);
    }

    /**
     * Adds s to the score and saves the larger of score and the stored best on every call.
     * Example: score 100, best 80 and s = 20 give score 120 and best 120; with a stored best of
     * 500, the best stays 500.
     */
    public void addScore(int s){
        score += s;
        showScore();

        int max = Math.max(score, preferences.getBestScore());
        preferences.saveBestScore(max);
        showBestScore(max);
    }

    public int GetCurScore(){
        return score;
    }

    public int getBestScore(){
        return preferences.getBestScore();
    }

    public void showBestScore(int bestScore){
        tvBestScore.setText(""+bestScore);
    }

    public AnimLayer getAnimLayer(){
        return animLayer;
    }

    public static MainActivity getMainActivity(){
        return mainActivity;
    }

    /**
     * Replaces whatever layout is showing with the menu, re-registers the click listeners and
     * refreshes the grid size label. If a game-over dialog is still pending, for example because
     * the ad could not show while the activity was inactive, it switches to the game screen and
     * shows the dialog there.
     */
    public void InitMainView() {
        setContentView(R.layout.activity_main);

        for (int id : CLICKABLES){
            findViewById(id).setOnClickListener(this);
        }

        switchToMainScreen();
        ShowSettings();
        if (showGameOverDialogRequired) {
            SwitchToGameScreen();
            ShowGameOverDialog();
        }

    }

    /**
     * Shows an interstitial with probability chance; with chance 0.3, the ad shows only when the
     * random draw exceeds 0.7. When no ad is loaded it starts a load, but the load is
     * asynchronous, so this call still returns without showing anything.
     */
    public void displayInterstitial(double chance) {
        if (isPremium())
            return;
        if (interstitial == null) {
            requestNewInterstitial();
        }

        if (interstitial == null || !isActive) {
            return;
        }

        if (new Random().nextDouble() > (1.0 - chance)) {
            // The callback is attached before show so that a pending game-over dialog appears once
            // the ad closes or fails to show.
            interstitial.setFullScreenContentCallback(
                    new FullScreenContentCallback() {

                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            if (showGameOverDialogRequired)
                                ShowGameOverDialog();
                        }

                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            if (showGameOverDialogRequired)
                                ShowGameOverDialog();
                        }

                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitial = null;
                            Log.d("TAG", "The ad was shown.");
                            // Preloads the next ad so that a later call has one to show.
                            requestNewInterstitial();
                        }
                    });

            interstitial.show(MainActivity.this);

        }
    }

    /**
     * Gets a request from the consent helper; a null request means nothing is loaded. The result
     * arrives later in the callbacks, which replace or clear interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = consentUtils.getAdRequest(this);
        if (adRequest == null)
            return;
        InterstitialAd.load(this,getString(R.string.inter_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        interstitial = null;
                    }
                });
    }

    /**
     * Inflates the game layout and restores the saved board and undo state for the current grid
     * size from preferences. It then wires the New Game and Undo buttons. The banner ad loads only
     * when the consent helper returns a request.
     */
    private void SwitchToGameScreen() {
        setContentView(R.layout.game);
        mCurScreen = gameScreenId;
        root = findViewById(R.id.container);
        root.setBackgroundColor(0xfffaf8ef);

        tvScore = findViewById(R.id.tvScore);
        tvBestScore = findViewById(R.id.tvBestScore);
        gameView = findViewById(R.id.gameView);
        gameView.SetGameState(preferences.GetGameState(), preferences.GetUndoGameState());
        btnNewGame = findViewById(R.id.btnNewGame);
        btnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRestartDialog();
            }
        });
        btnUndo = findViewById(R.id.btnUndo);
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameView.undo();
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = consentUtils.getAdRequest(this);
        if (adRequest != null)
            mAdView.loadAd(adRequest);

        // animLayer stays null until the first game screen is built; getAnimLayer returns it
        // unchanged.
        animLayer = findViewById(R.id.animLayer);
    }

    @Override
    public void onStop() {
        // Drops the keep-awake flag, cancels any open dialog and saves the board before the
        // superclass stops; isActive is cleared last so no ad is shown afterwards.
        stopKeepingScreenOn();
        if (dialog != null) {
            dialog.cancel();
        }
        if (gameView != null) {
            gameView.SaveGame(preferences);
        }

        super.onStop();
        isActive = false;
    }

    @Override
    protected void onPause(){
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        isActive = true;
    }

    @Override
    public void onStart() {
        // Asks for the wait screen before any layout is set in this start; switchToScreen skips
        // ids it cannot find. InitMainView then shows the menu, so a start normally lands on the
        // menu.
        switchToScreen(R.id.screen_wait);
        super.onStart();
        InitMainView();
        isActive = true;
    }

    @Override
    public void onBackPressed() {
        // On the game screen, Back saves the board, may show an ad and returns to the menu instead
        // of leaving. On the menu it asks to confirm exit when offline. When online, it shows the
        // rating dialog on every fourth press and otherwise finishes.
        if (mCurScreen == gameScreenId) {
            if (gameView != null) {
                gameView.SaveGame(preferences);
            }
            displayInterstitial(1.0);
            InitMainView();
        }
        else {
            if (!Utils.haveNetworkConnection(this)) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.exit))
                        .setMessage(getString(R.string.exit_game_message))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show();
            } else {
                int index = getAndUpdateMessageTurn();
                if (index == 2) {
                    ShowRatingDialog();
                }
                else {
                    finish();
                }
            }
        }
    }

    /**
     * Returns the stored counter and saves it advanced modulo 4, so successive calls return 0, 1,
     * 2, 3, 0 and so on, and index 2 comes up once in four. commit writes synchronously.
     */
    public int getAndUpdateMessageTurn() {
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int index = sp.getInt("message_turn", 0);
        sp.edit().putInt("message_turn", (index + 1) % 4).commit();
        return index;
    }

    /**
     * The null checks let this run before a layout containing these screens exists.
     */
    void switchToScreen(int screenId) {
        for (int id : SCREENS) {
            if (findViewById(id) != null) {
                findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Marks the menu as current, hides the wait screen and shows the start and high-score buttons.
     */
    void switchToMainScreen() {
        mCurScreen = mainScreenId;
        findViewById(R.id.screen_wait).setVisibility(View.GONE);
        findViewById(R.id.button_start).setVisibility(View.VISIBLE);
        findViewById(R.id.button_high_score).setVisibility(View.VISIBLE);
    }

    /**
     * Constant false here, so every ad and consent path runs.
     */
    public boolean isPremium() {
        return false;
    }

    /**
     * The button and its separator are shown or hidden together, as the consent helper decides.
     */
    public void setAdPrefsMenuVisibility() {
        if (!consentUtils.showAdPrefsRequired()) {
            findViewById(R.id.button_ad_prefs).setVisibility(View.GONE);
            findViewById(R.id.ll_ad_prefs_separator).setVisibility(View.GONE);
        } else {
            findViewById(R.id.button_ad_prefs).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_ad_prefs_separator).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the views in CLICKABLES; any other id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.button_settings:
                ChangeSettings();
                break;
            case R.id.button_start:
                SwitchToGameScreen();
                break;
            case R.id.img_info:
                showPrivacyPolicy();
                break;
            case R.id.button_high_score:
                showLeaderboards();
                break;
            case R.id.button_ad_prefs:
                consentUtils.showRevokeDialog();
                break;
            case R.id.button_more_games:
                showApp("https://play.google.com/store/apps/developer?id=ExampleStudio");
                break;
            default:
                break;
        }
    }

    /**
     * When offline, a toast replaces the view intent.
     */
    private void showApp(String app) {
        if (!Utils.haveNetworkConnection(this))
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app)));
    }

    /**
     * Reads the stored grid size and shows it on the settings button, for example Grid Size then 4
     * x 4 on a second line. It also passes the size to Config.Update.
     */
    private void ShowSettings(){
        int line = preferences.getCurrentLineNumber();
        TextView tv = findViewById(R.id.button_settings);
        tv.setText("Grid Size\n" + line + " x " + line);
        Config.Update(this, line);

    }

    /**
     * Cycles the grid size from 3 to 8 and wraps, so 8 becomes 3. The new size is saved before
     * ShowSettings reads it back.
     */
    private void ChangeSettings(){
        int line = preferences.getCurrentLineNumber();
        line++;
        if(line > 8){
            line = 3;
        }
        preferences.saveCurrentLineNumber(line);
        ShowSettings();
    }

    /**
     * Opens this package's store page through the market scheme, or shows a toast when offline.
     */
    private void ShowRateApp(){
        if (!Utils.haveNetworkConnection(this))
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Picks the leaderboard id for Config.LINES from 3 to 8; any other value keeps the 4x4 id. The
     * score then goes to the two-argument submitScore, which this class does not declare.
     */
    public void submitScore(int score){
        String val = getResources().getString(R.string.leaderboard_id_4);
        switch (Config.LINES){
            case 3:
                val = getResources().getString(R.string.leaderboard_id_3);
                break;
            case 4:
                val = getResources().getString(R.string.leaderboard_id_4);
                break;
            case 5:
                val = getResources().getString(R.string.leaderboard_id_5);
                break;
            case 6:
                val = getResources().getString(R.string.leaderboard_id_6);
                break;
            case 7:
                val = getResources().getString(R.string.leaderboard_id_7);
                break;
            case 8:
                val = getResources().getString(R.string.leaderboard_id_8);
                break;

        }
        submitScore(score, val);
    }

    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * onStop calls this, so the keep-awake window flag is removed once the activity is no longer
     * visible.
     */
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The most recent dialog from ShowGameOverDialog or ShowRestartDialog; onStop cancels it.
     */
    private Dialog dialog;
    double  wid = 0;
    static final int MARGIN = 20;
    /**
     * Clears the pending flag first, so ad callbacks that fire later do not show this dialog
     * again. The dialog cannot be cancelled by Back or an outside tap, so one of its two buttons
     * must close it.
     */
    public void ShowGameOverDialog(){
        showGameOverDialogRequired = false;
        int w = (int)(wid*0.9);

        dialog = new Dialog(this,R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.result_dialog);
        dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView btnRestart = dialog.findViewById(R.id.button_restart_dlg);
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // With no game view there is nothing to restart, so the menu is rebuilt instead.
                if(gameView != null) {
                    gameView.restartGame();
                } else {
                    InitMainView();
                }
            }
        });
        TextView btnHome = dialog.findViewById(R.id.button_home_dlg);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Marks the game finished and saves an empty board so the next Start begins fresh,
                // then returns to the menu.
                if(gameView != null) {
                    gameView.isGameFinished = true;
                    gameView.saveEmptyGame(preferences);
                }
                InitMainView();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation before a restart, with the same width as the game-over dialog, 90% of wid.
     */
    public void ShowRestartDialog(){
        int w = (int)(wid*0.9);

        dialog = new Dialog(this,R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.restart_dialog);
        dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView btn_restart_yes = dialog.findViewById(R.id.btn_restart_yes);
        btn_restart_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if(gameView != null) {
                    gameView.restartGame();
                }
            }
        });
        TextView btn_restart_no = dialog.findViewById(R.id.btn_restart_no);
        btn_restart_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The title is one of four strings chosen at random. Yes opens the store only when online and
     * leaves the app running; No closes the dialog and finishes the activity.
     */
    public void ShowRatingDialog(){
        String title[];
        title = new String[4];
        title[0] = getString(R.string.exit_rate_title1);
        title[1] = getString(R.string.exit_rate_title2);
        title[2] = getString(R.string.exit_rate_title3);
        title[3] = getString(R.string.exit_rate_title4);
        int index = new Random().nextInt(4);
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.star_on)
                    .setTitle(title[index])
                    .setMessage(getString(R.string.exit_rate_message))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (Utils.haveNetworkConnection(MainActivity.this))
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        }

                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    })
                    .show();
    }

    /**
     * When offline this returns without any message, unlike showApp, which shows a toast.
     */
    private void showPrivacyPolicy() {
        if (!Utils.haveNetworkConnection(this))
            return;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/pp_android.html"));
        startActivity(browserIntent);
    }
}
