/*
 * Shared constants for the seat code: tier and sex codes with their display-label mappings, seat
 * type codes, and deck numbers. TIERS and TIERS_VALUE are parallel arrays matched by index.
 */
package com.zaldara.cs.seat;

public class SeatServiceStaticVariables {

    public static final String TIER_NOCARD = "nocard";
    public static final String TIER_NORMAL = "normal";
    public static final String TIER_SILVER = "silver";
    public static final String TIER_GOLD = "gold";

    /**
     * Must stay the same length and order as TIERS_VALUE, since a label's index here selects its
     * code there.
     */
    public static final String[] TIERS = {"金卡","银卡","普通卡","普通旅客"};
    public static final String[] TIERS_VALUE = {TIER_GOLD, TIER_SILVER, TIER_NORMAL, TIER_NOCARD};

    public static final String SEX_MALE = "male";

    public static final String SEX_FEMALE = "female";

    public static final String SEX_UNKNOWN = "nosex";

	/**
	 * Seat type codes 0 to 4, stored in Seat.type and the Seat table's type column.
	 */
	public static final int SEAT_TYPE_SEAT = 0;
	public static final int SEAT_TYPE_SideWay = 1;
	public static final int SEAT_TYPE_Available = 2; // 空座
	public static final int SEAT_TYPE_NO_SEAT = 3;
	public static final int SEAT_TYPE_SPERATOR_ROW = 4;

	/// 座位图上舱
	public static final int TYPE_UPPER = 1;
	/// 座位图下舱
	public static final int TYPE_DOWN = 2;

}
