/*
 * Static helpers: one formats a Date with a SimpleDateFormat pattern in the default locale, and
 * the other copies a City field by field.
 */
package com.zaldara.cs.flightDynamic.mbp;

import com.zaldara.cs.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilmbp
{
    public static String Date2String(final Date dt, final String format)
    {
        // Any failure, such as an invalid pattern or a null date, is logged and yields the empty
        // string instead of throwing.
        String result = "";
        try
        {
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            result = sdf.format(dt);
        }
        catch (final Exception e)
        {
            LogUtil.i("mbp", "CalendarUtils>Date2String");
        }
        return result;
    }

    public static City getCityClone(final City city)
    {
        // A new City receives the seven fields by plain assignment; a null argument throws.
        final City result = new City();

        result.cityCnName = city.cityCnName;
        result.cityEnName = city.cityEnName;
        result.cityPinyin = city.cityPinyin;
        result.cityPinyinShort = city.cityPinyinShort;
        result.airportThreeWords = city.airportThreeWords;
        result.cityThreeWords = city.cityThreeWords;
        result.country = city.country;
        return result;
    }
}
