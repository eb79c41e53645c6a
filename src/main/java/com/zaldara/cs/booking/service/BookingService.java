/*
 * Loads airport, country and lookup tables from raw text resources into static lists and maps, and
 * turns XML replies for flight searches and payments into result objects. init must run before any
 * lookup, because it stores the Context and fills AIRPORT_MAP, INTERNAL_AIRPORT_MAP,
 * AIRPORT_INFO_MAP and the other statics that the getters read. Each assemble method fills its
 * table once, guarded by a null check. The XML converters parse with JDOM and report a server
 * MESSAGE or any exception as an error string on the result. For flights, each SEGMENT goes to
 * assembleFlightResult, which builds Flight and Cabin objects filtered by the requested airports.
 */
package com.zaldara.cs.booking.service;

import android.content.Context;
import android.content.res.Resources;

import com.zaldara.cs.R;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.booking.vo.Cabin;
import com.zaldara.cs.booking.vo.Flight;
import com.zaldara.cs.booking.vo.FlightResult;
import com.zaldara.cs.booking.vo.FlightSegResult;
import com.zaldara.cs.booking.vo.PayResult;
import com.zaldara.cs.util.ConvertUtils;
import com.zaldara.cs.util.LanguageSettingUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class BookingService {
	/**
	 * The order matters because assembleCityInfo and assembleInternalCityInfo fill the maps the
	 * name getters use. assembleCountryInfo is not called here, so COUNTRYS stays null until it is
	 * called directly. Calling init again only replaces mContext, because each assemble step
	 * returns early when its table already exists.
	 */
	public static void init(Context ctx) {
		mContext = ctx;
		assembleCityInfo(ctx); // 初始化国内机场
		assembleInternalCityInfo(ctx);
		assembleBanknfo(ctx);
		assembleIdTypeInfo(ctx);
		assembleAirportCityInfo(ctx);
		assembleCabinCondition(ctx);
	}

	/**
	 * Kept so the name getters can read the language setting without a Context argument; it is
	 * null until init runs.
	 */
	private static Context mContext;

	/** 外部实体一律解析为空内容，不访问外部资源 */
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * 根据机场码获得对应城市名字
	 * 
	 * @param airport3word
	 * @return
	 */
	public static String getCityName(String airport3word) {
		String result = "";
		if (airport3word == null) {
			return "";
		}
		// AIRPORT_MAP is null until assembleCityInfo has run, so calling this before init throws
		// NullPointerException.
		Airport airport = (Airport) AIRPORT_MAP.get(airport3word);
		if (airport == null) {
			LogUtil.e("mytag", "找不到机场码对应的机场信息 airport3word="
					+ airport3word);
			return "";
		}
		LanguageSettingUtil.init(mContext);
		// In English mode the English name is returned as stored, without the null fallback or
		// HOT_ stripping that the Chinese path below applies, so it can be null.
		if ("en".equals(LanguageSettingUtil.get().getLanguage())) {
			result = airport.airportCityEnName;
			return result;
		}
		result = airport.airportCityName;
		if (result == null) {
			return airport3word;
		}
		// Names marked with a HOT_ prefix in the data keep the marker in memory and have it cut
		// here, e.g. HOT_ABC becomes ABC.
		if (result.startsWith("HOT_"))
			result = result.substring(4);
		return result;
	}
	
	/**
	 * 全包含城市名称
	 * 
	 * @param airport3word
	 * @return
	 */
	public static String getAllCityName(String airport3word) {
		String result = "";
		if (airport3word == null) {
			return "";
		}
		
		// Tries the domestic map first and then the international one, so a code present in both
		// resolves to the domestic entry; unlike getCityName this never switches to the English
		// name.
		Airport airport = (Airport) AIRPORT_MAP.get(airport3word);
		if (airport == null) {
			airport = (Airport) INTERNAL_AIRPORT_MAP.get(airport3word);
			if (airport == null) {
				LogUtil.e("mytag", "找不到机场码对应的机场信息 airport3word="
						+ airport3word);
				return "";
			}
		}	
		result = airport.airportCityName;
		if (result == null) {
			return airport3word;
		}
		if (result.startsWith("HOT_"))
			result = result.substring(4);
		return result;
	}

	/**
	 * 通过城市名称获取机场3字码
	 * 
	 * @param cityName
	 * @return
	 */
	public static String getCity3words(String cityName) {
		// Searches only the international list, in file order, and returns the airport code of the
		// first entry whose Chinese city name matches exactly, so for a city with several airports
		// it is the one listed first. Null or no match gives an empty string.
		if (cityName != null) {
			List<Airport> internalAirports = INTERNAL_AIRPORTES;
			for (Airport airport : internalAirports) {
				if (cityName.equals(airport.airportCityName)) {
					return airport.airportThreeWord;
				}
			}
		}
		return "";
	}

	/**
	 * Written by getInternalCityName on each call; holds the last setting object it read.
	 */
	private static LanguageSettingUtil languageSetting;

	/**
	 * 根据机场码获得对应城市名字
	 * 
	 * @param airport3word
	 * @return
	 */
	public static String getInternalCityName(String airport3word) {
		String result = "";
		if (airport3word == null) {
			return "";
		}
		Airport airport = (Airport) INTERNAL_AIRPORT_MAP.get(airport3word);
		if (airport == null) {
			LogUtil.e("mytag", "找不到机场码对应的机场信息 airport3word="
					+ airport3word);
			return "";
		}
		// Same language rule as getCityName, but applied to the international map; the setting
		// object is also kept in languageSetting.
		LanguageSettingUtil.init(mContext);
		languageSetting = LanguageSettingUtil.get();
		String language = languageSetting.getLanguage();

		if ("en".equals(language)) {
			result = airport.airportCityEnName;
			return result;
		}
		result = airport.airportCityName;
		if (result == null)
			return airport3word;
		if (result.startsWith("HOT_"))
			result = result.substring(4);
		return result;
	}

	/**
	 * 获取城市的英文名
	 * @param airport3word
	 * @return
	 */
	public static String getCityEnName(String airport3word) {
		String result = "";
		if (airport3word == null) {
			return "";
		}
		// Looks only at the international map, so a code present only in the domestic data yields
		// an empty string.
		Airport airport = (Airport) INTERNAL_AIRPORT_MAP.get(airport3word);
		if (airport == null) {
			LogUtil.e("mytag", "找不到机场码对应的机场信息 airport3word="
					+ airport3word);
			return "";
		}
		result = airport.airportCityEnName;
		return result;
	}

	public static List AIRPORTES; // 城市空港信息-国内

	public static List INTERNAL_AIRPORTES; // 城市空港信息-国际
	public static List beenDataList;

	/**
	 * Returns the device clock's current time on every call.
	 */
	public static Date getSystemDate() {
		return new Date();
	}

	public static Map AIRPORT_MAP; // 空港Map

	/**
	 * Values are Integer positions into AIRPORTES; the LinkedHashMap iterates the letters in the
	 * order the data file lists them.
	 */
	public static LinkedHashMap AIRPORT_FIRSTHINT_MAP; // 首字母索引信息，同时记录每个首字母对应的索引值

	public static Map AIRPORT_INFO_MAP; // 空港-城市对应关系Map

	public static Map INTERNAL_AIRPORT_MAP; // 国际空港Map

	public static LinkedHashMap INTERNAL_AIRPORT_FIRSTHINT_MAP; // 首字母索引信息，同时记录每个首字母对应的索引-国际

	public static List COUNTRYS; // 国家

	public static Map BANK_MAP; // 银行信息

	public static Map CABIN_CONDITION_MAP; // 按舱位判断限制条件

	public static String getBankCode(String bankname) {
		return (String) BANK_MAP.get(bankname);
	}

	/**
	 * 按舱位判断限制条件
	 * 
	 * @param cabinType
	 * @return
	 */
	public static String getConditionByCabin(String cabinType) {
		return (String) CABIN_CONDITION_MAP.get(cabinType);
	}

	public static Map ID_TYPE_MAP; // 证件类型信息

	public static String getIdTypeCode(String idtypename) {
		return (String) ID_TYPE_MAP.get(idtypename);
	}

	public static void assembleCabinCondition(Context context) {
		if (CABIN_CONDITION_MAP == null) {
			CABIN_CONDITION_MAP = new HashMap();
			String[] allIdArr = new String[0];
			try {
				for (String s : allIdArr) {
					String[] id_name = s.split(";");
					CABIN_CONDITION_MAP.put(id_name[0], id_name[1]);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 将国际空港数据存入map
	 * 
	 * @param context
	 */
	public static void assembleInternalCityInfo(Context context) {
		// The null check makes the load happen once. If reading fails after the list was created,
		// the list stays partly filled and later calls do not retry.
		if (INTERNAL_AIRPORTES == null) {
			INTERNAL_AIRPORTES = new ArrayList();
			INTERNAL_AIRPORT_MAP = new HashMap();
			INTERNAL_AIRPORT_FIRSTHINT_MAP = new LinkedHashMap();
			try {
				String allCity = ConvertUtils.convertStreamToString(context
						.getResources().openRawResource(
								R.raw.city_internal_new));
				String[] allCityArr = allCity.split("\n");
				String firstHint = "";
				for (String s : allCityArr) {
					if (s == null || "".equals(s.trim())) {
						continue;
					}
					// A non-empty line without a comma is a section header: its third character
					// becomes the current first-letter hint. The map records the current list
					// size, which is the index the next airport will get; with 12 airports already
					// loaded, the header's letter maps to 12. A header shorter than three
					// characters throws StringIndexOutOfBoundsException.
					if (!s.contains(",")) { // 首字母
						firstHint = String.valueOf(s.charAt(2));
						LogUtil.d("mytag", "加入国际索引：" + firstHint + " 位置："
								+ INTERNAL_AIRPORTES.size());
						INTERNAL_AIRPORT_FIRSTHINT_MAP.put(firstHint,
								INTERNAL_AIRPORTES.size());
						continue;
					}

					// Data lines need at least six comma-separated fields. With fewer,
					// ArrayIndexOutOfBoundsException is raised; the catch blocks below do not
					// handle it, so it reaches init.
					String[] airport = s.split(",");
					// 空港数据
					Airport airportInfo = new Airport();
					airportInfo.firstHint = firstHint;
					airportInfo.airportCityName = airport[0];
					airportInfo.airportCityEnName = airport[1];
					airportInfo.airportPinyin = airport[2];
					airportInfo.airportPinyinShort = airport[3];
					airportInfo.airportThreeWord = airport[4];
					airportInfo.cityThreeWord = airport[5];

					INTERNAL_AIRPORTES.add(airportInfo);
					// The map is keyed by airport code, so a repeated code keeps only the later
					// entry in the map while the list holds both.
					INTERNAL_AIRPORT_MAP.put(airportInfo.airportThreeWord,
							airportInfo);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Uses the same header, index and six-field rules as assembleInternalCityInfo, but reads the
	 * city resource into the domestic tables.
	 */
	public static void assembleCityInfo(Context context) {
		if (AIRPORTES == null) { // 将空港信息数据放到内存中
			AIRPORTES = new ArrayList();
			AIRPORT_MAP = new HashMap();
			AIRPORT_FIRSTHINT_MAP = new LinkedHashMap();
			try {
				String allCity = ConvertUtils.convertStreamToString(context
						.getResources().openRawResource(R.raw.city));
				String[] allCityArr = allCity.split("\n");
				String firstHint = "";
				for (String s : allCityArr) {
					if (s == null || "".equals(s.trim())) {
						continue;
					}
					if (!s.contains(",")) { // 首字母
						firstHint = String.valueOf(s.charAt(2));
						LogUtil.d("mytag", "加入国内索引：" + firstHint + " 位置："
								+ AIRPORTES.size());
						AIRPORT_FIRSTHINT_MAP.put(firstHint, AIRPORTES.size());
						continue;
					}

					String[] airport = s.split(",");
					// 空港数据
					Airport airportInfo = new Airport();
					airportInfo.firstHint = firstHint;
					airportInfo.airportCityName = airport[0];
					airportInfo.airportCityEnName = airport[1];
					airportInfo.airportPinyin = airport[2];
					airportInfo.airportPinyinShort = airport[3];
					airportInfo.airportThreeWord = airport[4];
					airportInfo.cityThreeWord = airport[5];

					AIRPORTES.add(airportInfo);
					AIRPORT_MAP.put(airportInfo.airportThreeWord, airportInfo);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 空港-城市信息 */
	public static void assembleAirportCityInfo(Context context) {
		if (AIRPORT_INFO_MAP == null) {
			AIRPORT_INFO_MAP = new HashMap();
			try {
				String allId = ConvertUtils.convertStreamToString(context
						.getResources().openRawResource(R.raw.airport_city));
				String[] allIdArr = allId.split("\n");
				for (String s : allIdArr) {
					// Each line is split on semicolons and needs at least three fields: the first
					// becomes the key and the third the value, and the second is ignored. Blank
					// lines are not skipped here, so an empty line inside the file throws an
					// uncaught ArrayIndexOutOfBoundsException. A trailing newline is harmless
					// because split drops trailing empty strings.
					String[] id_name = s.split(";");
					AIRPORT_INFO_MAP.put(id_name[0], id_name[2]);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回数组里面0：城市三字码 1：城市机场对应关系<br>
	 * 如果对应不到机场，则0为传入的机场码，1为空
	 * 
	 * @param airport3word
	 * @return
	 */
	public static String[] getAirportInfoBy3word(String airport3word) {
		// Only the domestic tables are consulted. When the airport is known but has no
		// AIRPORT_INFO_MAP entry, result[1] is null, not an empty string.
		String[] result = new String[2];
		Airport airport = (Airport) AIRPORT_MAP.get(airport3word);
		if (airport != null) {
			result[0] = airport.cityThreeWord;
			result[1] = (String) AIRPORT_INFO_MAP.get(airport3word);
		} else {
			result[0] = airport3word;
			result[1] = "";
			LogUtil.e("mytag", "找不到机场码对应的机场信息 airport3word="
					+ airport3word);
		}
		return result;
	}

	public static void assembleBanknfo(Context context) {
	}

	/**
	 * 
	 * @param context
	 */
	public static void assembleIdTypeInfo(Context context) {
		if (ID_TYPE_MAP == null) {
			ID_TYPE_MAP = new HashMap();
		}
	}

	/**
	 * Reads a raw resource whole into a string. On a missing resource or read error it prints the
	 * stack trace and returns an empty string, which covertFlightResult and covertPayResult both
	 * treat as no reply.
	 */
	public static String assembleFalseResult(Context context, int sourceXmlId) {
		String result = "";
		try {
			result = ConvertUtils.convertStreamToString(context.getResources()
					.openRawResource(sourceXmlId));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将航班结果xml转换为java对象
	 * 
	 * @param resultStr
	 * @return
	 */
	public static FlightResult covertFlightResult(String resultStr,
			String selectCabinCode, String fromThreeword, String toThreeword) {
		FlightResult flightResult = new FlightResult();
		// A null or empty reply returns at once with the generic error, before any parsing.
		if (resultStr == null || resultStr.equals("")) {
			flightResult.error = "没有获取航班信息，请稍候再试。";
			return flightResult;
		}
		StringReader sr = new StringReader(resultStr);
		try {
			LogUtil.v("mytag", "result=" + resultStr);
			InputSource is = new InputSource(sr);
			SAXBuilder sb = new SAXBuilder();
			// Set before build, so that any entity declared in the reply resolves to empty input
			// instead of being fetched.
			sb.setEntityResolver(EMPTY_ENTITY_RESOLVER);
			Document doc = sb.build(is);
			Element root = doc.getRootElement();
			Element messageEle = root.getChild("MESSAGE");
			// A MESSAGE child under the root means the server reported a problem; its trimmed text
			// becomes the error and no segments are read.
			if (messageEle != null) { // 有异常发生
				flightResult.error = messageEle.getTextTrim();
			} else {
				// 去程结果
				Element segmentGoEle = (Element) root.getChild("FLIGHTS")
						.getChildren("SEGMENT").get(0);
				if (segmentGoEle != null) {
					FlightSegResult flightSegGoResult = new FlightSegResult();
					flightSegGoResult.selectedCabinType = selectCabinCode;
					LogUtil.i("mytag", "组装去程结果。。。");
					assembleFlightResult(flightSegGoResult, segmentGoEle,
							fromThreeword, toThreeword);
					flightResult.flightSegGoResult = flightSegGoResult;
				}

				// 回程结果
				List segments = root.getChild("FLIGHTS").getChildren("SEGMENT");
				// A second SEGMENT, when present, is the return leg; any further segments are
				// ignored.
				Element segmentBackEle = segments.size() > 1 ? (Element) segments.get(1) : null;
				if (segmentBackEle != null) {
					FlightSegResult flightSegBackResult = new FlightSegResult();
					flightSegBackResult.selectedCabinType = selectCabinCode;
					LogUtil.i("mytag", "组装回程结果。。。");
					// Origin and destination are swapped because the return leg departs from the
					// outbound destination. For a PEK to SHA search, return flights are kept only
					// when DEPPORT is SHA and ARRPORT is PEK.
					assembleFlightResult(flightSegBackResult, segmentBackEle,
							toThreeword, fromThreeword);
					flightResult.flightSegBackResult = flightSegBackResult;
				}
			}
		} catch (Exception e) {
			// Any parse or structure error sets the generic error, including a
			// NullPointerException from a missing element. An outbound result already attached
			// stays on the object.
			flightResult.error = "没有获取航班信息，请稍候再试。";
			e.printStackTrace();
		} finally {
			try {
				sr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flightResult;
	}

	/**
	 * 将付款结果xml转换为java对象
	 * 
	 * @param resultStr
	 * @return
	 */
	public static PayResult covertPayResult(String resultStr) {
		PayResult payResult = new PayResult();
		if (resultStr == null || resultStr.equals("")) {
			payResult.error = "没有获取支付信息，请稍候再试。";
			return payResult;
		}
		StringReader sr = new StringReader(resultStr);
		try {
			LogUtil.i("mytag", "result=" + resultStr);
			InputSource is = new InputSource(sr);
			SAXBuilder sb = new SAXBuilder();
			sb.setEntityResolver(EMPTY_ENTITY_RESOLVER);
			Document doc = sb.build(is);
			Element root = doc.getRootElement();
			Element messageEle = root.getChild("MESSAGE");
			if (messageEle != null) { // 有异常发生
				payResult.error = messageEle.getTextTrim();
			} else {
				// Each field is null when its element is absent; nothing checks that STATUS is
				// present.
				String status = getTextTrim(root, "STATUS");
				String errormsg = getTextTrim(root, "ERRORMSG");
				String code = getTextTrim(root, "CODE");
				payResult.status = status;
				payResult.errorMsg = errormsg;
				payResult.code = code;
			}
		} catch (Exception e) {
			payResult.error = "没有获取支付信息，请稍候再试。";
			e.printStackTrace();
		} finally {
			try {
				sr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return payResult;
	}

	/**
	 * 组装机票结果
	 * 
	 * @param flightSegResult
	 * @param segmentEle
	 */
	@SuppressWarnings("unchecked")
	private static void assembleFlightResult(FlightSegResult flightSegResult,
			Element segmentEle, String fromThreeword, String toThreeword) {
		// DEPCITY, ARRCITY, DATE, ADULTFUELTAX and CHILDFUELTAX are required. A missing one throws
		// NullPointerException, which the calling converter reports as its generic error.
		String depCity = segmentEle.getChild("DEPCITY").getTextTrim();
		String arrCity = segmentEle.getChild("ARRCITY").getTextTrim();
		String segDate = segmentEle.getChild("DATE").getTextTrim();
		String adultFuelTax = segmentEle.getChild("ADULTFUELTAX").getTextTrim();
		String childFuelTax = segmentEle.getChild("CHILDFUELTAX").getTextTrim();
		flightSegResult.depCity = depCity;
		flightSegResult.arrCity = arrCity;
		flightSegResult.date = segDate;
		flightSegResult.adultFuelTax = adultFuelTax;
		flightSegResult.childFuelTax = childFuelTax;
		LogUtil.d("mytag", "组装flightSegResult date=" + flightSegResult.date);

		// Flights are keyed by flight number. If the same number appears twice, the map keeps the
		// later one while flightList keeps both in reply order.
		Map flightMap = new HashMap(); // <flightNO, Flight>
		List<Flight> flightList = new ArrayList();
		Element flightInfo = segmentEle.getChild("DATEFLIGHT");
		List<Element> flightElementList = flightInfo.getChildren("FLIGHT");
		if (flightElementList == null) {
			LogUtil.d("mytag", "没有获得任何原始航班 ");
		} else {
			LogUtil.d("mytag", "共获得原始航班个数size=" + flightElementList.size());
			for (int i = 0; i < flightElementList.size(); i++) {
				Element flightEl = flightElementList.get(i);
				String flightNo = getTextTrim(flightEl, "FLIGHTNO");
				String depPort = getTextTrim(flightEl, "DEPPORT");
				String arrPort = getTextTrim(flightEl, "ARRPORT");
				String depTime = getTextTrim(flightEl, "DEPTIME");
				String arrTime = getTextTrim(flightEl, "ARRTIME");
				String plane = getTextTrim(flightEl, "PLANE");
				String term = getTextTrim(flightEl, "TERM");
				String airportTax = getTextTrim(flightEl, "AIRPORTTAX");
				String stopNumber = getTextTrim(flightEl, "STOPNUMBER");
				String meal = getTextTrim(flightEl, "MEAL");
				// 过滤掉请求的出发、到达机场之外的航班
				if ((fromThreeword != null && !"".equals(fromThreeword))
						&& (toThreeword != null && !"".equals(toThreeword))) {
					// Filtering applies only when both requested codes are non-empty; if either is
					// blank, every flight is kept. DEPPORT must be present, since a null depPort
					// throws here.
					if (!depPort.equals(fromThreeword)
							|| !arrPort.equals(toThreeword)) {
						LogUtil.i("mytag", "过滤掉航班=" + flightNo + "/" + depPort
								+ "/" + arrPort + " 请求的airport＝" + "/"
								+ fromThreeword + "/" + toThreeword);
						continue;
					}
				}
				Flight flight = new Flight();
				flight.flightNo = flightNo;
				flight.depPort = depPort;
				flight.arrPort = arrPort;
				flight.plane = plane;
				flight.term = term;
				flight.airportTax = airportTax;
				flight.stopNumber = stopNumber;
				flight.meal = meal;
				flight.depCity = depCity;
				flight.arrCity = arrCity;
				flight.flightDay = segDate;
				flight.adultFuelTax = adultFuelTax;
				flight.childFuelTax = childFuelTax;
				/**
				 * 舱位类型
				 */
				Element cabinsEleE = flightEl.getChild("CABINS");
				// Each FLIGHT needs a CABINS child or this throws. Every CABIN field is read
				// through getTextTrim, so missing ones become null rather than failing.
				List<Element> cabinEleList = cabinsEleE.getChildren("CABIN");
				List cabins = new ArrayList();
				if (cabinEleList != null) {
					for (int k = 0; k < cabinEleList.size(); k++) {
						Element cabinEl = cabinEleList.get(k);
						String label = getTextTrim(cabinEl, "LABEL");
						String cabinName = getTextTrim(cabinEl, "NAME");
						String cabinInfo = getTextTrim(cabinEl, "INFO");
						String adultPrice = getTextTrim(cabinEl, "ADULTPRICE");
						String childPrice = getTextTrim(cabinEl, "CHILDPRICE");
						String adultFareBasis = getTextTrim(cabinEl,
								"ADULTFAREBASIS");
						String childFareBasis = getTextTrim(cabinEl,
								"CHILDFAREBASIS");
						String fareReference = getTextTrim(cabinEl,
								"FAREREFERENCE");
						String basicCabinRef = getTextTrim(cabinEl,
								"BASICCABINREF");
						String discount = getTextTrim(cabinEl, "DISCOUNT");
						String refund_ad = getTextTrim(cabinEl, "REFUND_AD");
						String refund_ch = getTextTrim(cabinEl, "REFUND_CH");
						String change_ad = getTextTrim(cabinEl, "CHANGE_AD");
						String change_ch = getTextTrim(cabinEl, "CHANGE_CH");

						Cabin cabin = new Cabin();
						cabin.label = label;
						cabin.name = cabinName;
						cabin.info = cabinInfo;
						cabin.adultPrice = adultPrice;
						cabin.childPrice = childPrice;
						cabin.adultFareBasis = adultFareBasis;
						cabin.childFareBasis = childFareBasis;
						cabin.fareReference = fareReference;
						cabin.basicCabinRef = basicCabinRef;
						cabin.discount = discount;
						cabin.refund_ad = refund_ad;
						cabin.refund_ch = refund_ch;
						cabin.change_ad = change_ad;
						cabin.change_ch = change_ch;

						cabins.add(cabin);

					}
				}
				flight.cabins = cabins;
				// assembleCabins runs after cabins is assigned and before the flight is stored, so
				// it sees the full cabin list.
				flight.assembleCabins();
				flightList.add(flight);
				flightMap.put(flight.flightNo, flight);
			}
		}
		flightSegResult.flights = flightList;
		flightSegResult.flightMap = flightMap;
		LogUtil.i("mytag1", flightSegResult.toString());
		// assembleSortArray is called only after flights and flightMap are both set on the segment
		// result.
		flightSegResult.assembleSortArray();
		LogUtil.d("mytag", "组装后flightSegResult flights="
				+ flightSegResult.flights.size());
	}

	/**
	 * Null-safe child lookup: it returns null when the parent is null or has no child of that
	 * name, and otherwise returns the child's text trimmed of surrounding whitespace.
	 */
	public static String getTextTrim(Element element, String eleName) {
		Element eleRet = null;
		if (element != null) {
			eleRet = element.getChild(eleName);
		}
		return eleRet == null ? null : eleRet.getTextTrim();
	}

	/**
	 * 组装国家信息
	 * @param context
	 */
	public static void assembleCountryInfo(Context context) {
		// Loaded once, like the airport tables, but init does not call this. Header lines update
		// firstHint only and no index map is kept; only the first comma field is stored, as the
		// name.
		if (COUNTRYS == null) {
			COUNTRYS = new ArrayList();
			try {
				String allCity = ConvertUtils.convertStreamToString(context
						.getResources().openRawResource(R.raw.country));
				String[] allCityArr = allCity.split("\n");
				String firstHint = "";
				for (String s : allCityArr) {
					if (s == null || "".equals(s.trim())) {
						continue;
					}
					if (!s.contains(",")) { // 首字母
						firstHint = String.valueOf(s.charAt(2));
						continue;
					}

					String[] airport = s.split(",");
					// 空港数据
					Airport airportInfo = new Airport();
					airportInfo.firstHint = firstHint;
					airportInfo.airportCityName = airport[0];
					
					COUNTRYS.add(airportInfo);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 组装数据信息
	 * @param context
	 */
	public static List assembleDataInfo(Context context, int id) {
			// There is no load-once guard, so every call replaces the static beenDataList with a
			// new list, and a list returned by an earlier call is no longer the one in the field.
			// Fields beyond the first are optional here, and the English name is taken only when a
			// second field exists.
			beenDataList = new ArrayList();
			try {
				String allCity = ConvertUtils.convertStreamToString(context
						.getResources().openRawResource(id));
				String[] allCityArr = allCity.split("\n");
				String firstHint = "";
				for (String s : allCityArr) {
					if (s == null || "".equals(s.trim())) {
						continue;
					}
					if (!s.contains(",")) { // 首字母
						firstHint = String.valueOf(s.charAt(2));
						continue;
					}

					String[] airport = s.split(",");
					// 空港数据
					Airport airportInfo = new Airport();
					airportInfo.firstHint = firstHint;
					airportInfo.airportCityName = airport[0];
					if(airport.length>1){
						airportInfo.airportCityEnName = airport[1];
					}
					beenDataList.add(airportInfo);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return beenDataList;
	}
	
	
	/**
	 * 组装数据信息
	 * @param context
	 */
	public static List assembleDataInfo(Context context, String allCity) {
			// Same parsing as the resource-based overload, but from a string already in memory,
			// and a third field is stored as airportMetro when present. A null allCity throws
			// NullPointerException, which is not caught.
			beenDataList = new ArrayList();
			try {
				String[] allCityArr = allCity.split("\n");
				String firstHint = "";
				for (String s : allCityArr) {
					if (s == null || "".equals(s.trim())) {
						continue;
					}
					if (!s.contains(",")) { // 首字母
						firstHint = String.valueOf(s.charAt(2));
						continue;
					}

					String[] airport = s.split(",");
					// 空港数据
					Airport airportInfo = new Airport();
					airportInfo.firstHint = firstHint;
					airportInfo.airportCityName = airport[0];
					if(airport.length>1){
						airportInfo.airportCityEnName = airport[1];
					}
					if(airport.length>2){
						airportInfo.airportMetro = airport[2];
					}
					beenDataList.add(airportInfo);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} 
			return beenDataList;
	}
	
}
