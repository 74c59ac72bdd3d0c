/*
 * A single board cell drawn as a FrameLayout holding a plain background view with an auto-resizing
 * text label on top. setNum stores the value and restyles the label: its text, text color and tile
 * color all depend on the number. UpdateMargin gives both children the same margins, so the
 * coloured label tile covers exactly the background area. Font size and margins are read from
 * Config's static fields at construction or call time, so Config.Update has to run before cards
 * are built for its values to apply.
 */
package com.telvevo.puzzle2048ultimate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class Card extends FrameLayout {

    public int getNum() {
        return num;
    }

    private int num = 0;
    private View background;
    private AutoResizeTextView label;

    public Card(Context context) {
        super(context);

        background = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        this.background.setBackgroundColor(0xFFD6CDC4);
        addView(this.background, lp);

        label = new AutoResizeTextView(getContext());
        label.setTextSize(Config.FONT_SIZE);
        label.setTextColor(0xFF786F66);
        label.setTypeface(null, Typeface.BOLD);
        label.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        addView(label, lp);

        // The cell's own color shows through wherever the children's margins leave a gap.
        setBackgroundColor(0xFFBBADA0);
        setNum(0);
    }

    /**
     * Values 0 or below show no text. Values above 4 use light text. Values missing from the
     * switch, such as 4096, 3 or negatives, fall to the default tile color. For example, setNum(8)
     * shows "8" in light text with the case 8 color.
     */
    public void setNum(int i) {
        num = i;
        if (i <= 0)
            label.setText("");
        else
            label.setText("" + i);
        if (i > 4)
            label.setTextColor(0xfff9f6f2);
        else
            label.setTextColor(0xFF786F66);
        switch (i) 
        {
            case 0:
                // Color 0 is fully transparent, so an empty cell shows the background view
                // underneath.
                label.setBackgroundColor(0);
            	break;
            case 2:
                label.setBackgroundColor(0xffeee4da);
            	break;
            case 4: 
                label.setBackgroundColor(0xffede0c8);
                break;
            case 8:
                label.setBackgroundColor(0xfff2b179);
                break;
            case 16:
                label.setBackgroundColor(0xfff59563);
                break;
            case 32:
                label.setBackgroundColor(0xfff67c5f);
                break;
            case 64:
                label.setBackgroundColor(0xfff65e3b);
                break;
            case 128:
                label.setBackgroundColor(0xffedcf72);
                break;
            case 256:
                label.setBackgroundColor(0xffedcc61);
                break;
            case 512:
                label.setBackgroundColor(0xffedc850);
                break;
            case 1024:
                label.setBackgroundColor(0xffedc53f);
                break;
            case 2048:
                label.setBackgroundColor(0xffedc22e);
                break;
            default: 
            	label.setBackgroundColor(0xff3c3a32);
            	break;
        }
    }
    
    /**
     * Takes a Card rather than Object, so it overloads Object.equals instead of overriding it;
     * collections and equals(Object) calls don't use it. Only the numbers are compared, and a null
     * argument throws NullPointerException.
     */
    public boolean equals(Card o) {
        return (getNum() == o.getNum());
    }

    /**
     * Builds a new, unattached Card with the same number. Margins set by UpdateMargin are not
     * carried over, and super.clone is not used.
     */
    protected Card clone() {
        Card c = new Card(getContext());
        c.setNum(getNum());
        return c;
    }

    public AutoResizeTextView getLabel() {
        return label;
    }
    
    /**
     * The bottom-right cell gets margins on all four sides. Other cells in the last row get all
     * but the bottom, and other cells in the last column get all but the right. All remaining
     * cells keep their current margins, which are zero from the constructor. Each branch copies
     * the child's existing width and height into new FrameLayout params before setting margins.
     */
    public void UpdateMargin(int row, int col) {
        if ((row == Config.LINES - 1) && (col == Config.LINES - 1))
        {
        	MarginLayoutParams lpBackground = new MarginLayoutParams(background.getLayoutParams());
        	lpBackground.setMargins(Config.CARD_MARGIN, Config.CARD_MARGIN, Config.CARD_MARGIN, Config.CARD_MARGIN);        	
        	LayoutParams lp = new FrameLayout.LayoutParams(lpBackground); 
        	background.setLayoutParams(lp);
        	
            MarginLayoutParams lpLabel = new MarginLayoutParams(label.getLayoutParams());
            lpLabel.setMargins(Config.CARD_MARGIN, Config.CARD_MARGIN, Config.CARD_MARGIN, Config.CARD_MARGIN);        	
        	lp = new FrameLayout.LayoutParams(lpLabel); 
        	label.setLayoutParams(lp);        	
        }
        else if (row == Config.LINES - 1)
        {
        	MarginLayoutParams lpBackground = new MarginLayoutParams(background.getLayoutParams());
        	lpBackground.setMargins(Config.CARD_MARGIN, Config.CARD_MARGIN, Config.CARD_MARGIN, 0);        	
        	LayoutParams lp = new FrameLayout.LayoutParams(lpBackground); 
        	background.setLayoutParams(lp);
        	
            MarginLayoutParams lpLabel = new MarginLayoutParams(label.getLayoutParams());
            lpLabel.setMargins(Config.CARD_MARGIN, Config.CARD_MARGIN, Config.CARD_MARGIN, 0);        	
        	lp = new FrameLayout.LayoutParams(lpLabel); 
        	label.setLayoutParams(lp);
        }
        else if (col == Config.LINES - 1)
        {
        	MarginLayoutParams lpBackground = new MarginLayoutParams(background.getLayoutParams());
        	lpBackground.setMargins(Config.CARD_MARGIN, Config.CARD_MARGIN, 0, Config.CARD_MARGIN);        	
        	LayoutParams lp = new FrameLayout.LayoutParams(lpBackground); 
        	background.setLayoutParams(lp);

        	MarginLayoutParams lpLabel = new MarginLayoutParams(label.getLayoutParams());
            lpLabel.setMargins(Config.CARD_MARGIN, Config.CARD_MARGIN, 0, Config.CARD_MARGIN);        	
        	lp = new FrameLayout.LayoutParams(lpLabel); 
        	label.setLayoutParams(lp);
        }
    }
}
