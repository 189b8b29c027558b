package com.vallanex.download.parser.app.util;

import java.util.Random;

public class RandomUtil {

    /**
     * 得到一个min到max之间的随机数
     */
    public static int getRandom(int min, int max) {
        Random random = new Random();
        // max must not be below min, or nextInt throws IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }
}
