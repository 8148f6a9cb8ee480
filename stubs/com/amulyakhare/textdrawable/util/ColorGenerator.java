// Stand-in for ColorGenerator (com.amulyakhare.textdrawable.util), which no registry serves.
// Written from the app's calls: a fixed set of colours, one picked at random per call.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {
    private static final int RED = 0xFFCC3333;
    private static final int GREEN = 0xFF339933;
    private static final int BLUE = 0xFF3366CC;
    private static final int ORANGE = 0xFFDD7722;
    private static final int PURPLE = 0xFF884499;
    private static final int GREY = 0xFF666666;

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{RED, GREEN, BLUE, ORANGE, PURPLE, GREY});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
