/*
 * Drives MainActivity through Robolectric as a player would: launching, cycling the grid size,
 * opening the board, swiping, undoing, pressing back, signing in and reacting to consent, with the
 * network switched on or off around each step. Boards are fed in as saved-state strings written to
 * the activity's preferences before the start button is pressed. They are read back from the
 * grid's children in row order, so expectations use the same row-by-row form. Helpers idle the
 * main looper wherever posted work must finish before a check, and ad and leaderboard calls are
 * checked through the log lines they leave.
 */
package com.telvevo.puzzle2048ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app does, through MainActivity as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rows top to bottom, then the score: 2 2 4 0 on the top row.
     */
    static final String TOP_ROW_2_2_4 = "2*2*4*0*0*0*0*0*0*0*0*0*0*0*0*0*10";
    /**
     * Full but for the bottom-left cell; after a swipe left no move is left.
     */
    static final String LAST_MOVE = "8*16*8*16*16*8*16*8*8*16*8*16*0*32*64*128*100";

    ActivityController<MainActivity> controller;
    MainActivity a;

    /**
     * Marks the network online first and idles the looper, so work the activity posts during setup
     * has run before a test looks at it. Calling it again after destroying the controller
     * relaunches the app within the same test.
     */
    void start() {
        network(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's own networks have no type name, so both are replaced: Wi-Fi connected when
     * online, nothing connected when offline.
     */
    static void network(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean connected = online && type == ConnectivityManager.TYPE_WIFI;
            // Each type gets a fresh info marked available. Only Wi-Fi is ever connected, and only
            // when online; mobile is always disconnected.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // The type name is a private field, so it is set by reflection.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the board, with the given saved state for the current grid size when not null.
     */
    GameView play(String state) {
        // The key carries the current line count, so a state written while LINES is 4 is seen only
        // by a 4 x 4 board. commit writes it before the start button reads it.
        if (state != null)
            a.getPreferences(Context.MODE_PRIVATE).edit().putString(PreferencesManager.SP_KEY_GAME_STATE + Config.LINES, state).commit();
        click(R.id.button_start);
        return (GameView) a.findViewById(R.id.gameView);
    }

    void swipe(float dx, float dy) {
        View g = a.findViewById(R.id.gameView);
        // Both events start at (100, 100), and GameView compares only the offset between them. So
        // (-50, 0) is a swipe left, and (3, 0) falls below its 5 pixel threshold.
        g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /**
     * The board's numbers, rows top to bottom, as the saved state writes them.
     */
    String board() {
        ViewGroup g = a.findViewById(R.id.gameView);
        StringBuilder s = new StringBuilder();
        // The grid's children were added row by row, left to right, so their order matches the
        // saved string; on a 4 x 4 board, index 4 is the first cell of the second row.
        for (int i = 0; i < g.getChildCount(); i++)
            s.append(((Card) g.getChildAt(i)).getNum()).append('*');
        return s.toString();
    }

    int tiles() {
        int tiles = 0;
        // split drops the trailing empty piece left by the final '*', so only cell values are
        // counted.
        for (String num : board().split("\\*"))
            if (!num.equals("0"))
                tiles++;
        return tiles;
    }

    String startedAction() {
        // Takes the next started activity off the queue, so each call sees a new one. It returns
        // null when nothing was started since the last call or clear.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + i.getDataString();
    }

    void signIn() {
        // Answers the sign-in request the activity is waiting on with success and an empty result
        // intent.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent());
    }

    boolean logged(String tag, String message) {
        // Needs an exact message match among the lines logged under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    @Test
    public void startOpensMainMenu() {
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_main).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.screen_wait).getVisibility());
        assertEquals("Grid Size\n4 x 4", text(R.id.button_settings));
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(a).getConsentStatus());
    }

    @Test
    public void gridSizeCyclesAndSurvivesRestart() {
        start();
        // Starting from 4, each press adds one line up to 8, then wraps to 3.
        for (int lines : new int[]{5, 6, 7, 8, 3}) {
            click(R.id.button_settings);
            assertEquals("Grid Size\n" + lines + " x " + lines, text(R.id.button_settings));
            assertEquals(lines, Config.LINES);
        }
        // A 3 x 3 grid uses font size 40.
        assertEquals(40, Config.FONT_SIZE);
        controller.pause().stop().destroy();
        // Config is reset to 4 before the relaunch, yet the menu shows 3 x 3, so the chosen size
        // is read back from storage.
        Config.Update(a, 4);
        start();
        assertEquals("Grid Size\n3 x 3", text(R.id.button_settings));
        assertEquals(3, Config.LINES);
    }

    @Test
    public void playOpensNewBoard() {
        start();
        a.GetPreferences().saveBestScore(64);
        // With no saved state a new game starts: 16 cards, two tiles of 2 or 4, score 0, and the
        // stored best score of 64 shown.
        GameView g = play(null);
        assertEquals(16, g.getChildCount());
        assertEquals(2, tiles());
        assertTrue(board().matches("((0|2|4)\\*){16}"));
        assertEquals("0", text(R.id.tvScore));
        assertEquals("64", text(R.id.tvBestScore));
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void swipeMergesOnceScoresAndAddsOneAnimatedTile() {
        start();
        play(TOP_ROW_2_2_4);
        // Swiping left on 2 2 4 0: the first 2 stays, and the second merges into it for a 4 and 4
        // points. The 4 may not merge with that new 4 in the same move, so it slides to the second
        // cell. The score becomes 10 + 4 = 14, which is also the new best.
        swipe(-50, 0);
        assertTrue(board().startsWith("4*4*"));
        assertEquals(3, tiles());
        assertEquals("14", text(R.id.tvScore));
        assertEquals("14", text(R.id.tvBestScore));
        assertEquals(14, a.GetPreferences().getBestScore());
        ViewGroup animLayer = a.findViewById(R.id.animLayer);
        // Two sliding copies exist during the animation, one for the second 2 and one for the 4;
        // the first 2 does not move, so it gets none.
        assertEquals(2, animLayer.getChildCount());
        // Each copy is removed in a task posted when its 100 ms slide ends, so advancing the
        // looper empties the layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, animLayer.getChildCount());
    }

    @Test
    public void undoRestoresBoardAndScore() {
        start();
        play(TOP_ROW_2_2_4);
        String before = board();
        swipe(-50, 0);
        // Undo returns the board from before the swipe and the score of 10 it had then, dropping
        // the new tile as well.
        click(R.id.btnUndo);
        assertEquals(before, board());
        assertEquals("10", text(R.id.tvScore));
    }

    @Test
    public void newGameAsksFirst() {
        start();
        play(TOP_ROW_2_2_4);
        String before = board();
        click(R.id.btnNewGame);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Declining closes the dialog and leaves the board untouched; accepting below starts a
        // fresh game.
        dialog.findViewById(R.id.btn_restart_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before, board());
        click(R.id.btnNewGame);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart_yes).performClick();
        assertEquals(2, tiles());
        assertEquals("0", text(R.id.tvScore));
    }

    @Test
    public void gameOverSubmitsScoreShowsAdThenDialogAndHomeDropsBoard() {
        start();
        start();
        signIn();
        // In LAST_MOVE the bottom row 0 32 64 128 slides left to 32 64 128, and the new tile can
        // only land in the bottom-right cell, beside 128 and under 16. No cell is then empty and
        // no neighbours match, so the game ends with score 100.
        play(LAST_MOVE);
        swipe(-50, 0);
        idle();
        // The final score is logged as sent to the leaderboard, and an interstitial is shown,
        // before the game-over dialog is checked.
        assertTrue(logged("LeaderboardsClient", "leaderboard_4x4 100"));
        assertTrue(logged("InterstitialAd", "show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Going home from a finished game saves it as empty, so after the relaunch the board opens
        // fresh with two tiles and score 0.
        dialog.findViewById(R.id.button_home_dlg).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_main).getVisibility());
        controller.pause().stop().destroy();
        start();
        play(null);
        assertEquals(2, tiles());
        assertEquals("0", text(R.id.tvScore));
    }

    @Test
    public void backSavesBoardAndItComesBackAfterStop() {
        start();
        play(TOP_ROW_2_2_4);
        String before = board();
        swipe(-50, 0);
        String after = board();
        // Back from the board returns to the menu and saves both the board and the undo step. That
        // is why, after the relaunch, the moved board and score 14 come back, and undo then
        // restores the board from before the swipe.
        a.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_main).getVisibility());
        controller.pause().stop().destroy();
        start();
        play(null);
        assertEquals(after, board());
        assertEquals("14", text(R.id.tvScore));
        click(R.id.btnUndo);
        assertEquals(before, board());
        a.onBackPressed();
        // One press moves the size from 4 to 5. Nothing was saved for 5 x 5, so a new game opens
        // on 25 cards with score 0.
        click(R.id.button_settings);
        GameView g = play(null);
        assertEquals(25, g.getChildCount());
        assertEquals("0", text(R.id.tvScore));
    }

    @Test
    public void backOnMenuOnlineFinishesOrAsksForRatingInTurns() {
        // The back counter survives each relaunch. Turns 0, 1, 3 and 4 finish at once, while turn
        // 2 asks for a rating instead, under one of four titles.
        for (int turn = 0; turn < 5; turn++) {
            start();
            shadowOf(a).clearNextStartedActivities();
            a.onBackPressed();
            assertEquals(turn % 4 != 2, a.isFinishing());
            if (turn == 2) {
                AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(Arrays.asList(a.getString(R.string.exit_rate_title1), a.getString(R.string.exit_rate_title2),
                        a.getString(R.string.exit_rate_title3), a.getString(R.string.exit_rate_title4))
                        .contains(shadowOf(rating).getTitle().toString()));
                rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
                // Accepting the rating opens the app's store page through a view intent.
                assertEquals(Intent.ACTION_VIEW + " market://details?id=com.telvevo.puzzle2048ultimate", startedAction());
            }
        }
    }

    @Test
    public void backOnMenuOfflineAsksBeforeExit() {
        start();
        network(false);
        a.onBackPressed();
        // Offline, back on the menu asks first: the negative button keeps the activity, and the
        // positive one finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void highScoresSignInFirstThenLeaderboards() {
        start();
        // Drops the sign-in request made at launch, so the next one seen comes from the button.
        shadowOf(a).getNextStartedActivityForResult();
        click(R.id.button_high_score);
        // Before sign-in the button asks the player to sign in; once signed in, the same button
        // opens the leaderboards.
        signIn();
        click(R.id.button_high_score);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        network(false);
        // Offline the button shows only a toast and starts nothing.
        click(R.id.button_high_score);
        assertEquals(a.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void signInPromptsAtMostThreeTimesAndReadsResult() {
        // Three launches each cancel the automatic prompt; the fourth launch makes no prompt.
        for (int i = 0; i < 3; i++) {
            start();
            Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        }
        start();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Asked for by the player, the prompt still shows; the count stays at zero.
        click(R.id.button_high_score);
        signIn();
        assertEquals(0, android.preference.PreferenceManager.getDefaultSharedPreferences(a).getInt("GooglePlaySignInAttemptKey", -1));
        click(R.id.button_high_score);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void adPrefsHiddenWhenConsentNotRequiredAndFormRefreshesIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The consent library's stored status is written before launch, so the activity starts
        // with consent not required.
        app.getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE).edit()
                .putInt("consentStatus", ConsentInformation.ConsentStatus.NOT_REQUIRED).commit();
        start();
        assertEquals(View.GONE, a.findViewById(R.id.button_ad_prefs).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_ad_prefs_separator).getVisibility());
        // performClick runs even on a hidden view, and the click makes both the button and its
        // separator visible again.
        click(R.id.button_ad_prefs);
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_ad_prefs).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ad_prefs_separator).getVisibility());
    }

    @Test
    public void moreGamesOpensStoreOnlineOnly() {
        start();
        shadowOf(a).clearNextStartedActivities();
        click(R.id.button_more_games);
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=ExampleStudio", startedAction());
        network(false);
        // Offline, the store link starts nothing and shows a toast.
        click(R.id.button_more_games);
        assertNull(startedAction());
        assertEquals(a.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensOnlineOnly() {
        start();
        shadowOf(a).clearNextStartedActivities();
        click(R.id.img_info);
        assertEquals(Intent.ACTION_VIEW + " https://studio.example/pp_android.html", startedAction());
        network(false);
        // Unlike the store link, the privacy link offline starts nothing and shows no toast
        // either.
        click(R.id.img_info);
        assertNull(startedAction());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adsLoadOnlyOnceConsentIsGiven() {
        start();
        // No ad is reported loaded during the first launch. Opening the board logs an ad load, and
        // by the next launch onAdLoaded has appeared.
        assertFalse(logged("MainActivity", "onAdLoaded"));
        play(null);
        assertTrue(logged("AdView", "loadAd"));
        start();
        assertTrue(logged("MainActivity", "onAdLoaded"));
    }

    // The rules underneath: moves, game over, saved states, settings, consent and labels.

    @Test
    public void swipeDownMergesEachPairOnce() {
        start();
        // Column 0 holds four 2s with score 0. Walking up from the bottom, the lower pair merges
        // into the bottom cell and the upper pair into the cell above it. That gives two 4s and 8
        // points, and the two 4s may not merge again in the same move.
        play("2*0*0*0*2*0*0*0*2*0*0*0*2*0*0*0*0");
        swipe(0, 50);
        assertTrue(board().matches("(\\d+\\*){8}4\\*(\\d+\\*){3}4\\*(\\d+\\*){3}"));
        assertEquals(3, tiles());
        assertEquals("8", text(R.id.tvScore));
    }

    @Test
    public void moveThatChangesNothingOrShortTouchAddsNoTile() {
        start();
        // 2 4 8 0 has no equal neighbours and already touches the left edge, so a swipe left
        // changes nothing, adds no tile and keeps score 10. A 3 pixel touch is no swipe at all.
        play(TOP_ROW_2_2_4.replace("2*2*4", "2*4*8"));
        String before = board();
        swipe(-50, 0);
        swipe(3, 0);
        assertEquals(before, board());
        assertEquals("10", text(R.id.tvScore));
    }

    @Test
    public void fullBoardWithEqualNeighboursIsNotOver() {
        start();
        // The bottom row becomes 32 64 8 plus a new tile, and that 8 sits under the 8 in the third
        // row. So the full board still has a move, and no dialog opens.
        GameView g = play(LAST_MOVE.replace("128*100", "8*100"));
        swipe(-50, 0);
        idle();
        assertFalse(g.isGameFinished);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gameOverOfflineShowsDialogAndRestartGivesFreshBoard() {
        start();
        // Offline the game still ends but no interstitial is shown. Restarting from the dialog
        // clears the finished flag, places two tiles and resets the score.
        network(false);
        GameView g = play(LAST_MOVE);
        swipe(-50, 0);
        idle();
        assertFalse(logged("InterstitialAd", "show"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_restart_dlg).performClick();
        assertFalse(g.isGameFinished);
        assertEquals(2, tiles());
        assertEquals("0", text(R.id.tvScore));
    }

    @Test
    public void gameStateReadsColumnsAndRowsAndRejectsBadStates() {
        // With 3 lines a state needs nine cells and then a score. Cells are read row by row into
        // [column][row], so the second value lands at [1][0] and the fourth at [0][1]. Too few
        // values, or an all-empty board even with a score of 5, is invalid.
        Config.LINES = 3;
        GameState state = new GameState("1*2*3*4*5*6*7*8*9*10");
        assertTrue(state.IsValid());
        assertEquals(2, state.GetMap()[1][0]);
        assertEquals(4, state.GetMap()[0][1]);
        assertEquals(10, state.getCurScore());
        assertFalse(new GameState("1*2*3*4").IsValid());
        assertFalse(new GameState("0*0*0*0*0*0*0*0*0*5").IsValid());
    }

    @Test
    public void preferencesKeepEachGridSizeApart() {
        start();
        PreferencesManager p = a.GetPreferences();
        p.saveBestScore(100);
        // The 3 x 3 undo state is read back while LINES is 3 but not while it is 4. The best score
        // saved under 4 is not seen under 5, so each grid size keeps its own values.
        p.saveUndoGameState(new int[][]{{2, 0, 0}, {0, 0, 0}, {0, 0, 0}}, 7);
        Config.LINES = 5;
        assertEquals(0, p.getBestScore());
        Config.LINES = 3;
        assertEquals(7, p.GetUndoGameState().getCurScore());
        Config.LINES = 4;
        assertEquals(100, p.getBestScore());
        assertFalse(p.GetUndoGameState().IsValid());
    }

    @Test
    public void configFollowsGridSize() {
        start();
        Config.Update(a, 8);
        assertEquals(8, Config.LINES);
        assertEquals(16, Config.FONT_SIZE);
        assertEquals(1, Config.CARD_MARGIN);
        // Update also accepts 9, a size the settings cycle never reaches.
        Config.Update(a, 9);
        assertEquals(36, Config.FONT_SIZE);
    }

    @Test
    public void adRequestOnlyWithConsentObtainedOrNotRequired() {
        start();
        int[] statuses = {ConsentInformation.ConsentStatus.UNKNOWN, ConsentInformation.ConsentStatus.REQUIRED,
                ConsentInformation.ConsentStatus.OBTAINED, ConsentInformation.ConsentStatus.NOT_REQUIRED};
        // Only the last two statuses in the array, OBTAINED and NOT_REQUIRED, yield an ad request,
        // hence the i >= 2 check.
        for (int i = 0; i < statuses.length; i++) {
            a.getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE).edit().putInt("consentStatus", statuses[i]).commit();
            assertEquals(i >= 2, a.consentUtils.getAdRequest(a) != null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w240dp-h470dp-xxhdpi")
    public void fourDigitLabelFitsItsCardOnLargestBoard() {
        // Native graphics give real text measurement on a narrow screen. Four presses from 4 reach
        // 8 x 8, so the state string below holds 64 cells followed by the score 0.
        start();
        for (int i = 0; i < 4; i++)
            click(R.id.button_settings);
        GameView g = play("2048*" + "0*".repeat(63) + "0");
        TextView label = ((Card) g.getChildAt(0)).getLabel();
        assertEquals("2048", label.getText().toString());
        // The measured width of 2048 must fit inside the label's width less its padding.
        assertTrue(label.getPaint().measureText("2048") <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
    }
}
