/*
 * Reads the level data text once, counts its levels, and turns one line of it into a 9 by 5 by 4
 * grid of Cell settings. loadLayout picks the line for game.levelNumber, or a built-in spec in
 * tutorial mode, and parseLayout then resets the counters and fills the cells, with parseValue
 * reading numbers from each cell definition. A spec starts with two size tokens for cell width and
 * height, each ending in '|'. Then come cells: 'X' enables a plain cell, a braced definition
 * configures one, '|' ends a row and '^' starts the next layer.
 */
package solitaire.ui;

import p0.AppContext;

public class PileLayout {
    /**
     * Indexed [column][row][layer]; a spec may use at most 9 cells per row, 5 rows and 4 layers,
     * or indexing throws.
     */
    public Cell[][][] slots = new Cell[9][5][4];
    public int cardCount = 0;
    private String dataText;
    public String layoutSpec;
    private Game game;

    public int cellWidth;
    public int cellHeight;
    public int maxCols;
    public int maxRows;
    public int layerCount;

    public PileLayout(Game game) {
        this.game = game;
        for (int x = 0; x < 9; x++) for (int y=0; y < 5; y++) for (int z=0; z < 4; z++) {
            slots[x][y][z] = new Cell();
        }

        layoutSpec = "W8|W8|" +
            "{V}{V}{V}{V}|{V}{V}{V}{V}|^" +
            "{V}{V}{V}{V}|{V}{V}{V}{V}|^" +
            "{V}{V}{V}{V}|{V}{V}{V}{V}|";

        dataText = AppContext.files.file("data/data/data.txt").readText();
        // Counts every 'W' in the data and halves it: a line opening with "W8|W8|" and holding no
        // other W adds 2, which makes one level.
        int len = dataText.length() - dataText.replace("W","").length();
        this.game.levelCount = len / 2;
    }

    private void parseLayout(String layoutSpec) {
        cardCount = 0;
        maxCols = 0;
        maxRows = 0;
        layerCount = 0;

        String baseSize = new String();
        int i = 0;
        for (; layoutSpec.charAt(i) != '|'; i++) {
            baseSize = baseSize + layoutSpec.charAt(i);
        }

        // The token's first letter picks the base and the rest is a percentage. "W8" with a card
        // width of 100 gives 8 * 100 / 100 = 8, and any letter other than W uses the card height.
        // Integer division truncates.
        int tmpSize = Integer.parseInt(baseSize.substring(1));

        if (baseSize.contains("W")) {
            tmpSize = tmpSize * this.game.deck.cardWidth / 100;
        } else  {
            tmpSize = tmpSize * this.game.deck.cardHeight / 100;
        }
        cellWidth = tmpSize;
        i++;

        baseSize = new String();
        for (; layoutSpec.charAt(i) != '|'; i++) {
            baseSize = baseSize + layoutSpec.charAt(i);
        }

        tmpSize = Integer.parseInt(baseSize.substring(1));

        if (baseSize.contains("W")) {
            tmpSize = tmpSize * this.game.deck.cardWidth / 100;
        } else {
            tmpSize = tmpSize * this.game.deck.cardHeight / 100;
        }
        cellHeight = tmpSize;
        i++;

        int x = 0;
        int y = 0;
        int z = 0;
        int len = layoutSpec.length();

        String defStr = new String();

        // one pass per remaining character; the read position advances on its own
        for (int step = i; step < len; step++) {
            // Each pass may consume an 'X', a braced definition, a '|' and a '^', in that order;
            // the i != len checks keep the read position from going past the end.
            if (i != len) {
                if (layoutSpec.charAt(i) == 'X') {
                    slots[x][y][z].setEnabled(true);
                    x++;
                    i++;
                }
            }

            if (i != len) {
                // A braced definition disables the cell and counts toward cardCount. Flags are
                // matched after upper-casing: H turns dragging on and F turns moved on. Positions
                // from parseValue are divided by 100, so "{VX=-50;}" with a card width of 100
                // gives -50 * 100 / 100 = -50.
                if (layoutSpec.charAt(i) == '{') {
                    defStr = new String();
                    i++;
                    for (; layoutSpec.charAt(i) != '}'; i++) {
                        defStr = defStr + layoutSpec.charAt(i);
                    }
                    defStr = defStr.toUpperCase();
                    slots[x][y][z].setEnabled(false);

                    if (defStr.contains("H")) {
                        slots[x][y][z].setDragging(true);
                    } else {
                        slots[x][y][z].setDragging(false);
                    }

                    if (defStr.contains("F")) {
                        slots[x][y][z].setMoved(true);
                    } else {
                        slots[x][y][z].setMoved(false);
                    }

                    slots[x][y][z].setStartX(parseValue(defStr, 'X') / 100);
                    slots[x][y][z].setStartY(parseValue(defStr, 'Y') / 100);
                    slots[x][y][z].setPointerId(parseValue(defStr, 'R'));

                    x++;
                    i++;

                    cardCount++;
                }
            }

            if (i != len) {
                // A '|' closes a row: the column count so far feeds maxCols and y advances, so
                // maxRows counts finished rows.
                if (layoutSpec.charAt(i) == '|') {
                    i++;
                    if (x > maxCols) {
                        maxCols = x;
                    }
                    y++;
                    if (y > maxRows) {
                        maxRows = y;
                    }
                    x = 0;
                }
            }

            if (i != len) {
                // A '^' starts a new layer at column 0, row 0; z counts carets, so the default
                // spec with its two carets ends with layerCount 2.
                if (layoutSpec.charAt(i) == '^') {
                    i++;
                    if (x > maxCols) {
                        maxCols = x;
                    }
                    if (y > maxRows) {
                        maxRows = y;
                    }
                    z++;
                    x = 0;
                    y = 0;
                }
            }
        }

        layerCount = z;
    }

