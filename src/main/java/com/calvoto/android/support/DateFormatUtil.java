/*
 * Converts the 14-digit yyyyMMddHHmmss text used across the app into display strings, and compares
 * or measures such timestamps against the current time. Most converters parse with a fresh
 * SimpleDateFormat, reformat with a second pattern, and on a ParseException print the stack trace
 * and return the input as it was. Patterns use the default locale and time zone, and no state is
 * kept between calls.
 */
package com.calvoto.android.support;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {
    /**
     * Keeps only the calendar date in dotted yyyy.MM.dd form and drops the time of day; if parsing
     * fails, the input is returned unchanged.
     */
    public static String getCommonDateFormat(String currentDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(currentDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy.MM.dd");
            currentDate = transFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return currentDate;
    }



    /**
     * yyyyMMddHHmmss
     */
    public static String getCurrentDateCommonFormat() {
        return getDateFormat(getCurrentDate(), "yyyyMMddHHmmss");
    }

    public static Date getCurrentDate() {
        long time = System.currentTimeMillis();
        Date today = new Date(time);
        return today;
    }

    public static int getCurrentDateForCardNo() {
        long time = System.currentTimeMillis();
        Date today = new Date(time);
        // The month, day and 12-hour time digits are read as an int and negated. The smallest
        // text, 0101010000, is above zero, so the result is always negative, and the largest,
        // 1231125959, fits in an int.
        int date = -(Integer.parseInt(getDateFormat(today, "MMddhhmmss")));
        return date;
    }

    public static String getCurrentTimeStamp() {
        return Long.valueOf(System.currentTimeMillis()).toString();
    }

    public static String getDateFormat(Date date, String textFormat) {
        // A new formatter is built on each call. textFormat must be a valid SimpleDateFormat
        // pattern, or the constructor throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(textFormat);
        return simpleDateFormat.format(date);
    }

    public static String getDateFormatAA(String currentDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(currentDate);
            // Adds the am/pm marker and a 12-hour clock after the dotted date; the marker text
            // comes from the default locale.
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy.MM.dd aa hh:mm");
            currentDate = transFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return currentDate;
    }

    public static String getDateFormatAAWithoutYear() {
        Date date = getCurrentDate();
        String nowString = "";
        // Formats the current time rather than an argument. MMM gives the month name for the
        // default locale, and the literal 일 follows the day number.
        SimpleDateFormat transFormat = new SimpleDateFormat("MMM dd일 aa hh:mm");
        nowString = transFormat.format(date);
        return nowString;
    }

    public static String getDateShopReservation(String currentDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(currentDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy.MM.dd");
            currentDate = transFormat.format(date);
            // Result is the dotted date followed by a one-character weekday in parentheses. The
            // catch returns the original input because the exception comes from parse, before
            // currentDate is reassigned.
            String dayOfWeek = getDayOfWeek(date);
            String formattedCurrentDate = currentDate + String.format("(%s)", dayOfWeek);
            return formattedCurrentDate;
        } catch (ParseException ex) {
            ex.printStackTrace();
            return currentDate;
        }
    }

    public static String getDayOfWeek(Date date) {
        // Calendar uses the default time zone, so the weekday is the one for the local calendar
        // date of this instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String weekday = null;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "일";
                break;
            case Calendar.MONDAY:
                weekday = "월";
                break;
            case Calendar.TUESDAY:
                weekday = "화";
                break;
            case Calendar.WEDNESDAY:
                weekday = "수";
                break;
            case Calendar.THURSDAY:
                weekday = "목";
                break;
            case Calendar.FRIDAY:
                weekday = "금";
                break;
            case Calendar.SATURDAY:
                weekday = "토";
                break;
            default:
                weekday = "";
                break;
        }

        return weekday;
    }

    public static String getDayToString(String referenceDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(referenceDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("dd");
            referenceDate = transFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return referenceDate;
    }

    public static String getHeaderDate(String referenceDate) {
        // The input is parsed once per helper. If it cannot be parsed, each helper returns the
        // whole input, so the result is that text three times joined by hyphens.
        String nowYearString = getYearToString(referenceDate);
        String nomMonthString = getMonthToString(referenceDate);
        String nowDayString = getDayToString(referenceDate);

        return String.format("%s-%s-%s", nowYearString, nomMonthString, nowDayString);
    }

    public static String getMonthToString(String referenceDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(referenceDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("MM");
            referenceDate = transFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return referenceDate;
    }

    public static String getTimeShopReservation(String currentDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(currentDate);
            // HH is the 24-hour clock, so the result has no am/pm marker.
            SimpleDateFormat transFormat = new SimpleDateFormat("HH:mm");
            currentDate = transFormat.format(date);
            return currentDate;
        } catch (ParseException ex) {
            ex.printStackTrace();
            return currentDate;
        }
    }

    /**
     * Relative-time label for a past timestamp. An unparsable input is returned as it is.
     */
    public static String getTimeToNow(String fromDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = format.parse(fromDate);
        } catch (ParseException ex) {
            return fromDate;
        }

        Date now = getCurrentDate();

        long diff = now.getTime() - date.getTime();
        // diffSec and diffMin are remainders within a minute and an hour, while diffHours and
        // diffDays are totals; because days are checked first, diffHours is below 24 whenever it
        // is used. Example: 90 seconds ago gives diffSec 30 and diffMin 1, so the label is 1분 전.
        long diffSec = diff / 1000 % 60;
        long diffMin = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);

        // One day gives 어제, two gives 그저께, 3 to 10 give the count followed by 일 전, and 11 or more
        // give a full year-month-day date. A future fromDate makes every difference negative, so
        // it reaches the last branch and returns 방금.
        if (diffDays > 0) {
            if (diffDays == 1) {
                return "어제";
            } else if (diffDays == 2) {
                return "그저께";
            } else if (diffDays < 11) {
                String strDays = String.valueOf(diffDays);
                return strDays + "일 전";
            } else {
                return getDateFormat(date, "yyyy년 MM월 dd일");
            }
        } else if (diffHours > 0) {
            return diffHours + "시간 전";
        } else if (diffMin > 0) {
            return diffMin + "분 전";
        } else if (diffSec > 0) {
            return diffSec + "초 전";
        } else {
            return "방금";
        }
    }

    public static String getYearToString(String referenceDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(referenceDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy");
            referenceDate = transFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return referenceDate;
    }

    public static boolean isAfterDate(String currDate, String ExpireDate) {
        Log.d("DateCompare", "currDate : " + currDate);
        Log.d("DateCompare", "ExpireDate : " + ExpireDate);
        // Compares the strings character by character without parsing. This matches time order
        // only when both strings use the same fixed-width digit layout; equal strings give false.
        if (currDate.compareTo(ExpireDate) > 0) {
            Log.d("DateCompare", "true");
            return true;
        } else {
            Log.d("DateCompare", "false");
            return false;
        }
    }

    /**
     * 날짜비교
     * currDate가 compareDate보다 늦은 날짜일 때 true
     */
    public static boolean isNewMonthYear(String currDate, String compareDate) {
        // The raw inputs are kept as fallbacks, so if either parse fails, both strings are
        // compared as given; the reassignments below run only after both parses succeed.
        String strCurr = currDate;
        String strCom = compareDate;

        DateFormat simpleDateFormat = new SimpleDateFormat(("yyyyMMddHHmmss"));
        try {
            Date date = simpleDateFormat.parse(currDate);
            Date dateNow = simpleDateFormat.parse(compareDate);
            // Cutting to yyyyMMdd drops the time, so two instants on the same calendar day compare
            // equal and give false.
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
            strCurr = transFormat.format(date);
            strCom = transFormat.format(dateNow);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (strCurr.compareTo(strCom) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when more than max_days whole days have passed since midnight of targetDate. Only the
     * first 8 characters are used, and shorter input throws. A date that can't be read counts as
     * long past, as the stored default does.
     */
    public static boolean isAfterDate(String targetDate, int max_days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date time = null;

        try {
            time = format.parse(targetDate.substring(0, 8) + "000000");
        } catch (ParseException ex) {
            return true;
        }
        Date now = getCurrentDate();

        long diff = now.getTime() - time.getTime();
        // Integer division truncates. With max_days 7, a gap of 7 days and 23 hours past that
        // midnight gives 7 and returns false, while 8 full days returns true.
        long diffDays = diff / 1000 / 60 / 60 / 24;

        if (diffDays > max_days) {
            return true;
        } else {
            return false;
        }

    }
}
