package com.telvevo.puzzle2048ultimate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Laid over the board. Animations only show what GameView has already done to the cards, so the
 * board never waits for them.
 */
public class AnimLayer extends FrameLayout {
    private static final int DURATION = 100;

    public AnimLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides a copy of the card from cell (fromX, fromY) to cell (toX, toY); the copy is removed
     * when the animation ends.
     */
    public void createMoveAnim(Card from, int fromX, int toX, int fromY, int toY) {
        final Card c = from.clone();
        LayoutParams lp = new LayoutParams((int) Config.CARD_WIDTH, (int) Config.CARD_WIDTH);
        lp.leftMargin = (int) (fromX * Config.CARD_WIDTH);
        lp.topMargin = (int) (fromY * Config.CARD_WIDTH);
        addView(c, lp);

        TranslateAnimation ta = new TranslateAnimation(0, Config.CARD_WIDTH * (toX - fromX),
                0, Config.CARD_WIDTH * (toY - fromY));
        ta.setDuration(DURATION);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed after the current draw pass, which is still iterating the children. A
                // view removed with its animation still set is drawn once more at its start.
                post(new Runnable() {
                    @Override
                    public void run() {
                        c.clearAnimation();
                        removeView(c);
                    }
                });
            }
        });
        c.startAnimation(ta);
    }

    /**
     * Grows a new or merged card from a tenth of its size to its full size.
     */
    public void createScaleTo1(Card target) {
        ScaleAnimation sa = new ScaleAnimation(0.1f, 1, 0.1f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(DURATION);
        target.startAnimation(sa);
    }
}