    /**
     * Finds the first occurrence of the key letter, skips an optional '=', and reads up to ';' or
     * the end; Integer.parseInt accepts a leading '+' as in "+50". Plain X and Y values are
     * multiplied by card width and height. An 'I' gives half the height-width difference, negative
     * for Y. An 'O' prefix multiplies the following number by the other dimension. Any other key,
     * such as R, is returned as is, and a missing key gives 0.
     */
    public int parseValue(String def, char value) {
        int retVal = 0;
        boolean relative = false;

        if (def.contains("" + value)) {
            int i = 0;
            while (def.charAt(i) != value) {
                i++;
            }
            String tmp = new String();

            i++;
            if (def.charAt(i) == '=') {
               i++;
            }

            for (; i < def.length() && def.charAt(i) != ';' && def.charAt(i) != '}'; i++) {
               tmp = tmp + def.charAt(i);
            }

            if (value == 'X' || value == 'Y') {
                if (value == 'X') {
                    if (tmp.contains("I")) {
                        retVal = (this.game.deck.cardHeight - this.game.deck.cardWidth) / 2;
                        relative = true;
                    }
                }

                if (value == 'Y') {
                    if (!relative) {
                        if (tmp.contains("I")) {
                            retVal = -(this.game.deck.cardHeight - this.game.deck.cardWidth) / 2;
                            relative = true;
                        }
                    }
                }

                if (value == 'X') {
                    if (tmp.contains("O")) {
                        tmp = tmp.substring(1);
                        int colOffset = Integer.parseInt(tmp);
                        retVal = colOffset * this.game.deck.cardHeight;
                        relative = true;
                    }
                }

                if (value == 'Y') {
                    if (tmp.contains("O")) {
                        tmp = tmp.substring(1);
                        int rowOffset = Integer.parseInt(tmp);
                        retVal = rowOffset * this.game.deck.cardWidth;
                        relative = true;
                    }
                }

                if (!relative) {
                    if (value == 'X') {
                        retVal = Integer.parseInt(tmp) * this.game.deck.cardWidth;
                    }

                    if (value == 'Y') {
                        retVal = Integer.parseInt(tmp) * this.game.deck.cardHeight;
                    }
                }
            } else {
                retVal = Integer.parseInt(tmp);
            }
        }
        return retVal;
    }

