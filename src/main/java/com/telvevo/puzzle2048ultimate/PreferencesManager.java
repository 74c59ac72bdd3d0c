/*
 * Saves settings, best scores and board states in the activity's private preferences. Best scores
 * and boards use keys suffixed with a grid size, so each size keeps its own record and its own
 * saved game, while the grid size key is shared. Each write commits synchronously.
 */
package com.telvevo.puzzle2048ultimate;

import android.app.Activity;
import android.content.SharedPreferences;

public class PreferencesManager {
    public final static String SP_KEY_BEST_SCORE = "bestScore";
    public final static String SP_KEY_LINE_NUMBER = "lineNumber";

    public final static String SP_KEY_GAME_STATE = "gameState";
    public final static String SP_KEY_UNDO_GAME_STATE = "gameUndoState";

    /**
     * Used only for getPreferences, which is per-activity storage, separate from the package-named
     * file MainActivity uses for its message counter.
     */
    private Activity activity;

    public PreferencesManager(Activity activity){
        this.activity = activity;
    }

    public void saveBestScore(int bestScore){
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SP_KEY_BEST_SCORE + Config.LINES, bestScore);
        editor.commit();
    }

    public int getBestScore(){
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        return pref.getInt(SP_KEY_BEST_SCORE + Config.LINES, 0);
    }

    public void saveCurrentLineNumber(int lineNumber){
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SP_KEY_LINE_NUMBER, lineNumber);
        editor.commit();
    }

    public int getCurrentLineNumber(){
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        // Defaults to 4 when nothing is stored.
        return pref.getInt(SP_KEY_LINE_NUMBER, 4);
    }

    /**
     * Writes the board row by row, with y outer and x inner and cells read as cards[x][y], each
     * cell number followed by '*', and then the score. A 3x3 board with score 12 becomes nine
     * '*'-terminated numbers followed by 12. The key uses cards.length, so the board must be
     * square.
     */
    public void saveGameState(Card cards[][], int _score){
        String state = "";
        int n = cards.length;
        for(int y=0; y<n; y++){
            for(int x=0; x<n; x++){
                Card card = cards[x][y];
                state += card.getNum()+"*";
            }
        }
        state += _score;
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SP_KEY_GAME_STATE + n, state);
        editor.commit();
    }

    public void saveUndoGameState(int cards[][], int _score){
        String state = "";
        int n = cards.length;
        for(int y=0; y<n; y++){
            for(int x=0; x<n; x++){
                int card = cards[x][y];
                state += card+"*";
            }
        }
        state += _score;
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SP_KEY_UNDO_GAME_STATE + n, state);
        editor.commit();
    }

    /**
     * Reads under Config.LINES rather than a board length, so it finds what saveGameState wrote
     * only when the two sizes match; when nothing is stored, GameState receives the empty string.
     */
    public GameState GetGameState(){
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        String state = pref.getString(SP_KEY_GAME_STATE + Config.LINES, "");
        return new GameState(state);
    }

    public GameState GetUndoGameState(){
        SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
        String state = pref.getString(SP_KEY_UNDO_GAME_STATE + Config.LINES, "");
        return new GameState(state);
    }
}
