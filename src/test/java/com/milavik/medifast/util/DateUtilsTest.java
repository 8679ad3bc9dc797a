/*
 * Round-trips DateUtils' date and time formats and checks its day arithmetic, with the default
 * locale set to German and the zone to New York for every test. English month names and unchanged
 * days under those defaults show the results do not depend on the device's language. The 2015
 * clock changes test that day steps count calendar days rather than 24-hour spans.
 */
package com.milavik.medifast.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {
    /**
     * The defaults saved here are restored after each test, because Locale and TimeZone defaults
     * are shared by the whole JVM.
     */
    private Locale locale;
    private TimeZone zone;

    @Before
    public void elsewhere() {
        // a device in another language and a zone with daylight saving time
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void back() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /**
     * The month is 1-based here and is shifted to Calendar's 0-based month; the time is local to
     * the default zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
    }

    @Test
    public void shownAndSentDatesReadBackAsTheSameDay() throws Exception {
        // The dates cover New York's spring clock change, a 31-day month end, a leap day, a year
        // end and a day of the month below 10.
        Date[] days = {at(2015, 3, 9, 0, 0), at(2015, 1, 31, 0, 0), at(2016, 2, 29, 0, 0), at(2015, 12, 31, 0, 0), at(2015, 5, 1, 0, 0)};
        for (Date day : days) {
            assertEquals(day, DateUtils.parseMMMdyyyy(DateUtils.formatMMMddyyyy(day)));
            assertEquals(day, DateUtils.parseyyyyMMdd(DateUtils.formatyyyyMMdd(day)));
            assertEquals(day, DateUtils.parseMMddyyyy(DateUtils.formatMMddyyyy(day)));
        }
        assertEquals("Mar 09 2015", DateUtils.formatMMMddyyyy(days[0]));
        assertEquals("May 01", DateUtils.formatMMMdd(days[4]));
        assertEquals("2016-02-29", DateUtils.formatyyyyMMdd(days[2]));
        assertEquals("02/29/2016", DateUtils.formatMMddyyyy(days[2]));
        // A day without its leading zero parses to the same date.
        assertEquals(DateUtils.parseMMMdyyyy("Mar 9 2015"), days[0]);

        Date evening = at(1970, 1, 1, 17, 5);
        assertEquals("17:05", DateUtils.formatHHmm(evening));
        // The lowercase form is a 12-hour clock, so 17:05 shows as 05:05.
        assertEquals("05:05", DateUtils.formathhmm(evening));
        assertEquals(evening, DateUtils.parseHHmm("17:05"));
        assertEquals(evening, DateUtils.parseHHmmss("17:05:00"));
        // The argument is minutes since midnight: 485 = 8 × 60 + 5, which gives "08:05".
        assertEquals("08:05", DateUtils.formatHHMM(485));
        assertEquals("00:00", DateUtils.formatHHMM(0));
    }

    @Test
    public void dayCountsHoldAcrossMonthYearAndClockChanges() {
        assertEquals(at(2015, 2, 1, 9, 30), DateUtils.addDay(at(2015, 1, 31, 9, 30), 1));
        assertEquals(at(2016, 2, 29, 9, 30), DateUtils.addDay(at(2016, 2, 28, 9, 30), 1));
        assertEquals(at(2015, 2, 28, 9, 30), DateUtils.addDay(at(2015, 3, 1, 9, 30), -1));
        assertEquals(at(2016, 1, 1, 9, 30), DateUtils.addDay(at(2015, 12, 31, 9, 30), 1));
        // 2015-03-08 has 23 hours in New York
        assertEquals(at(2015, 3, 9, 0, 30), DateUtils.addDay(at(2015, 3, 7, 0, 30), 2));

        // diff counts calendar days as the first date minus the second. Twenty minutes apart
        // across midnight gives 1, and two times within one date give 0.
        assertEquals(1, DateUtils.diff(at(2015, 4, 1, 0, 10), at(2015, 3, 31, 23, 50)));
        assertEquals(0, DateUtils.diff(at(2015, 3, 31, 23, 50), at(2015, 3, 31, 0, 10)));
        assertEquals(-2, DateUtils.diff(at(2015, 3, 7, 12, 0), at(2015, 3, 9, 12, 0)));
        // Nov 1 2015 has 25 hours in New York, and the result is still 2.
        assertEquals(2, DateUtils.diff(at(2015, 11, 2, 0, 0), at(2015, 10, 31, 23, 0)));

        // countDayNumber counts days inclusively and ignores argument order: the same day gives 1,
        // and two adjacent days give 2.
        assertEquals(1, DateUtils.countDayNumber(at(2015, 3, 31, 8, 0), at(2015, 3, 31, 22, 0)));
        assertEquals(2, DateUtils.countDayNumber(at(2015, 3, 31, 8, 0), at(2015, 4, 1, 1, 0)));
        assertEquals(2, DateUtils.countDayNumber(at(2015, 4, 1, 1, 0), at(2015, 3, 31, 8, 0)));
        // the graphs' 7 and 30 day ranges start 6 and 29 days back
        Date now = at(2015, 3, 10, 12, 0);
        assertEquals(7, DateUtils.countDayNumber(now, DateUtils.addDay(now, -6)));
        assertEquals(30, DateUtils.countDayNumber(now, DateUtils.addDay(now, -29)));
    }
}