    public void loadLayout() {
        clearCells();

        cellWidth = this.game.deck.cardWidth / 12;
        cellHeight = cellWidth;

        int levelCounter = 0;
        int currentPos = 0;
        boolean endOfData = false;

        levelCounter = 0;
        // Each pass skips one line and the run of line breaks after it, so the loop ends at the
        // start of line levelNumber + 1, counting from 0, or at the end of the data.
        while (levelCounter <= this.game.levelNumber && !endOfData) {
            while (currentPos < dataText.length() &&
                    dataText.charAt(currentPos) != '\n' &&
                    dataText.charAt(currentPos) != '\r' &&
                    dataText.charAt(currentPos) != '\0') {
                currentPos++;
            }
            while (currentPos < dataText.length() - 1 &&
                   (dataText.charAt(currentPos) == '\n' || dataText.charAt(currentPos) == '\r' || dataText.charAt(currentPos) == 0)) {
                currentPos++;
            }

            levelCounter++;

            if (currentPos > dataText.length() - 1) { // reached the end of the data
                endOfData = true;
            }
        }

        String thisLine = new String();

        // back track to get BEFORE the LF
        currentPos--;
        while (dataText.charAt(currentPos) == '\n' ||
                dataText.charAt(currentPos) == '\r' ||
                dataText.charAt(currentPos) == '\0') {
            currentPos--;
        }

        // Walking back to the previous break and then stepping past it lands on the first
        // character of line levelNumber; for level 0 the walk stops at position 0 and no step is
        // taken.
        while (currentPos != 0 &&
                dataText.charAt(currentPos) != '\n' &&
                dataText.charAt(currentPos) != '\r' &&
                dataText.charAt(currentPos) != '\0') {
            currentPos--;
        }

        if (currentPos != 0) {
            currentPos++;
        }
        while (currentPos < dataText.length() &&
                dataText.charAt(currentPos) != '\n' &&
                dataText.charAt(currentPos) != '\r' &&
                dataText.charAt(currentPos) != '\0') {
            thisLine = thisLine + dataText.charAt(currentPos);
            currentPos++;
        }

        layoutSpec = new String(thisLine);

        // Tutorial mode replaces the data line with a built-in spec chosen by the tutorial step;
        // steps other than 0 to 4 keep the data line.
        if (this.game.tutorialMode) {
            int firstPart = this.game.prefs.tutorialStage.step;
            if (firstPart == 0) {
                layoutSpec = 
                    "W8|W8|" +
                    "{VX=-50;}X{VX=50;}|" + 
                    "^{VF}X{VF}|";
            }
            if (firstPart == 1) {
                layoutSpec = 
                    "W8|W8|" +
                    "X{VF}{VF}|" +
                    "{V}XX{V}|" + 
                    "^X|" +
                    "{VFX=+50}{VFX=50}{VFX=50}|";
            }
            if (firstPart == 2) {
                layoutSpec = 
                    "W8|W8|" +
                    "X|" +
                    "XXX{VX=-50;Y=-50;}{VX=50;}|" + 
                    "^{VF}{VFY=-50;}{VFY=-50;}{VFY=-50;}{VFY=-50;}{VFY=-50;}|" + 
                    "{VF}|" +
                    "^X|" +
                    "XXX{VFY=-50}|";
            }
            if (firstPart == 3) {
                layoutSpec = 
                    "W8|W8|" +
                    "{VF}{VF}{VF}{VF}{VF}|";
            }
            if (firstPart == 4) {
                layoutSpec = 
                    "W8|W8|" +
                    "{VF}{VF}{VF}{VF}|";
            }
        }

        parseLayout(layoutSpec);

        // Keeps both sizes at least 1 when the percentage truncates to 0, as "W8" does with a card
        // width of 12: 8 * 12 / 100 = 0.
        if (cellWidth == 0) {
            cellWidth = 1;
        }

        if (cellHeight == 0) {
            cellHeight = 1;
        }
    }

    /**
     * Resets all 180 cells so nothing from the previous level remains; loadLayout calls it before
     * parsing.
     */
    public void clearCells() {
        for (int x = 0; x < 9; x++) for (int y=0; y < 5; y++) for (int z=0; z < 4; z++) {
            slots[x][y][z].reset();
        }
    }
}
