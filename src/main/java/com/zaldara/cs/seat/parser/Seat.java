/*
 * An ActiveAndroid record stored in table "Seat" for one cell of a parsed seat grid. Fields marked
 * @Column are persisted, while the passenger fields, sex, tier and image ids live only on the
 * object. SeatParser sets position, type, cabin, row, column letter and flags, and the image
 * getters resolve drawable names to resource ids and cache them.
 */
package com.zaldara.cs.seat.parser;

import android.content.Context;
import android.graphics.Point;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 座位 如果无法选中座位则seatNo为null
 */
@Table(name = "Seat")
public class Seat extends ActiveRecordBase<Seat> {
	// 座位类型
	// 0静止区
	// 1走廊
	// 2可用座位
	// 3不可用座位
	// 4舱位分界
	@Column
	public int type = 3;

	// 舱位类别
	// 1上舱 2下舱
	@Column
	public int cabin_type = 2;

	// 表示座位在区域中的位置
	@Column
	public int x = -1;
	@Column
	public int y = -1;

	// 性别
	public String sex = "nosex";

	// 等级
	public String tier = "nocard";
	// 是否为紧急出口
	@Column
	public String exit;
	// 舱位等级
	@Column
	public char cabin;
	// 排数
	@Column
	public int row;
	// 列号
	@Column
	public char columnx;
	// 座位状态标识
	@Column
	public char flag;
	// 座位所在侧
	@Column
	public char side;
	// 是否为机翼
	@Column
	public boolean wing;
	// 座位编号 以座位号作唯一标识
	@Column
	public String seatNo;

	// 旅客姓名
	public String chineseName;

	public String englishName;

	// 旅客姓
	public String firstName;

	// 座位是否有选座
	public boolean hasSCC;

	// 座位图片索引
	private int imageResourceCache;

	// 座位图片索引对应的名称
	private String imageResourceKey;

	// 可选座位图片索引
	private int ableSelectImageCache;

	// 不可选座位图片索引
	private int unableSelectImageCache;

	// 证件ID,用于区分乘机人
	public String certificateId;

	// 用于区分乘机人
	public String customerId;

	public Point point;

	public Seat(Context context) {
		super(context);
	}

	/**
	 * Builds the row zero-padded to two digits followed by the column letter. For example, row 7
	 * with 'C' gives "07C". It returns null only when both row and columnx are zero.
	 */
	public String getSeatNo() {
		return (this.row == 0 && this.columnx == 0) ? null : String.format("%02d%c",
				this.row, this.columnx);
	}

	/**
	 * Repeats the lookup when sex or tier changes the name, or when the cached id is 0. Because
	 * getIdentifier returns 0 for an unknown name, a missing drawable is searched for on every
	 * call.
	 */
	public int getImage() {
		String name = "seat" + this.sex + this.tier;
		if (imageResourceCache == 0 || !name.equals(imageResourceKey)) {
			imageResourceKey = name;
			imageResourceCache = getContext().getResources().getIdentifier(
					name, "drawable", "com.zaldara.cs");
		}
		return imageResourceCache;
	}

	public String getImageName() {
		StringBuilder imageName = new StringBuilder();
		imageName.append("seat").append(this.sex).append(this.tier).append(".png");
		return imageName.toString();
	}

	/**
	 * The name is fixed, so a found id is reused; a 0 result is looked up again on the next call.
	 */
	public int getAbleSelectImage() {
		if (ableSelectImageCache == 0) {
			ableSelectImageCache = getContext().getResources().getIdentifier(
					"seatnoseat", "drawable", "com.zaldara.cs");
		}
		return ableSelectImageCache;
	}

	public int getUnableSelectImage() {
		if (unableSelectImageCache == 0) {
			unableSelectImageCache = getContext().getResources().getIdentifier(
					"seatnosexsilver", "drawable", "com.zaldara.cs");
		}
		return unableSelectImageCache;
	}

	/**
	 * The long form needs both row and columnx nonzero, unlike getSeatNo. Example:
	 * "[C]{2,5}12A/Y舱".
	 */
	@Override
	public String toString() {
		return (this.row != 0 && this.columnx != 0)
				? String.format("[%c]{%d,%d}%d%c/%c舱", this.flag, this.x, this.y,
						this.row, this.columnx, this.cabin)
				: String.format("[%c]{%d,%d}", this.flag, this.x, this.y);
	}
}
