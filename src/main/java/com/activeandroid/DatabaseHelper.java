package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldara.cs.domain.AircraftOfferDetail;
import com.zaldara.cs.domain.AircraftOfferProperty;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCCoopItem;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.domain.CabinCategoryTimestampInfo;
import com.zaldara.cs.domain.CabinDutyInfo;
import com.zaldara.cs.domain.CabinFlights;
import com.zaldara.cs.domain.CabinLocationInfo;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinLogMemoInfo;
import com.zaldara.cs.domain.CabinLogResult;
import com.zaldara.cs.domain.CabinMemberInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.domain.CityInfo;
import com.zaldara.cs.domain.DemoUserJson;
import com.zaldara.cs.domain.DrinkInfo;
import com.zaldara.cs.domain.DrinkInfosVer;
import com.zaldara.cs.domain.ElecMeal;
import com.zaldara.cs.domain.EnrollPassenger;
import com.zaldara.cs.domain.EnterMeeting;
import com.zaldara.cs.domain.FaultPicture;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightOverview;
import com.zaldara.cs.domain.FltInfo;
import com.zaldara.cs.domain.FltLine;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.FltSupplyInfoDTO;
import com.zaldara.cs.domain.FltSupplyRelationinfo;
import com.zaldara.cs.domain.GalleryUser;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.domain.LostPropertySegmentInfo;
import com.zaldara.cs.domain.MealDt;
import com.zaldara.cs.domain.MealHd;
import com.zaldara.cs.domain.MileageDeviation;
import com.zaldara.cs.domain.MileageRecord;
import com.zaldara.cs.domain.MuMianTongFei;
import com.zaldara.cs.domain.NetworkErrorLog;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.domain.PSGStatisticByFClass;
import com.zaldara.cs.domain.PSGStatisticByMTier;
import com.zaldara.cs.domain.PSGStatisticByMTierCabin;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerEvent;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradePrice;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.domain.RetainFaultInfo;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.domain.Task;
import com.zaldara.cs.domain.TempUser;
import com.zaldara.cs.domain.UMIndBoardPassNo;
import com.zaldara.cs.domain.UpdatePassenger;
import com.zaldara.cs.domain.User;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.seat.parser.Seat;

/**
 * Opens a database by its file name and gives it a table for every model.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DEFAULT_DATABASE = "DB_Gallery_User";
	private static final int VERSION = 1;

	/** Every @Table class of the app. */
	private static final Class<?>[] MODELS = new Class<?>[] {
			AircraftOfferDetail.class,
			AircraftOfferProperty.class,
			BCAnnex.class,
			BCCabinCrew.class,
			BCCoopItem.class,
			BCOverviewsAndInfo.class,
			BCPlanePic.class,
			BCPreFlightInfo.class,
			BCPreFlightRecordInfo.class,
			CabinCategoryTimestampInfo.class,
			CabinDutyInfo.class,
			CabinFlights.class,
			CabinLocationInfo.class,
			CabinLogInfo.class,
			CabinLogMemoInfo.class,
			CabinLogResult.class,
			CabinMemberInfo.class,
			CabinNoInfo.class,
			CabinScoreInfo.class,
			CityInfo.class,
			DemoUserJson.class,
			DrinkInfo.class,
			DrinkInfosVer.class,
			ElecMeal.class,
			EnrollPassenger.class,
			EnterMeeting.class,
			FaultPicture.class,
			FeedBack.class,
			FlightInfo.class,
			FlightOverview.class,
			FltInfo.class,
			FltLine.class,
			FltSupplyGoodsDTO.class,
			FltSupplyInfoDTO.class,
			FltSupplyRelationinfo.class,
			GalleryUser.class,
			LoseGoodsManager.class,
			LostPropertySegmentInfo.class,
			MealDt.class,
			MealHd.class,
			MileageDeviation.class,
			MileageRecord.class,
			MuMianTongFei.class,
			NetworkErrorLog.class,
			NewFaultInfo.class,
			PSGStatisticByFClass.class,
			PSGStatisticByMTier.class,
			PSGStatisticByMTierCabin.class,
			Passenger.class,
			PassengerEvent.class,
			PassengerUpgradeMasterOrder.class,
			PassengerUpgradePrice.class,
			PassengerUpgradeRecord.class,
			PassengerUpgradeSonOrder.class,
			RetainFaultInfo.class,
			SCCServiceOrder.class,
			SCCServiceOrderItem.class,
			SeatMap.class,
			Task.class,
			TempUser.class,
			UMIndBoardPassNo.class,
			UpdatePassenger.class,
			User.class,
			Weather.class,
			Seat.class,
	};

	public DatabaseHelper(Context context) {
		this(context, DEFAULT_DATABASE);
	}

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> model : MODELS) {
			db.execSQL(ActiveRecordBase.createTableSql(model));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
