/*
 * Holds the metadata for one column line of a seat map: its side marker, plus two parallel lists
 * where index i gives a flag character and the position it was found at. SeatParser fills one
 * ColumnMeta per line and asks it for each seat's column letter.
 */
package com.zaldara.cs.seat.parser;

import java.util.ArrayList;

public class ColumnMeta {
    private ArrayList<Integer> columnFlagLocations = new ArrayList<Integer>();
    private ArrayList<Character> columnFlags = new ArrayList<Character>();
    public static final char SIDE_RIGHT = 'R';
    public static final char SIDE_LEFT = 'L';
    public char side;

    // 此列的列号
    public int column;

    public ColumnMeta(int column) {
        this.column = column;
    }

    public void addColumnFlag(char flag, int row) {
        this.columnFlagLocations.add(row);
        this.columnFlags.add(flag);
    }

    /**
     * Scans every recorded position and keeps the closest one strictly before row. It returns 0
     * when none precede. Example: with positions [1, 10], row 12 gives the flag at 10, and row 10
     * gives the flag at 1.
     */
    public char getColumnFlagForRow(int row) {
        Integer minDistance = Integer.MAX_VALUE;
        Integer index = null;
        for (Integer loc : this.columnFlagLocations) {
            if (loc < row && (row - loc) < minDistance) {
                minDistance = row - loc;
                index = columnFlagLocations.indexOf(loc);
            }
        }
        return index != null ? this.columnFlags.get(index) : 0;
    }

    @Override
    public String toString() {
        return  String.format("第%2d列元数据[side=%c], 舱位标识列位置=%s, 舱位标识=%s",
                this.column, this.side,
                this.columnFlagLocations, this.columnFlags);
    }
}
