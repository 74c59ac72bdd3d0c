package com.telvevo.puzzle2048ultimate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The board: Config.LINES x Config.LINES cards indexed [x][y], x the column and y the row, as
 * PreferencesManager and GameState read them. The score lives in MainActivity; moves and new
 * tiles are animated on its AnimLayer.
 */
public class GameView extends GridLayout {
    /**
     * A touch that moves less than this many pixels is no swipe.
     */
    private static final int MIN_SWIPE = 5;

    public boolean isGameFinished = false;

    private final Card[][] cards = new Card[Config.LINES][Config.LINES];
    /**
     * The board and score before the last move; null when there is no undo step.
     */
    private int[][] undoMap = null;
    private int undoScore = 0;
    private final Random random = new Random();
    private float startX, startY;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(Config.LINES);
        for (int x = 0; x < Config.LINES; x++)
            for (int y = 0; y < Config.LINES; y++)
                cards[x][y] = new Card(context);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX();
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float offsetX = event.getX() - startX;
                    float offsetY = event.getY() - startY;
                    // The larger offset gives the direction, e.g. (-40, 10) is a swipe left.
                    if (Math.abs(offsetX) > Math.abs(offsetY)) {
                        if (Math.abs(offsetX) > MIN_SWIPE)
                            move((int) Math.signum(offsetX), 0);
                    } else if (Math.abs(offsetY) > MIN_SWIPE) {
                        move(0, (int) Math.signum(offsetY));
                    }
                }
                return true;
            }
        });
    }

    /**
     * The cards are laid out once the width is known; the height follows from the cards.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw)
            return;
        Config.CARD_WIDTH = (float) w / Config.LINES;
        removeAllViews();
        int last = Config.LINES - 1;
        for (int y = 0; y < Config.LINES; y++) {
            for (int x = 0; x < Config.LINES; x++) {
                // Inner cells show the grid on their left and top; the last column and row
                // close it through UpdateMargin.
                if (x < last && y < last)
                    cards[x][y].setPadding(Config.CARD_MARGIN, Config.CARD_MARGIN, 0, 0);
                else
                    cards[x][y].UpdateMargin(x, y);
                addView(cards[x][y], (int) Config.CARD_WIDTH, (int) Config.CARD_WIDTH);
            }
        }
        // A layout request made during layout is dropped, so the cards are measured in a pass
        // of their own.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * An invalid state starts a new game. Nothing is animated: MainActivity sets its AnimLayer
     * after this call.
     */
    public void SetGameState(GameState state, GameState undo) {
        MainActivity main = MainActivity.getMainActivity();
        if (state.IsValid()) {
            setNums(state.GetMap());
            main.clearScore();
            main.addScore(state.getCurScore());
            if (undo.IsValid()) {
                undoMap = undo.GetMap();
                undoScore = undo.getCurScore();
            }
        } else {
            restartGame();
        }
        main.showBestScore(main.getBestScore());
        main.keepScreenOn();
    }

    public void restartGame() {
        isGameFinished = false;
        MainActivity.getMainActivity().clearScore();
        setNums(new int[cards.length][cards.length]);
        undoMap = null;
        addRandomNum();
        addRandomNum();
    }

    /**
     * With no undo step this changes nothing.
     */
    public void undo() {
        if (undoMap == null)
            return;
        setNums(undoMap);
        MainActivity main = MainActivity.getMainActivity();
        main.clearScore();
        main.addScore(undoScore);
    }

    /**
     * A finished board is saved as an empty game, so it is never restored.
     */
    public void SaveGame(PreferencesManager p) {
        if (isGameFinished) {
            saveEmptyGame(p);
            return;
        }
        p.saveGameState(cards, MainActivity.getMainActivity().GetCurScore());
        p.saveUndoGameState(undoMap != null ? undoMap : new int[cards.length][cards.length], undoScore);
    }

    public void saveEmptyGame(PreferencesManager p) {
        setNums(new int[cards.length][cards.length]);
        p.saveGameState(cards, 0);
        p.saveUndoGameState(new int[cards.length][cards.length], 0);
    }

    /**
     * Moves every tile towards (dx, dy), e.g. (-1, 0) is left. Each line is walked from the edge
     * the tiles move to; a tile merges into the last placed one when they are equal and that one
     * has not merged in this move yet.
     */
    private void move(int dx, int dy) {
        MainActivity main = MainActivity.getMainActivity();
        AnimLayer animLayer = main.getAnimLayer();
        int n = cards.length;
        int[][] before = getNums();
        int scoreBefore = main.GetCurScore();
        boolean changed = false;
        for (int line = 0; line < n; line++) {
            Card[] row = new Card[n];
            int[][] at = new int[n][];
            for (int k = 0; k < n; k++) {
                int p = (dx + dy > 0) ? n - 1 - k : k;
                at[k] = (dx != 0) ? new int[]{p, line} : new int[]{line, p};
                row[k] = cards[at[k][0]][at[k][1]];
            }
            int free = 0;
            int mergeable = -1;
            for (int k = 0; k < n; k++) {
                int num = row[k].getNum();
                if (num == 0)
                    continue;
                boolean merge = mergeable >= 0 && row[mergeable].getNum() == num;
                int to = merge ? mergeable : free;
                if (to != k) {
                    animLayer.createMoveAnim(row[k], at[k][0], at[to][0], at[k][1], at[to][1]);
                    row[k].setNum(0);
                    row[to].setNum(merge ? num * 2 : num);
                    changed = true;
                }
                if (merge) {
                    animLayer.createScaleTo1(row[to]);
                    main.addScore(num * 2);
                    mergeable = -1;
                } else {
                    mergeable = free++;
                }
            }
        }
        if (changed) {
            undoMap = before;
            undoScore = scoreBefore;
            animLayer.createScaleTo1(addRandomNum());
            checkComplete();
        }
    }

    /**
     * Puts a 2 (nine times in ten) or a 4 on a random empty cell.
     */
    private Card addRandomNum() {
        List<Card> empty = new ArrayList<Card>();
        for (Card[] column : cards)
            for (Card card : column)
                if (card.getNum() == 0)
                    empty.add(card);
        Card card = empty.get(random.nextInt(empty.size()));
        card.setNum(random.nextInt(10) == 0 ? 4 : 2);
        return card;
    }

    /**
     * The game is over when no cell is empty and no two neighbours are equal.
     */
    private void checkComplete() {
        for (int x = 0; x < cards.length; x++)
            for (int y = 0; y < cards.length; y++)
                if (cards[x][y].getNum() == 0 || (x > 0 && cards[x][y].equals(cards[x - 1][y]))
                        || (y > 0 && cards[x][y].equals(cards[x][y - 1])))
                    return;
        isGameFinished = true;
        MainActivity main = MainActivity.getMainActivity();
        main.submitScore(main.GetCurScore());
        main.onGameFinished();
    }

    private void setNums(int[][] map) {
        for (int x = 0; x < cards.length; x++)
            for (int y = 0; y < cards.length; y++)
                cards[x][y].setNum(map[x][y]);
    }

    private int[][] getNums() {
        int[][] map = new int[cards.length][cards.length];
        for (int x = 0; x < cards.length; x++)
            for (int y = 0; y < cards.length; y++)
                map[x][y] = cards[x][y].getNum();
        return map;
    }
}
