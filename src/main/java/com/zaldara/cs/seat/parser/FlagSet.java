/*
 * Defines the character sets used to classify map cells: cabin-class letters, and the seat flags
 * that count as available.
 */
package com.zaldara.cs.seat.parser;

public class FlagSet {
    public static final char[] CABIN_FLAGS = {'A', 'F', 'J', 'W', 'Y'};

    private static final char[] SEAT_FLAG_AVAILABLE = new char[] {'C', 'B', 'N', 'U', '/', 'H', 'L', '*', 'X'};

    public static boolean isCabinFlag(char c) {
        return contains(CABIN_FLAGS, c);
    }

    public static boolean isAvailableSeatFlag(char c) {
        return contains(SEAT_FLAG_AVAILABLE, c);
    }

    /**
     * Does a linear scan that stops at the first match. It returns false for an empty array.
     */
    public static boolean contains(char[] flagSet, char flag) {
        boolean found = false;
        for (char f : flagSet) {
            if (f == flag) {
                found = true;
                break;
            }
        }
        return found;
    }
}
