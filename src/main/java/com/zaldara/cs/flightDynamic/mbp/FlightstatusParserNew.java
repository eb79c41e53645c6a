/*
 * Turns XML flight-status responses, passed in as strings, into either a message string or a
 * FlightStatusModel holding one FlightStatus per flight or leg. Each method follows the same path:
 * log the raw text, rewrite a few fixed port codes (all but parseMessages), parse with a JDOM
 * SAXBuilder given an entity resolver that returns empty content, then walk the element tree and
 * copy child texts into model fields. The static resolver is the only shared state; each call
 * makes its own reader, builder and model, so the methods can be called in any order. Exceptions
 * are caught and printed rather than thrown.
 */
package com.zaldara.cs.flightDynamic.mbp;

import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and one stateless resolver, so no instance is needed and concurrent
 * calls share nothing they modify.
 */
public class FlightstatusParserNew {

    // Resolves every external entity to empty content so that no external resource is read
    private static final EntityResolver EMPTY_RESOLVER = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Reads the root's MESSAGE child and returns its trimmed text, for example a root holding a
     * MESSAGE element with text " ok " yields "ok". It returns null when the root has no children
     * or no MESSAGE child, and a fixed error string when parsing throws.
     */
    public static String parseMessages(String result) {
        StringReader reader = null;
        String message = null;
        try {
            LogUtil.i("mytag", "result=" + result);
            reader = new StringReader(result);

            InputSource source = new InputSource(reader);
            SAXBuilder builder = new SAXBuilder();
            // The resolver must be set before build so that any external entity or DTD reference
            // in the response resolves to empty content during this parse.
            builder.setEntityResolver(EMPTY_RESOLVER);
            Document doc = builder.build(source);
            Element root = doc.getRootElement();
            // The lookup runs before the emptiness check, but the element is only used after the
            // MESSAGE presence check below, so a null here is never dereferenced.
            Element errMsgElement = root.getChild("MESSAGE");
            // A root with no child elements ends the call with null, the same result as a missing
            // MESSAGE.
            if (root.getChildren() == null || root.getChildren().size() == 0) {
                return message;
            }
            //set errMsg
            if (root.getChild("MESSAGE") != null) {
                message = errMsgElement.getTextTrim().toString();
            } else {
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning a fixed string lets callers tell a parse failure apart from a response
            // that simply had no message, which yields null.
            return "解析出错";
        } finally {
            try {
                // If the StringReader was never created because result was null, this close throws
                // and the inner catch only prints it, so the method still returns the value chosen
                // above.
                reader.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Expects one FLIGHTSOCS element under the root whose DEPPORT and ARRPORT apply to all of its
     * repeated FLIGHTSOC children, and returns a model with a route label plus one entry per
     * FLIGHTSOC. Weather objects are created but their fields are not set here.
     */
    public static FlightStatusModel parserResultByAirport(String result) {
        StringReader reader = null;
        FlightStatusModel flightStatusModel = new FlightStatusModel();
        try {
            LogUtil.i("mytag", "result=" + result);
            // The rewrites run before parsing so that both the city-name lookups and the stored
            // depCode and arrCode see the replacement codes. Only exact tag-plus-code text
            // matches; a port element with extra whitespace inside is left as it was.
            result = result.replaceAll("<DEPPORT>HHA</DEPPORT>", "<DEPPORT>CSX</DEPPORT>");
            result = result.replaceAll("<ARRPORT>HHA</ARRPORT>", "<ARRPORT>CSX</ARRPORT>");
            result = result.replaceAll("<ARRPORT>SVO</ARRPORT>", "<ARRPORT>MOW</ARRPORT>");
            result = result.replaceAll("<DEPPORT>SVO</DEPPORT>", "<DEPPORT>MOW</DEPPORT>");
            reader = new StringReader(result);
            InputSource source = new InputSource(reader);
            SAXBuilder builder = new SAXBuilder();
            builder.setEntityResolver(EMPTY_RESOLVER);
            Element root = builder.build(source).getRootElement();
            // An empty root returns the empty model created above rather than null, so callers
            // always get a model.
            if (root.getChildren() == null || root.getChildren().size() == 0) {
                return flightStatusModel;
            }
            String depCity = "";
            String arrCity = "";
            String depCode = "";
            String arrCode = "";
            // A missing FLIGHTSOCS, DEPPORT or ARRPORT element makes this chain throw a
            // NullPointerException, which the outer catch prints before the still-empty model is
            // returned.
            depCity = BookingService.getInternalCityName(root.getChild("FLIGHTSOCS").getChild("DEPPORT").getTextTrim());
            arrCity = BookingService.getInternalCityName(root.getChild("FLIGHTSOCS").getChild("ARRPORT").getTextTrim());
            depCode = root.getChild("FLIGHTSOCS").getChild("DEPPORT").getTextTrim();
            arrCode = root.getChild("FLIGHTSOCS").getChild("ARRPORT").getTextTrim();
            // The route label is the departure city name, " - ", then the arrival city name, each
            // looked up again from the same port codes as depCity and arrCity.
            flightStatusModel.setBeginEnd(BookingService.getInternalCityName(root.getChild("FLIGHTSOCS")
                    .getChild("DEPPORT").getTextTrim())
                    + " - " + BookingService.getInternalCityName(root.getChild("FLIGHTSOCS")
                    .getChild("ARRPORT").getTextTrim()));
            // Every FLIGHTSOC in this list shares the single pair of ports read above, because the
            // ports sit on the parent element and not on each flight.
            List<Element> flightElements = root.getChild("FLIGHTSOCS").getChildren("FLIGHTSOC");
            for (Element e : flightElements) {
                FlightStatusModel.FlightStatus flightStatus = new FlightStatusModel.FlightStatus();
                // Weather and ChangeInfo are inner classes of FlightStatusModel, so they are
                // created through the model instance that will hold the flight.
                flightStatus.arrweather = flightStatusModel.new Weather();
                flightStatus.depweather = flightStatusModel.new Weather();
                flightStatus.flightNo = e.getChild("FLIGHTNO").getTextTrim();
                flightStatus.depcity = depCity;
                flightStatus.arrcity = arrCity;
                flightStatus.depCode = depCode;
                flightStatus.arrCode = arrCode;
                // FLIGHTDATE may arrive with or without a time part; a colon selects the input
                // pattern with a time, and both branches pass the same date-only target pattern.
                if (e.getChild("FLIGHTDATE").getTextTrim().contains(":")) {
                    flightStatus.flightDate = CalendarUtils.transDate(e.getChild("FLIGHTDATE").getTextTrim(), "yyyy-MM-dd HH:ss", "yyyy-MM-dd");
                } else {
                    flightStatus.flightDate = CalendarUtils.transDate(e.getChild("FLIGHTDATE").getTextTrim(), "yyyy-MM-dd", "yyyy-MM-dd");
                }
                // Scheduled times are passed to transDate with a full date-time source pattern and
                // an hour-minute target pattern, so only the clock time goes into the model.
                flightStatus.planBTime = CalendarUtils.transDate(e.getChild("SCHDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.planETime = CalendarUtils.transDate(e.getChild("SCHARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                Date date = new Date();
                Date schDepDate = CalendarUtils.dateStrToTime(e.getChild("SCHDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm");
                Date schArrDate = CalendarUtils.dateStrToTime(e.getChild("SCHARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm");
                // the arrival comparison is evaluated but does not affect the result
                schArrDate.compareTo(date);
                // The actual departure is only read once the scheduled departure is at or before
                // now: with a scheduled 10:30 and a current 11:00 the comparison is negative and
                // ACTDEPTIME is used, while at 09:00 it is positive and the placeholder is stored.
                if (schDepDate.compareTo(date) <= 0) {
                    flightStatus.realBTime = CalendarUtils.transDate(e.getChild("ACTDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                } else {
                    flightStatus.realBTime = "--  ";
                }
                // The actual arrival has no such time check, so ACTARRTIME must be present even
                // for flights that have not yet departed, or the getChild call throws.
                flightStatus.realETime = CalendarUtils.transDate(e.getChild("ACTARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");


                flightStatus.latestdeptime = CalendarUtils.transDate(e.getChild("LATESTDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.latestarrtime = CalendarUtils.transDate(e.getChild("LATESTARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");

                // getChildText returns null for an absent child, so these optional fields may be
                // null, unlike the required fields read with getChild followed by getTextTrim.
                flightStatus.depgateno = e.getChildText("DEPGATENO");
                flightStatus.arrgateno = e.getChildText("ARRGATENO");

                flightStatus.planetype = e.getChildText("PLANETYPE");
                flightStatus.status = e.getChildText("STATUS");
                flightStatus.isfocused = e.getChildText("ISFOCUS");
                flightStatus.delayReason = e.getChildText("DELAY_REASON");

                // ChangeInfo is always created, so cinfo is never null; its fields stay at their
                // defaults when CHANGEINFO is absent.
                flightStatus.cinfo = flightStatusModel.new ChangeInfo();

                if (e.getChild("CHANGEINFO") != null) {
                    flightStatus.cinfo.latestDepTimeChange = e.getChild("CHANGEINFO").getChildText("LATESTDEPTIME_CHANGE");
                    flightStatus.cinfo.latestArrTimeChange = e.getChild("CHANGEINFO").getChildText("LATESTARRTIME_CHANGE");
                    flightStatus.cinfo.gateChange = e.getChild("CHANGEINFO").getChildText("OPERIND_CHANGE");
                    flightStatus.cinfo.planeChange = e.getChild("CHANGEINFO").getChildText("PLANE_CHANGE");
                }
                // Flights are added in document order, and an exception on a later FLIGHTSOC
                // leaves the earlier ones in the returned model.
                flightStatusModel.addFlightStatus(flightStatus);
            }
        } catch (Exception e) {
            // Any failure is swallowed here, so a broken response yields a model that is empty or
            // partly filled rather than an exception.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return flightStatusModel;
    }

    /**
     * Expects the root to hold one FLIGHTSOCS element per leg, each with its own DEPPORT, ARRPORT
     * and a FLIGHTSOC. It adds one entry per leg with weather taken from a single list.
     */
    public static FlightStatusModel parserResultByFlightno(String result) {
        StringReader reader = null;
        FlightStatusModel flightStatusModel = new FlightStatusModel();
        try {
            LogUtil.i("mytag", "result=" + result);
            result = result.replaceAll("<DEPPORT>HHA</DEPPORT>", "<DEPPORT>CSX</DEPPORT>");
            result = result.replaceAll("<ARRPORT>HHA</ARRPORT>", "<ARRPORT>CSX</ARRPORT>");
            result = result.replaceAll("<ARRPORT>SVO</ARRPORT>", "<ARRPORT>MOW</ARRPORT>");
            result = result.replaceAll("<DEPPORT>SVO</DEPPORT>", "<DEPPORT>MOW</DEPPORT>");
            reader = new StringReader(result);
            InputSource source = new InputSource(reader);
            SAXBuilder builder = new SAXBuilder();
            builder.setEntityResolver(EMPTY_RESOLVER);
            Element root = builder.build(source).getRootElement();
            if (root.getChildren() == null || root.getChildren().size() == 0) {
                return flightStatusModel;
            }
            Element depweather = null, arrweather = null;
            // root.getChild returns the first FLIGHTSOCS only, so the WEATHERLIST of the first leg
            // supplies the weather for every leg in this method.
            if (root.getChild("FLIGHTSOCS").getChild("WEATHERLIST") != null) {
                depweather = root.getChild("FLIGHTSOCS").getChild("WEATHERLIST").getChild("DEPWEATHER");
                arrweather = root.getChild("FLIGHTSOCS").getChild("WEATHERLIST").getChild("ARRWEATHER");
            }
            String deptempreture = "";
            String depweatherType = "";
            String depweatherImg = "";
            String depwind = "";
            String arrtempreture = "";
            String arrweatherType = "";
            String arrweatherImg = "";
            String arrwind = "";
            // Values default to empty strings when a weather element is absent, but getChildText
            // can still set null when the element exists without a given child.
            if (depweather != null) {
                deptempreture = depweather.getChildText("TEMPERATURE");
                depweatherType = depweather.getChildText("WEATHERTYPE");
                depweatherImg = depweather.getChildText("WEATHERIMAGE");
                depwind = depweather.getChildText("WIND");
            }
            if (arrweather != null) {
                arrtempreture = arrweather.getChildText("TEMPERATURE");
                arrweatherType = arrweather.getChildText("WEATHERTYPE");
                arrweatherImg = arrweather.getChildText("WEATHERIMAGE");
                arrwind = arrweather.getChildText("WIND");
            }

            StringBuffer sb = new StringBuffer();

            List<Element> elements = root.getChildren("FLIGHTSOCS");
            sb.append(BookingService.getInternalCityName(elements.get(0).getChild("DEPPORT").getTextTrim()));
            sb.append(" - ");
            sb.append(BookingService.getInternalCityName(elements.get(elements.size() - 1).getChild("ARRPORT").getTextTrim()));

            Element e = null;
            for (Element ele : elements) {
                // Only the first FLIGHTSOC of each leg is read, and a leg without one makes the
                // getChild calls on e throw, ending the loop.
                e = ele.getChild("FLIGHTSOC");
                new FlightStatusModel.FlightStatus();
                FlightStatusModel.FlightStatus flightStatus = new FlightStatusModel.FlightStatus();
                flightStatus.arrweather = flightStatusModel.new Weather();
                flightStatus.depweather = flightStatusModel.new Weather();
                // Unlike the airport method, cities and codes come from each leg's own ports, so a
                // two-leg trip from A through B to C gives A to B and then B to C.
                flightStatus.depcity = BookingService.getInternalCityName(ele.getChild("DEPPORT").getTextTrim());
                flightStatus.arrcity = BookingService.getInternalCityName(ele.getChild("ARRPORT").getTextTrim());
                flightStatus.depCode = ele.getChild("DEPPORT").getTextTrim();
                flightStatus.arrCode = ele.getChild("ARRPORT").getTextTrim();
                flightStatus.flightNo = e.getChild("FLIGHTNO").getTextTrim();

                if (e.getChild("FLIGHTDATE").getTextTrim().contains(":")) {
                    flightStatus.flightDate = CalendarUtils.transDate(e.getChild("FLIGHTDATE").getTextTrim(), "yyyy-MM-dd HH:ss", "yyyy-MM-dd");
                } else {
                    flightStatus.flightDate = CalendarUtils.transDate(e.getChild("FLIGHTDATE").getTextTrim(), "yyyy-MM-dd", "yyyy-MM-dd");
                }
                flightStatus.planBTime = CalendarUtils.transDate(e.getChild("SCHDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.planETime = CalendarUtils.transDate(e.getChild("SCHARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                Date date = new Date();
                Date schDepDate = CalendarUtils.dateStrToTime(e.getChild("SCHDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm");
                // Same rule as in the airport method: the actual departure is only read once the
                // scheduled departure is at or before the current time.
                if (schDepDate.compareTo(date) <= 0) {
                    flightStatus.realBTime = CalendarUtils.transDate(e.getChild("ACTDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                } else {
                    flightStatus.realBTime = "--  ";
                }
                flightStatus.realETime = CalendarUtils.transDate(e.getChild("ACTARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.latestdeptime = CalendarUtils.transDate(e.getChild("LATESTDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.latestarrtime = CalendarUtils.transDate(e.getChild("LATESTARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.depgateno = e.getChildText("DEPGATENO");
                flightStatus.arrgateno = e.getChildText("ARRGATENO");

                flightStatus.planetype = e.getChildText("PLANETYPE");
                flightStatus.status = e.getChildText("STATUS");

                flightStatus.isfocused = e.getChildText("ISFOCUS");

                // The same departure and arrival weather values, taken from the first leg's list,
                // are copied into every leg's Weather objects.
                flightStatus.depweather.tempreture = deptempreture;
                flightStatus.depweather.weatherImg = depweatherImg;
                flightStatus.depweather.weatherType = depweatherType;
                flightStatus.depweather.wind = depwind;
                flightStatus.arrweather.tempreture = arrtempreture;
                flightStatus.arrweather.weatherImg = arrweatherImg;
                flightStatus.arrweather.weatherType = arrweatherType;
                flightStatus.arrweather.wind = arrwind;
                flightStatus.cinfo = flightStatusModel.new ChangeInfo();

                // Change flags are read only when CHANGEINFO exists; OPERIND_CHANGE is stored as
                // the gate change.
                if (e.getChild("CHANGEINFO") != null) {
                    flightStatus.cinfo.latestDepTimeChange = e.getChild("CHANGEINFO").getChildText("LATESTDEPTIME_CHANGE");
                    flightStatus.cinfo.latestArrTimeChange = e.getChild("CHANGEINFO").getChildText("LATESTARRTIME_CHANGE");
                    flightStatus.cinfo.gateChange = e.getChild("CHANGEINFO").getChildText("OPERIND_CHANGE");
                    flightStatus.cinfo.planeChange = e.getChild("CHANGEINFO").getChildText("PLANE_CHANGE");
                }
                flightStatusModel.addFlightStatus(flightStatus);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return flightStatusModel;
    }

    /**
     * Works like parserResultByFlightno but reads weather from each leg's own WEATHERLIST and also
     * copies DELAY_REASON, TERMINAL, ARRTERMINAL and CAROUSEL into each entry.
     */
    public static FlightStatusModel parserResultByFlightno2(String result) {
        StringReader reader = null;
        FlightStatusModel flightStatusModel = new FlightStatusModel();
        try {
            LogUtil.i("mytag", "result=" + result);
            result = result.replaceAll("<DEPPORT>HHA</DEPPORT>", "<DEPPORT>CSX</DEPPORT>");
            result = result.replaceAll("<ARRPORT>HHA</ARRPORT>", "<ARRPORT>CSX</ARRPORT>");
            result = result.replaceAll("<ARRPORT>SVO</ARRPORT>", "<ARRPORT>MOW</ARRPORT>");
            result = result.replaceAll("<DEPPORT>SVO</DEPPORT>", "<DEPPORT>MOW</DEPPORT>");
            reader = new StringReader(result);
            InputSource source = new InputSource(reader);
            SAXBuilder builder = new SAXBuilder();
            builder.setEntityResolver(EMPTY_RESOLVER);
            Element root = builder.build(source).getRootElement();
            if (root.getChildren() == null || root.getChildren().size() == 0) {
                return flightStatusModel;
            }

            // These two elements are declared outside the loop, so their values carry over from
            // one leg to the next.
            Element depweather = null, arrweather = null;
            String deptempreture = "";
            String depweatherType = "";
            String depweatherImg = "";
            String depwind = "";
            String arrtempreture = "";
            String arrweatherType = "";
            String arrweatherImg = "";
            String arrwind = "";
            StringBuffer sb = new StringBuffer();
            List<Element> elements = root.getChildren("FLIGHTSOCS");
            for (Element ele : elements) {
                sb.append(BookingService.getInternalCityName(elements.get(0).getChild("DEPPORT").getTextTrim()));
                sb.append(" - ");
                sb.append(BookingService.getInternalCityName(elements.get(elements.size() - 1).getChild("ARRPORT").getTextTrim()));

                // The string values are reset to empty for every leg before any weather is read.
                deptempreture = "";
                depweatherType = "";
                depweatherImg = "";
                depwind = "";
                arrtempreture = "";
                arrweatherType = "";
                arrweatherImg = "";
                arrwind = "";
                // depweather and arrweather are only reassigned when this leg has a WEATHERLIST,
                // so a leg without one takes its values from the most recent earlier leg that had
                // one.
                if (ele.getChild("WEATHERLIST") != null) {
                    depweather = ele.getChild("WEATHERLIST").getChild("DEPWEATHER");
                    arrweather = ele.getChild("WEATHERLIST").getChild("ARRWEATHER");
                }

                if (depweather != null) {
                    deptempreture = depweather.getChildText("TEMPERATURE");
                    depweatherType = depweather.getChildText("WEATHERTYPE");
                    depweatherImg = depweather.getChildText("WEATHERIMAGE");
                    depwind = depweather.getChildText("WIND");
                }
                if (arrweather != null) {
                    arrtempreture = arrweather.getChildText("TEMPERATURE");
                    arrweatherType = arrweather.getChildText("WEATHERTYPE");
                    arrweatherImg = arrweather.getChildText("WEATHERIMAGE");
                    arrwind = arrweather.getChildText("WIND");
                }

                Element e = ele.getChild("FLIGHTSOC");
                new FlightStatusModel.FlightStatus();
                FlightStatusModel.FlightStatus flightStatus = new FlightStatusModel.FlightStatus();
                flightStatus.arrweather = flightStatusModel.new Weather();
                flightStatus.depweather = flightStatusModel.new Weather();
                flightStatus.depcity = BookingService.getInternalCityName(ele.getChild("DEPPORT").getTextTrim());
                flightStatus.arrcity = BookingService.getInternalCityName(ele.getChild("ARRPORT").getTextTrim());
                flightStatus.depCode = ele.getChild("DEPPORT").getTextTrim();
                flightStatus.arrCode = ele.getChild("ARRPORT").getTextTrim();

                // getChildText returns null when DELAY_REASON is absent, so no check is needed
                // before this read.
                flightStatus.delayReason = e.getChildText("DELAY_REASON");
                flightStatus.flightNo = e.getChild("FLIGHTNO").getTextTrim();

                if (e.getChild("FLIGHTDATE").getTextTrim().contains(":")) {
                    flightStatus.flightDate = CalendarUtils.transDate(e.getChild("FLIGHTDATE").getTextTrim(), "yyyy-MM-dd HH:ss", "yyyy-MM-dd");
                } else {
                    flightStatus.flightDate = CalendarUtils.transDate(e.getChild("FLIGHTDATE").getTextTrim(), "yyyy-MM-dd", "yyyy-MM-dd");
                }
                flightStatus.planBTime = CalendarUtils.transDate(e.getChild("SCHDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.planETime = CalendarUtils.transDate(e.getChild("SCHARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                Date date = new Date();
                Date schDepDate = CalendarUtils.dateStrToTime(e.getChild("SCHDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm");
                if (schDepDate.compareTo(date) <= 0) {
                    flightStatus.realBTime = CalendarUtils.transDate(e.getChild("ACTDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                } else {
                    flightStatus.realBTime = "--  ";
                }
                flightStatus.realETime = CalendarUtils.transDate(e.getChild("ACTARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.latestdeptime = CalendarUtils.transDate(e.getChild("LATESTDEPTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");
                flightStatus.latestarrtime = CalendarUtils.transDate(e.getChild("LATESTARRTIME").getTextTrim(), "yyyy-MM-dd HH:mm", "HH:mm");

                flightStatus.depgateno = e.getChildText("DEPGATENO");
                flightStatus.arrgateno = e.getChildText("ARRGATENO");

                flightStatus.planetype = e.getChildText("PLANETYPE");
                flightStatus.status = e.getChildText("STATUS");

                // Terminal and carousel fields are set only by this method; the other two parsers
                // leave them unset.
                flightStatus.terminal = e.getChildText("TERMINAL");
                flightStatus.arrterminal = e.getChildText("ARRTERMINAL");
                flightStatus.carousel = e.getChildText("CAROUSEL");

                flightStatus.isfocused = e.getChildText("ISFOCUS");

                flightStatus.depweather.tempreture = deptempreture;
                flightStatus.depweather.weatherImg = depweatherImg;
                flightStatus.depweather.weatherType = depweatherType;
                flightStatus.depweather.wind = depwind;
                flightStatus.arrweather.tempreture = arrtempreture;
                flightStatus.arrweather.weatherImg = arrweatherImg;
                flightStatus.arrweather.weatherType = arrweatherType;
                flightStatus.arrweather.wind = arrwind;
                flightStatus.cinfo = flightStatusModel.new ChangeInfo();

                if (e.getChild("CHANGEINFO") != null) {
                    flightStatus.cinfo.latestDepTimeChange = e.getChild("CHANGEINFO").getChildText("LATESTDEPTIME_CHANGE");
                    flightStatus.cinfo.latestArrTimeChange = e.getChild("CHANGEINFO").getChildText("LATESTARRTIME_CHANGE");
                    flightStatus.cinfo.gateChange = e.getChild("CHANGEINFO").getChildText("OPERIND_CHANGE");
                    flightStatus.cinfo.planeChange = e.getChild("CHANGEINFO").getChildText("PLANE_CHANGE");
                }
                // Each leg's entry is added after all of its fields are set, so a leg whose reads
                // throw partway is not added, while earlier legs remain.
                flightStatusModel.addFlightStatus(flightStatus);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return flightStatusModel;
    }
}
