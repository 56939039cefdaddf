/*
 * Picks black or white so text or icons stand out against a given colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * White for text or icons on a dark colour, black on a light one, by perceived brightness.
     */
    public static int getContrastColor(int color) {
        // The weights are per mille: #FFEB3B gives (255·299 + 235·587 + 59·114) / 1000 = 220, so
        // black; #1565C0 gives 87, so white.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness < 128 ? Color.WHITE : Color.BLACK;
    }
}
