/*
 * Rebuilds the seat table from the stored type-0 SeatMap. parse clears all Seat rows, parses the
 * map text with SeatParser, flattens the resulting matrix with matrixToList and saves every seat
 * through SeatUtilDB.
 */
package com.zaldara.cs.seat;

import android.content.Context;

import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.seat.parser.Seat;
import com.zaldara.cs.seat.parser.SeatParser;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class SeatMapService {
	Context context;

	public SeatMapService(Context context) {
		this.context = context;
	}
	
	public void parse() throws IOException {
		LogUtil.d("座位图", "开始解析");
		// Rows are deleted before the content check, so a missing or short map leaves the seat
		// table empty.
		Seat.delete(context, Seat.class); // 清理
		SeatMap seatMap = (SeatMap) SeatMap.querySingle(context, SeatMap.class, null, "type == 0");

		Seat[][] seats = null;
		if (seatMap != null && seatMap.content != null && seatMap.content.length() > 20) {
			SeatParser parser = new SeatParser(context);

			String frist_line = null;
			BufferedReader sbr = new BufferedReader(new StringReader(seatMap.content));
			// Content longer than 20 characters always yields a non-null first line, so frist_line
			// is set before contains is called on it.
			String line = sbr.readLine();
			if (line != null) {
				frist_line = line;
			}

			// 首行含"U"时按流解析,否则按字符串解析
			if (frist_line.contains("U")) {
				ByteArrayInputStream bais = new ByteArrayInputStream(seatMap.content.getBytes());
				seats = parser.parse(bais);
			} else {
				seats = parser.parse(seatMap.content);
			}

			// 保存到数据库
			LogUtil.d("座位图", "保存座位数据");
			SeatUtilDB.saveAll(context, matrixToList(seats));
			LogUtil.d("座位图", "处理完成");
		} else {
			LogUtil.d("座位图", "座位图为空，不解析");
		}
	} 

	
	/**
	 * Flattens in row-major order, and rows may differ in length: a 2x3 matrix gives [0][0],
	 * [0][1], [0][2], [1][0], [1][1], [1][2].
	 */
	public ArrayList<Seat> matrixToList(Seat[][] seats) {
		ArrayList<Seat> seatList = new ArrayList<Seat>();
		for (int i = 0; i < seats.length; i++) {
			Seat[] row = seats[i];
			for (int j = 0; j < row.length; j++) {
				Seat seat = row[j];
				seatList.add(seat);
			}
		}
		return seatList;
	}
}
