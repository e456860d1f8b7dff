package com.obbemex.currencyexchange.banner;

import java.util.Random;

/**
 * Hands out the positions of the StoreList banners in turn. random() picks where the rotation
 * starts, so each launch begins with another banner.
 */
public class EasyForexGenerator {
    /** StoreList holds three banners, positions 0 to 2. */
    private static final int ITEM_COUNT = 3;
    private static EasyForexGenerator sInstance;
    private int position = 0;

    private EasyForexGenerator() {
    }

    public static synchronized EasyForexGenerator getInstance() {
        if (sInstance == null) {
            sInstance = new EasyForexGenerator();
        }
        return sInstance;
    }

    public void random() {
        position = new Random().nextInt(ITEM_COUNT);
    }

    /**
     * The current position, then moves on: 0, 1, 2, 0, ...
     */
    public int getNextItem() {
        int item = position;
        position = (position + 1) % ITEM_COUNT;
        return item;
    }
}
