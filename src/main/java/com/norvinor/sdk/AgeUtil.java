/*
 * Works out a person's age in completed years from an 18-character ID number, and checks whether
 * the current local time of day falls inside a daily window. Each ID-based method funnels into
 * getAge, which returns 0 for any malformed, impossible or future birth date. Both methods read
 * the device clock fresh on every call, so results change as time passes and no state is kept.
 */
package com.norvinor.sdk;

import java.util.Calendar;

/**
 * 按18位身份证号算周岁（无效为0）；未成年人时段判断
 */
public final class AgeUtil {

    /**
     * Static-only helper; the private constructor blocks instantiation.
     */
    private AgeUtil() {
    }

    /**
     * Returns completed years, or 0 when the input is null, not 17 digits plus a digit or X/x,
     * names a nonexistent date, or lies in the future.
     */
    public static int getAge(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return 0;
        }
        // Characters 6 to 9 hold the birth year, 10 to 11 the month and 12 to 13 the day; the
        // regex above guarantees they are digits, so parseInt cannot fail here.
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Strict mode makes a month of 13 or a day of 31 in a 30-day month throw instead of
        // rolling over into the next month or year.
        birth.setLenient(false);
        // Clearing zeroes the time fields so the birth instant is midnight and comparisons against
        // now depend on the date only.
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            // Forces the fields to be computed, which is the point where a non-lenient Calendar
            // rejects an invalid date.
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return 0; // 日期不存在
        }
        Calendar now = Calendar.getInstance();
        if (birth.after(now)) {
            return 0;
        }
        // Starts from the raw year difference and takes one off below if this year's birthday is
        // still ahead.
        int age = now.get(Calendar.YEAR) - year;
        // MONTH is zero-based, hence the +1. Example: birth month 3 day 15, today month 3 day 14
        // with a year difference of 24 gives 23; on day 15 it stays 24.
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * Returns the same age as getAge, not a year.
     */
    public static int getAgeByIdCard(String idCard) {
        return getAge(idCard);
    }

    /**
     * Returns the age from getAge, not a birth year.
     */
    public static int getYearFromIdCard(String idCard) {
        return getAge(idCard);
    }

    /**
     * Returns the age from getAge, not a birth year.
     */
    public static int getBirthYear(String idCard) {
        return getAge(idCard);
    }

    /**
     * Returns the age from getAge.
     */
    public static int getYear(String idCard) {
        return getAge(idCard);
    }

    // 当前是否在[start, end)内，可跨零点（如22:00-08:00）
    public static boolean isInSpecialTime(int startHour, int startMinute, int endHour, int endMinute) {
        // Times are compared as minutes since midnight in the device's default time zone.
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Example: 22:00 gives 1320 and 08:00 gives 480.
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        // A normal same-day window; when start equals end the range is empty and the result is
        // always false.
        if (start <= end) {
            return current >= start && current < end;
        }
        // Wraps past midnight: with start 1320 and end 480, 23:30 (1410) and 07:59 (479) are
        // inside, 08:00 (480) is not.
        return current >= start || current < end;
    }
}
