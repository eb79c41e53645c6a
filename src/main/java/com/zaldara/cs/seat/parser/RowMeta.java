/*
 * Holds the metadata for one character position of a seat map, read from its header lines: the
 * cabin letter, the tens and units digits of the row number, the upper-cabin and wing marks, and
 * whether the position carries a cabin label.
 */
package com.zaldara.cs.seat.parser;

public class RowMeta {
    public char cabin;
    public Integer row10, row; // 排数十位, 个位
    public boolean upperCabin; // 是否是上舱
    public boolean wing; // 是否在机翼部分
    public boolean cabinColumn; // 此列是舱位列

    public boolean hasRowNumber() {
        return this.row10 != null && this.row != null;
    }

    /**
     * Both Integer fields are unboxed, so call this only when hasRowNumber is true. Example: row10
     * 2 and row 7 give 27.
     */
    public int getRowNumber() {
        return this.row10 * 10 + this.row;
    }

    @Override
    public String toString() {
        String s;

        if (this.cabinColumn) {
            s = String.format("%c舱", this.cabin);

        } else if (this.hasRowNumber()) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.cabin).append("舱");
            if (this.upperCabin) {
                sb.append("(上舱)");
            }
            sb.append("第").append(this.getRowNumber()).append("排");
            if (this.wing) {
                sb.append("(机翼)");
            }
            s = sb.toString();

        } else {
            s = "-";
        }

        return s;
    }
}
