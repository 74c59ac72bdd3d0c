/*
 * Parses a saved game string of '*'-separated integers into a square board and a score. The string
 * must hold exactly LINES × LINES cells plus a trailing score. Otherwise the board stays all zero,
 * the score stays 0 and the state is invalid. IsValid is true only if at least one cell is
 * positive.
 */
package com.telvevo.puzzle2048ultimate;

public class GameState {
    private int[][] map;
    private int curScore;
    private boolean isValid;

    public GameState(String state) {

        this.curScore = 0;
        this.isValid = false;
        String[] arr = state.split("\\*");

        map = new int[Config.LINES][Config.LINES];
        for (int i = 0; i < Config.LINES; i++)
            for (int j = 0; j < Config.LINES; j++)
                map[i][j] = 0;


        if (arr.length == Config.LINES * Config.LINES + 1) {
            this.isValid = false;
            int x = 0;
            int y = 0;
            for (int i = 0; i < Config.LINES * Config.LINES; i++) {
                if (i > 0 && i % Config.LINES == 0) {
                    x++;
                    y = 0;
                }
                // The first index varies fastest, so the first LINES values fill map[0][0],
                // map[1][0] and so on through the first column.
                map[y][x] = Integer.parseInt(arr[i]);

                if (!isValid && map[y][x] > 0)
                    isValid = true;

                y++;
            }
            this.curScore = Integer.parseInt(arr[arr.length - 1]);
        }

    }

    public int[][] GetMap() {
        return map;
    }

    public int getCurScore() {
        return curScore;
    }

    public boolean IsValid() {
        return isValid;
    }
}
