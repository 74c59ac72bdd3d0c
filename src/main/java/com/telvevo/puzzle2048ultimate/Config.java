/*
 * Global mutable board settings (grid size, cell margin, font size) shared through static fields.
 * Update recomputes them from the screen width and the chosen line count.
 */
package com.telvevo.puzzle2048ultimate;

import android.app.Activity;

public class Config {
	public static int LINES = 4;
    public static int CARD_MARGIN = 20;
    public static float CARD_WIDTH;
    public static int FONT_SIZE = 36;

    public static void Update(Activity act, int lines)
    {
    	android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
   	 	act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
   	 	int width = displayMetrics.widthPixels;    	
    	
        // Margin scales with width above 320 px; for example, 1080 px gives 1080 / 120 = 9.
        if (width > 320)
            CARD_MARGIN = width / 120;
        else
        	CARD_MARGIN = 1;
        
        LINES = lines;
        
        // Font size shrinks as lines grow. An unlisted count gets 36, while LINES still takes the
        // given value.
        switch (lines)
        {        
        case 3: FONT_SIZE = 40; break;
        case 4: FONT_SIZE = 36; break;
        case 5: FONT_SIZE = 30; break;
        case 6: FONT_SIZE = 24; break;
        case 7: FONT_SIZE = 20; break;
        case 8: FONT_SIZE = 16; break;
        default: FONT_SIZE = 36;
        }
    }
}
