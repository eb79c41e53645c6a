/*
 * Holds constants shared by the flight service screens: titles for the left menu's overview
 * groups, SQL strings run against the local passenger, seat, service order, weather and overview
 * tables, photo request codes, and a temporary image path. query_sccType_passenger ends inside an
 * open quoted literal, so the caller must append the type value and a closing quote. Both filter
 * queries keep rows whose cabin is Y, F, C or J, or W with a listed customer tier, one row per
 * seat. query_filter_seat takes the cabin from the passenger's fltClass instead of joining Seat.
 */
package com.zaldara.cs.passenger.flightservice;

/**
 * 空乘中心模块中的静态变量与常量
 */
public class FlightServiceStaticVariables {
	/**左菜单的概览组信息**/
	public static final String fs_sccType = "工单类型",fs_cabinLevel = "舱位等级", fs_passengerLevel = "旅客等级",
								fs_passengerCount = "旅客统计" ;
	
	/**sql查询语句**/
	
	/*
	 * 飞机概览、航班信息
	 * */
	public static final String query_flightOverview = "select * from FlightOverview";
	/*
	 * 起飞前天气
	 * */
	public static final String query_weather = "select * from weather";
    
	/*
	 * 飞机概览、特殊旅客数
	 * */
	public static final String query_special_sum = "select count(*) as specialsum from passenger p where p.specialPsgFlag='Y'";
	
	/*
	 * 飞机概览、中转旅客数
	 * */
	public static final String query_tranfer_sum = "select count(*) as transfersum from passenger p where p.transfer='Y'";
	
	/*
	 * 海龟、特殊旅客、重要旅客、头等舱与头等舱常旅客
	 * */
	public static final String query_filter = "select Id from (select p.id, p.customerTier, p.fltClass, o.seatNo, s.cabin from passenger p, service_order o, Seat s where 1 = 1 and p.seatNo = o.seatNo and o.seatNo = s.seatNo) where cabin = 'Y' or cabin = 'F' or cabin = 'C' or cabin = 'J' or (cabin = 'W' and customerTier in (\"VVIP\", \"VIP\", \"公司领导\", \"金卡会员\", \"银卡会员\")) group by seatNo";
	/*
	 * 海龟、特殊旅客、重要旅客、头等舱与头等舱常旅客,无宽体舱
	 * */
	public static final String query_filter_seat = " select Id from (select p.id, p.customerTier, p.fltClass, o.seatNo, p.fltClass as cabin from passenger p, service_order o where 1 = 1 and p.seatNo = o.seatNo) where cabin = 'Y' or cabin = 'F' or cabin = 'C' or cabin = 'J' or (cabin = 'W' and customerTier in('VVIP', 'VIP', '公司领导', '金卡会员', '银卡会员'))  group by seatNo";
	
	/*
	 * 舱位等级
	 * */
	public static final String query_seat = "select distinct s.cabin from seat s";
	
	/**生成二级菜单时，工单类型group的子条目(也是一共有多少种工单类型)**/
	public static final String query_sccType = "select distinct scc.type from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId";
	/**查询指定工单类型，后接类型值**/
	public static final String query_sccType_passenger = "select distinct scc.type from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId and type = '";
	
	/**查询所有工单类型的子条目**/
	public static final String query_sccType_orderName = "select distinct scc.orderName as orderName from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId";
	
	/****
	 * cabinseat:舱号
	 * seat:座位号
	 */
	public static final String cabinseat_query2 = "select p.Id as Id, s.side as side, s.cabin as cabin from passenger p, (select side, seatNo, cabin from Seat where seatNo!='') s where p.seatNo = s.seatNo group by s.seatNo order by p.seatNo";
	
	/**
	 * Returns every passenger row ordered by seatNo. Unlike cabinseat_query2, it neither joins
	 * Seat nor drops empty seat numbers.
	 */
	public static final String query1 = "select * from passenger p order by p.seatNo";
	
	
	/**当前活动点击的状态 */
	public static final int	NONE = 0;
	/**从相册来 */
	public static final int PICTURE = 2;
	/**从相机来 */
	public static final int CAMERA = 1;
	/**去裁剪 */
	public static final int CROP = 4;
	
	/**
	 * A single fixed absolute file name, so each new write replaces the previous temporary
	 * picture.
	 */
	public final static String MMTFDIR_TEMP = "/sdcard/csaircabin/mmtf/TEMP_PICTURE.jpg";
	/**裁剪完成 */
	public static final int CROP_PICTURE = 5;

}
