/*
 * Turns a text seat map into a grid of Seat objects, where each input line is one column of seats
 * and each character position along it is one row slot. Two header lines give cabin labels, wing
 * marks and the tens and units digits of row numbers, and the last two lines are dropped.
 * parse(InputStream) sets the map before and after an "SE" line side by side; splitMap then
 * removes a repeated cabin block, cuts out the upper-cabin positions, stores both halves as
 * SeatMap records and parses each half. parse(String) sends a single map through _parse.
 * parseColumnMetadata must run before parseColumn, because it fills rowMetas and strips the lines
 * that parseColumn indexes.
 */
package com.zaldara.cs.seat.parser;

import android.content.Context;

import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.seat.SeatServiceStaticVariables;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public class SeatParser {

    /**
     * The list must hold at least one line, since lines.get(0) seeds the maximum.
     */
    private int getMaxLineLength(ArrayList<String> lines) {
        int max = lines.get(0).length();
        for (String l : lines) {
            if (l.length() > max) {
                max = l.length();
            }
        }
        return max;
    }

    /**
     * Mutates the list in place. Afterwards it holds only the seat column lines, all padded to one
     * width, and rowMetas has one entry per character position; callers take the column count from
     * the shrunken list.
     */
    void parseColumnMetadata(ArrayList<String> lines) {
        // The two trailing lines are removed before measuring, so their length never sets the
        // padded width.
        lines.remove(lines.size() - 1);
        lines.remove(lines.size() - 1);
        int columns = getMaxLineLength(lines);
        int i;
        // Shorter lines are padded with blanks (no seat) to the widest, so every position is parsed.
        for (i = 0; i < lines.size(); i++) {
            lines.set(i, String.format("%-" + columns + "s", lines.get(i)));
        }

        // 初始化列数据集合
        rowMetas = new ArrayList<RowMeta>();
        for (i = 0; i < columns; i++) {
            RowMeta meta = new RowMeta();
            rowMetas.add(meta);
        }

        char currentSeatClass = 0; // 舱位等级
        char c;
        int currentMutiple = 0; // 当前排数十位
        boolean upperCabin = false; // 是否上舱
        RowMeta meta;
        // In header line one, a cabin letter starts a cabin that carries forward, 'U' before a
        // letter marks an upper cabin, '[' marks a wing position, and a digit sets a tens value
        // that carries forward.
        String line1 = lines.remove(0); // 标识舱位等级的第一行

        for (i = 0; i < columns; i++) {
            meta = rowMetas.get(i);

            if (i <= (line1.length() - 1)) {
                c = line1.charAt(i);
                // For "UY" the class is taken here and the 'U' position becomes the cabinColumn.
                // The following 'Y' is then skipped by the next test because its predecessor is
                // 'U', and a cabin letter at position 0 is never taken.
                if (c == 'U'
                        && (i + 1 < line1.length())
                        && FlagSet.isCabinFlag(line1.charAt(i + 1))) {

                    currentSeatClass = line1.charAt(i + 1);
                    meta.cabinColumn = true;
                    upperCabin = true;
                }
                // 前一字符为U时属于上舱标识,已在上面处理
                if (FlagSet.isCabinFlag(c) && i > 0 && line1.charAt(i - 1) != 'U') {
                    currentSeatClass = c;
                    meta.cabinColumn = true;
                    upperCabin = false;
                }

                // Upper status, cabin and tens digit persist until the next marker, but wing is
                // set only at the exact '[' position.
                meta.upperCabin = upperCabin;
                if (c == '[') {
                    meta.wing = true;
                }
                if (c >= '0' && c <= '9') {
                    currentMutiple = c - '0';
                }
            }

            // Positions past line1's end still inherit the last cabin and tens digit, and row10 is
            // never left null, so hasRowNumber depends only on line two. Example: 'Y' at 2, '1' at
            // 4 and '5' at 6 in line two give position 6 cabin Y and row 15.
            meta.cabin = currentSeatClass;
            meta.row10 = currentMutiple;
        }

        String line2 = lines.remove(0); // 排数个位数字的第二行
        // Only digit positions get a units value; the rest keep row null and later become
        // separator slots or are skipped.
        for (i = 0; i < line2.length(); i++) {
            meta = rowMetas.get(i);

            c = line2.charAt(i);
            if (c >= '0' && c <= '9') {
                meta.row = c - '0';
            }
        }

        StringBuilder sb = new StringBuilder("座位排数据:");
        for (RowMeta rm : rowMetas) {
            sb.append(rm).append(" | ");
        }
    }


    /**
     * One entry per padded position of the lines last passed to parseColumnMetadata; parseColumn
     * must read the same lines.
     */
    ArrayList<RowMeta> rowMetas;

    /**
     * Indexed [column][position - 3] and reassigned by each parse.
     */
    public Seat[][] seats;


    Context context;

    public SeatParser(Context context) {
        this.context = context;
    }

    /**
     * Fills seats[columnIndex] from one column line and returns how many positions it laid out.
     * Positions 0 to 2 and the last three are not seats, so a padded line of length L has L - 6
     * slots.
     */
    int parseColumn(int columnIndex, ArrayList<String> lines, int cabin_type) {
        String line = lines.get(columnIndex);

        ColumnMeta columnMeta = new ColumnMeta(columnIndex);
        columnMeta.side = line.charAt(0);

        char c;
        // Column letters come from cabin-label positions and from positions 1 and L - 2, with
        // blanks ignored; each seat later takes the nearest letter before it.
        for (int row = 0; row < line.length(); row++) {
            c = line.charAt(row);
            if ((rowMetas.get(row).cabinColumn || row == 1 || row == line.length() - 2)
                    && c != ' ') {

                columnMeta.addColumnFlag(c, row);
            }
        }

        // Seeded with the cabin at position 3, so the first cabin gets no separator. Each later
        // cabin gets one separator slot at its first position without a row number, and further
        // such positions are skipped.
        ArrayList<Character> cabinCache = new ArrayList<Character>();
        Seat currentSeat;
        RowMeta rowMeta_3 = rowMetas.get(3);
        cabinCache.add(rowMeta_3.cabin);
        int y = 0;
        for (int row = 3; row < line.length() - 3; row++) {

            int aisleCount = 0;
            RowMeta rowMeta = rowMetas.get(row);

            // The slot index is always position - 3, while y counts only laid-out positions;
            // skipped slots therefore keep x and y at -1 and type 3.
            currentSeat = seats[columnIndex][row - 3];
            currentSeat.exit = "N";
            if (!rowMeta.hasRowNumber()) {
                if (cabinCache.contains(rowMeta.cabin)) {
                    continue;
                } else {
                    cabinCache.add(rowMeta.cabin);
                    currentSeat.type = SeatServiceStaticVariables.SEAT_TYPE_SPERATOR_ROW;
                }
            }

            currentSeat.x = columnIndex;
            currentSeat.y = y++;

            // 舱位类别
            currentSeat.cabin_type = cabin_type;

            if (rowMeta.hasRowNumber()) {
                currentSeat.cabin = rowMeta.cabin;
                currentSeat.row = rowMeta.getRowNumber();
            }

            currentSeat.wing = rowMeta.wing;

            c = line.charAt(row);
            currentSeat.flag = c;

            // Separator slots get position, cabin type, wing and flag, but no seat type, side or
            // seat number.
            if (currentSeat.type != SeatServiceStaticVariables.SEAT_TYPE_SPERATOR_ROW) {
                if (c == '=' || c == ':') {
                    currentSeat.type = SeatServiceStaticVariables.SEAT_TYPE_SideWay;

                } else if (c == 'E') {
                    // An exit marker sets exit to "Y" on the slot at this position in every column
                    // of the grid, while the 'E' slot itself keeps its default type.
                    for (int n = 0; n < seats.length; n++) {
                        Seat exitSeat = seats[n][row - 3];
                        exitSeat.exit = "Y";
                    }
                } else if (rowMeta.hasRowNumber()) {
                    // Listed flags mean available and a blank means no seat; any other character
                    // becomes SEAT_TYPE_SEAT.
                    if (FlagSet.isAvailableSeatFlag(c)) {
                        currentSeat.type = SeatServiceStaticVariables.SEAT_TYPE_Available;
                    } else if (c == ' ') {
                        currentSeat.type = SeatServiceStaticVariables.SEAT_TYPE_NO_SEAT;
                    } else {
                        currentSeat.type = SeatServiceStaticVariables.SEAT_TYPE_SEAT;
                    }

                    currentSeat.side = columnMeta.side;

                    // A result of 0 leaves columnx and seatNo unset, and '*' is read as column
                    // 'A'. Example: row 12 with letter 'C' gives seatNo "12C".
                    char columnFlag = columnMeta.getColumnFlagForRow(row);
                    if (columnFlag != 0) {
                        if (columnFlag == '*') {
                            columnFlag = 'A';
                        }
                        currentSeat.columnx = columnFlag;

                        if (cabin_type == SeatServiceStaticVariables.TYPE_UPPER) {// 上舱
                            currentSeat.seatNo = currentSeat.getSeatNo();
                        } else { // 非上舱
                            currentSeat.seatNo = (currentSeat.getSeatNo());
                        }
                    }
                }
            }

            // Counts aisle or exit markers at this position in every earlier column line. Since x
            // starts as the line index, one or two markers shift x left by one, three or four
            // shift it by two, and other counts leave it unchanged. Example: two aisle lines
            // before column 5 give x = 4.
            for (int i = 0, aislesBefore = 0; i < columnIndex; i++) {
                c = lines.get(i).charAt(row);

                if (c == '=' || c == ':' || c == 'E') {
                    aislesBefore++;
                }

                aisleCount = aislesBefore;
            }

            if (aisleCount == 1 || aisleCount == 2) {

                currentSeat.x--;

            } else if (aisleCount == 3 || aisleCount == 4) {
                currentSeat.x -= 2;
            }

        }

        return y;
    }

    /**
     * Every line containing "SE" is dropped; lines before the first one form the first map, and
     * lines after it form the second. Any read failure is rethrown as a RuntimeException without
     * its cause.
     */
    public Seat[][] parse(InputStream stream) throws IOException {

        if (stream == null) {
            throw new IllegalArgumentException("空的输入流");
        }

        BufferedReader stdin = new BufferedReader(new InputStreamReader(stream));

        ArrayList<String> upperLines = new ArrayList<String>();
        ArrayList<String> downLines = new ArrayList<String>();

        Boolean seconed = false;

        try {
            String tmpLine = null;
            while ((tmpLine = stdin.readLine()) != null) {
                // 遇到SE之后的行属于第二张座位图
                if (tmpLine.contains("SE")) {
                    seconed = true;
                    continue;
                }
                if (seconed)
                    downLines.add(tmpLine);
                else
                    upperLines.add(tmpLine);

            }
        } catch (Throwable e) {
            throw new RuntimeException("座位图读取错误");
        }

        ArrayList<String> lines = new ArrayList<String>();
        lines = connectString(upperLines, downLines);
        return splitMap(lines);
    }

    /**
     * Lines that are empty after trimming are dropped before the single map goes to _parse.
     */
    public Seat[][] parse(String content) throws IOException {

        BufferedReader stdin = new BufferedReader(new StringReader(content));
        ArrayList<String> lines = new ArrayList<String>();

        String line = null;
        while ((line = stdin.readLine()) != null) {
            boolean pass = !line.trim().equals("");
            if (pass) {
                lines.add(line);
            }
        }

        return _parse(lines);
    }

    class Point {
        char cabin;
        int point;
    }

    public Seat[][] downSeats, upperSeats;

    /**
     * Deletes every SeatMap record and saves one down and one upper record. It then sets
     * upperSeats and downSeats, and returns a grid holding, in each column, the down slots first
     * and the upper slots after them.
     */
    Seat[][] splitMap(ArrayList<String> lineList) {

        lineList = removeDulicatedRow(lineList);
        // 上下舱分别存储
        ArrayList<Range> upperRanges = new ArrayList<Range>();
        int max = lineList.get(0).length();
        for (String l : lineList) {
            if (l.length() >= max) {
                max = l.length();
            }
        }

        // 寻找上舱的分割位置
        {
            // 找出上舱的座位区域
            Range currentRange;
            // Each 'U' seen while no range is open opens an upper range; it closes, end exclusive,
            // at the next cabin letter not preceded by 'U', or at max at the line end. Example: "
            // UF   Y" gives [2, 7).
            int uflagStart = -1;
            Boolean start = true;
            String firstLineOfDwon = lineList.get(0);
            for (int i = 0; i < firstLineOfDwon.length(); i++) {
                char flag = firstLineOfDwon.charAt(i);
                // 寻找上舱的起始标记
                if (flag == 'U' && start) {
                    uflagStart = i;
                    start = false;
                }
                // 遇到非上舱的舱位标识则上舱区域结束
                else if (FlagSet.isCabinFlag(flag) && firstLineOfDwon.charAt(i - 1) != 'U' && uflagStart != -1) {
                    currentRange = new Range();
                    currentRange.start = uflagStart;
                    currentRange.end = i;
                    start = true;
                    // 将匹配的Range加入集合
                    upperRanges.add(currentRange);
                    uflagStart = -1;
                }
                // 到达第一行的结尾
                else if (i == (firstLineOfDwon.length() - 1) && uflagStart != -1) {
                    currentRange = new Range();
                    currentRange.start = uflagStart;
                    currentRange.end = max;
                    start = true;
                    // 将匹配的Range加入集合
                    upperRanges.add(currentRange);
                    uflagStart = -1;
                }
            }
        }

        // The upper line is the side character plus every upper range in order, and the down line
        // is the original with those ranges deleted. Ranges are deleted from the last one first,
        // so earlier indices stay valid.
        ArrayList<String> downLines = new ArrayList<String>(), upperLines = new ArrayList<String>();

        for (String l : lineList) {
            StringBuilder line = new StringBuilder(l);
            StringBuilder upperLine = new StringBuilder();
            upperLine.append(line.substring(0, 1));

            Range range = new Range();
            for (int r = 0; r < upperRanges.size(); r++) {
                range.start = upperRanges.get(r).start;
                range.end = upperRanges.get(r).end;
                // Clips the range to this line, because the end-of-line range uses the widest
                // line's length.
                if (range.end > l.length())
                    range.end = l.length();
                upperLine.append(l.substring(range.start, range.end));
            }
            upperLines.add(upperLine.toString());

            for (int n = upperRanges.size() - 1; n >= 0; n--) {
                range.start = upperRanges.get(n).start;
                range.end = upperRanges.get(n).end;
                if (range.end > l.length())
                    range.end = l.length();
                line.delete(range.start, range.end);
            }
            downLines.add(line.toString());
        }

        // Stored content is the lines joined without separators, taken before the header and
        // footer lines are stripped.
        SeatMap.delete(context, SeatMap.class);
        // 下舱位置map
        SeatMap downSeatMap = new SeatMap(context);
        downSeatMap.type = SeatServiceStaticVariables.TYPE_DOWN;
        StringBuilder content_down = new StringBuilder();
        for (String l : downLines) {
            content_down.append(l);
        }
        downSeatMap.content = content_down.toString();
        downSeatMap.save();
        LogUtil.d("debug", "---------------");

        // 上舱位置map
        SeatMap upperSeatMap = new SeatMap(context);
        upperSeatMap.type = SeatServiceStaticVariables.TYPE_UPPER;
        StringBuilder content_up = new StringBuilder();
        for (String l : upperLines) {
            content_up.append(l);
        }
        upperSeatMap.content = content_up.toString();
        upperSeatMap.save();

        // 上下舱分别存储

        parseColumnMetadata(upperLines);
        // parseColumnMetadata has just removed four lines from upperLines, so its size is now the
        // upper column count.
        int[] dimensions = new int[2];
        int upper_columns = upperLines.size();
        // Lines are padded equal by now; subtracting 6 excludes the three leading and three
        // trailing positions that parseColumn skips.
        int upper_rows = getMaxLineLength(upperLines) - 6;
        upperSeatMap.aisleCount = getAisleCount(upperLines);
        upperSeatMap.columns = upper_columns;
        upperSeatMap.rows = upper_rows;
        upperSeatMap.save();
        dimensions[0] = upper_columns;
        dimensions[1] = upper_rows;
        // Every slot gets a Seat, so slots that parseColumn skips still hold default objects.
        seats = (Seat[][]) Array.newInstance(Seat.class, dimensions);
        int is, js;
        for (is = 0; is < upper_rows; is++) {
            for (js = 0; js < upper_columns; js++) {
                seats[js][is] = new Seat(context);
            }
        }
        upperSeats = seats;
        int upper_maxRows = -1;
        for (is = 0; is < upperLines.size(); is++) {
            int rowsInColumn = parseColumn(is, upperLines,
                    SeatServiceStaticVariables.TYPE_UPPER);
            if (upper_maxRows <= rowsInColumn) {
                upper_maxRows = rowsInColumn;
            }
        }

        // Replaces the slot count with the largest laid-out count, which is smaller when separator
        // positions are skipped.
        upperSeatMap.rows = upper_maxRows;
        upperSeatMap.save();

        // Rebuilds rowMetas for the down map, so the upper parse must finish before this call.
        parseColumnMetadata(downLines);
        int[] downDimensions = new int[2];
        int down_columns = downLines.size();
        int down_rows = getMaxLineLength(downLines) - 6;
        downSeatMap.columns = down_columns;
        downDimensions[0] = down_columns;
        downSeatMap.rows = down_rows;
        downDimensions[1] = down_rows;
        downSeatMap.aisleCount = getAisleCount(downLines);
        downSeatMap.save();

        seats = (Seat[][]) Array.newInstance(Seat.class, downDimensions);
        for (is = 0; is < down_rows; is++) {
            for (js = 0; js < down_columns; js++) {
                seats[js][is] = new Seat(context);
            }
        }
        downSeats = seats;
        int down_maxRows = -1;
        for (is = 0; is < downLines.size(); is++) {
            int rowsInColumn = parseColumn(is, downLines,
                    SeatServiceStaticVariables.TYPE_DOWN);
            if (down_maxRows <= rowsInColumn) {
                down_maxRows = rowsInColumn;
            }
        }

        downSeatMap.rows = down_maxRows;
        downSeatMap.save();

        // Both halves come from the same lines and lose the same four lines, so their column
        // counts match. Down slots fill rows 0 to down_rows - 1, and upper slots follow.
        int[] dimensions1 = new int[2];
        dimensions1[0] = downLines.size();
        dimensions1[1] = down_rows + upper_rows;

        seats = (Seat[][]) Array.newInstance(Seat.class, dimensions1);
        for (is = 0; is < down_rows; is++) {
            for (js = 0; js < down_columns; js++) {
                seats[js][is] = downSeats[js][is];
            }
        }

        for (is = down_rows; is < (down_rows + upper_rows); is++) {
            for (js = 0; js < downLines.size(); js++) {
                seats[js][is] = upperSeats[js][is - down_rows];
            }
        }

        return seats;
    }

    /**
     * Finds the first cabin label in header line one that repeats, counting "U" plus a letter
     * separately from the bare letter. It deletes every line's positions from the first label up
     * to, but not including, the repeat. Example: 'Y' at 4 and again at 20 removes positions 4 to
     * 19. With no repeat the list is returned unchanged.
     */
    public ArrayList<String> removeDulicatedRow(ArrayList<String> lines) {
        int i;

        HashMap<String, Integer> rowNumMap = new HashMap<String, Integer>();

        int start = 0;
        int end = 0;
        String lines0 = lines.get(0);
        for (i = 0; i < lines0.length(); i++) {
            char flag = lines0.charAt(i);
            String flagString = String.valueOf(flag);
            if (FlagSet.isCabinFlag(flag)) {
                if (lines0.charAt(i - 1) == 'U')
                    flagString = "U" + flagString;
                if (rowNumMap.get(flagString) != null) {
                    start = rowNumMap.get(flagString);
                    end = i;
                    break;
                } else {
                    rowNumMap.put(flagString, i);
                }
            }
        }
        if ((start != 0) || (end != 0)) {
            LogUtil.d("mytag", "座位图去除重复排，范围： " + start + "  ---  " + end);
            ArrayList<String> all = new ArrayList<String>();
            for (i = 0; i < lines.size(); i++) {
                StringBuilder line = new StringBuilder(lines.get(i));
                line.delete(start, end);

                all.add(line.toString());
            }
            lines = all;
        }
        return lines;
    }

    /**
     * Pads each first-map line to the first map's widest line and appends the second-map line with
     * the same index, so the second map starts at a fixed offset. Second-map lines past the first
     * map's count are dropped. Example: a widest width of 10 puts every second line at position
     * 10.
     */
    public ArrayList<String> connectString(ArrayList<String> firstLines, ArrayList<String> secondLines) {
        ArrayList<String> all = new ArrayList<String>();
        int max = 0;
        for (String l : firstLines) {
            if (l.length() >= max) {
                max = l.length();
            }
        }

        for (int i = 0; i < firstLines.size(); i++) {
            String l = firstLines.get(i);
            StringBuilder line = new StringBuilder(l);

            if (max - l.length() > 0) {
                for (int j = 0; j < (max - l.length()); j++) {
                    line.append(' ');
                }
            }
            if (i < secondLines.size()) {
                line.append(secondLines.get(i));
            } else {
                LogUtil.d("mylog", "------第二张座位图不存在--------");
            }

            all.add(line.toString());
        }
        return all;

    }

    /**
     * Counts column lines with '=', ':' or 'E' at position 3, the first seat position, then halves
     * with integer division: 4 marker lines give 2 and 3 give 1.
     */
    public int getAisleCount(ArrayList<String> lines) {
        char c;
        int n = 0;
        for (int i = 0; i < lines.size(); i++) {

            c = lines.get(i).charAt(3);
            if (c == '=' || c == ':' || c == 'E') {
                ++n;
            }
        }

        return n / 2;
    }

    /**
     * Follows the same steps as one half of splitMap, for a single map with cabin type 0. The
     * record from SeatMap.first is used without a null check, so one must already be stored.
     */
    public Seat[][] _parse(ArrayList<String> lines) throws IOException {
        parseColumnMetadata(lines);
        int[] dimensions = new int[2];
        dimensions[0] = lines.size();
        dimensions[1] = getMaxLineLength(lines) - 6;

        SeatMap seatMap = SeatMap.first(context, SeatMap.class);
        seatMap.rows = dimensions[1];
        seatMap.columns = dimensions[0];
        seatMap.aisleCount = getAisleCount(lines);

        seatMap.save();

        LogUtil.d("座位图",
                String.format("共%d排, %d列", dimensions[1], dimensions[0]));

        seats = (Seat[][]) Array.newInstance(Seat.class, dimensions);

        int i, j;
        for (i = 0; i < dimensions[1]; i++) {
            for (j = 0; j < dimensions[0]; j++) {
                seats[j][i] = new Seat(context);
            }
        }

        int maxRows = -1;
        for (i = 0; i < lines.size(); i++) {
            int rowsInColumn = parseColumn(i, lines, 0);
            if (maxRows <= rowsInColumn) {
                maxRows = rowsInColumn;
            }
        }

        seatMap.rows = maxRows;
        seatMap.save();

        return seats;
    }

    /**
     * A half-open span [start, end) of line positions, matching substring and delete.
     */
    class Range {
        public int start;
        public int end;

        public int getLength() {
            return end - start;
        }
    }

}
