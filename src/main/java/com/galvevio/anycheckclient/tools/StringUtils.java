/*
 * Static helpers that share no state and need no call order: number parsing that falls back to a
 * default instead of throwing, rounding to one or two decimals, digit and decimal-place checks, an
 * uppercase SHA-1 hex digest, decoding of hex strings into byte values, and comparisons of date
 * strings against the current clock. The hex decoders read two characters per byte, so callers
 * must pass even-length input, and sha1 depends on the private hex helper.
 */
package com.galvevio.anycheckclient.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Accepts an optional plus sign, a number starting with a nonzero digit, an optional point and
     * at most one digit after it, so "12.5" matches but "12.55" and "-3" do not; a null string
     * throws.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[+]?(([1-9]\\d*[.]?)|(0.))(\\d{0,1})?$");
        return pattern.matcher(str).matches();
    }

    public static double doubleAccuracy(double data) {
        // Rounding uses HALF_EVEN; the point is the decimal separator whatever the locale, as parseDouble reads it.
        DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        // With HALF_EVEN, 0.125 formats to ".12" and gives 0.12; a result like ".5" has no leading
        // zero but still parses to 0.5.
        return Double.parseDouble(df.format(data));
    }

    public static double singleAccuracy(double data) {
        // Same approach with one decimal: 0.25 becomes ".2" and 1.25 becomes "1.2" under
        // HALF_EVEN.
        DecimalFormat df = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(data));
    }

    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only space, tab, CR and LF count as blank; any other character, including other
            // Unicode whitespace, makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static int toInt(String str, int defValue) {
        try {
            // Any parse failure, including null, leaves the caller's default untouched.
            defValue = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        // Relies on toString, so an Integer 5 gives 5 but a Double 5.0 becomes "5.0", fails to
        // parse and gives 0.
        return toInt(obj.toString(), 0);
    }

    public static long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
        }
        // A failed parse returns 0, which callers cannot tell apart from a real "0".
        return 0;
    }

    public static String sha1(String input) {
        String s = null;
        try {
            // "SHA" is the standard JCA alias for SHA-1; getBytes uses the platform default
            // charset, so non-ASCII input can hash differently across platforms, and null is
            // returned if the algorithm is missing.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(input.getBytes());
            s = hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return s;
    }

    private static String hex(byte[] arr) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; ++i) {
            // & binds tighter than |, so each byte becomes 0x100 to 0x1FF, always three hex
            // digits; dropping the first keeps a zero-padded pair, e.g. 0x0A gives "10a", then
            // "0a".
            sb.append(Integer.toHexString(arr[i] & 0xFF | 0x100).substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }


    public static StringBuffer spliceEcg(String data, String separator) {
        StringBuffer buffer = new StringBuffer();
        String[] arr = data.split(separator);
        // Starts at 1 because the piece before the first separator is discarded; separator is a regular
        // expression, not a literal.
        for (int i = 1; i < arr.length; i++) {
            System.out.println("arr[" + i + "] " + arr[i]);
            // The first hex byte of each piece is a length; payload starts after a two-byte header
            // and ends at len*2+2 characters, so "0300AABB" gives len 3 and appends "AABB". A
            // piece shorter than that throws.
            int len = Integer.parseInt(arr[i].substring(0, 2), 16);
            buffer.append(arr[i].substring(4, len * 2 + 2));
            System.out.println(buffer.toString());
        }

        return buffer;
    }

    public static String cutStrData(String s, int startPos, int endPos) {
        String str = null;
        // Returns null for an empty string; a null string or an out-of-range position throws.
        if (!s.isEmpty()) {
            str = s.substring(startPos, endPos);
        }
        return str;
    }

    //十六进制转十进制，高低字节互换
    public static int[] changeTo16Int(String hex) {
        int len = hex.length() / 2;
        int intArr[] = new int[len];
        int bint[] = new int[len];
        String arr[] = new String[len];
        int newInt[] = new int[len / 2];
        for (int i = 0; i < len * 2; i += 2) {
            arr[i / 2] = hex.substring(i, i + 2);
        }

        for (int j = 0; j < arr.length; j++) {
            intArr[j] = Integer.parseInt(arr[j], 16);

        }
        // Bytes are taken in pairs, the second shifted up as the high byte; + binds tighter than
        // &, so the sum is cut to 12 bits: "3412" gives 0x1234 & 0xFFF = 564. An odd byte count
        // makes intArr[k + 1] go out of bounds.
        for (int k = 0; k < intArr.length; k += 2) {
            bint[k] = intArr[k + 1] << 8;
            bint[k + 1] = intArr[k];
            newInt[k / 2] = bint[k] + bint[k + 1] & 0xFFF;
        }
        return newInt;
    }
    public static int[] changeTo8Int(String hex) {
        System.out.println(25);
        int len = hex.length() / 2;
        int intArr[] = new int[len];
        int value[] = new int[len];
        String arr[] = new String[len];
        int newInt[] = new int[len / 2];
        for (int i = 0; i < len * 2; i += 2) {
            arr[i / 2] = hex.substring(i, i + 2);
        }

        for (int j = 0; j < arr.length; j++) {
            intArr[j] = Integer.parseInt(arr[j], 16);
        }
        // Each byte has bit 7 cleared through removeHighest, and the result has one entry per
        // byte: "FF05" gives [127, 5].
        for (int k = 0; k < intArr.length; k++) {
            value[k] = removeHighest(intArr[k]);
        }
        return value;
    }

    public static int hexToAverage(String hex) {
        int len = hex.length();
        int datas[] = new int[len / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            // An odd-length string throws here, because the last substring runs past the end.
            datas[i / 2] = Integer.parseInt(hex.substring(i, i + 2), 16);

        }
        int total = 0;
        for (int data : datas) {
            total += data;
        }
        int average = 0;
        if (len != 0) {
            // len counts characters, so total*2/len is the integer mean per byte: "0A14" gives
            // (10+20)*2/4 = 15. Empty input returns 0.
            average = total * 2 / len;
        }
        return average;
    }

    public static int removeHighest(int data) {
        int a = data;
        // Values above 127 keep only their low seven bits (200 gives 72); values up to 127,
        // including negatives, pass through unchanged.
        if (data > 127) {
            a = data & 0x7F;
        }
        return a;
    }

    public static boolean check2point(String s) {
        boolean b = false;
        String[] strPattern = s.split("\\.");
        // Only strings with exactly one point and a nonempty part after it qualify: "1.234" is
        // true, "1.23", "5", "1." and "1.2.345" are false, and ".123" is true.
        if (strPattern.length == 2) {
            if (strPattern[1].length() > 2) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    public static boolean check1point(String s) {
        boolean b = false;
        String[] strPattern = s.split("\\.");
        // Same rule with a limit of one decimal: "1.23" is true, "1.2" is false.
        if (strPattern.length == 2) {
            if (strPattern[1].length() > 1) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    public static boolean isInteger(String str) {
        if (null == str) {
            return false;
        }
        // ASCII digits only, with no sign; an empty string fails, while "007" and values beyond
        // int range pass.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    public static boolean checkDateWithNow(String date) {
        boolean result = false;

        // Compares year, month and day in the default time zone and returns true when the date is
        // today or earlier; extra fields are ignored, and fewer than three fields or a non-number
        // gives false.
        String[] dates = date.split("-");
        if (dates.length >= 3) {
            int cYear, cMonth, cDay;
            try {
                cYear = Integer.parseInt(dates[0]);
                cMonth = Integer.parseInt(dates[1]);
                cDay = Integer.parseInt(dates[2]);
            } catch (Exception e) {
                return result;
            }
            Calendar calendar = Calendar.getInstance();
            int Year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added to match the 1-based month in the
            // string.
            int Month = calendar.get(Calendar.MONTH) + 1;
            int Day = calendar.get(Calendar.DAY_OF_MONTH);
            if (cYear > Year) {
                return false;
            } else if (cYear < Year) {
                return true;
            } else {//同一年
                if (cMonth > Month) {
                    return false;
                } else if (cMonth < Month) {
                    return true;
                } else {//同一年同一月
                    if (cDay <= Day) {
                        return true;
                    }
                }
            }
        }

        return result;
    }

    public static boolean checkDateWithNow(String date, String time) {
        boolean result = false;

        String[] dates = date.split("-");
        String[] times = time.split(":");
        if (dates.length >= 3) {
            int cYear, cMonth, cDay, cHour, cMinute;
            try {
                cYear = Integer.parseInt(dates[0]);
                cMonth = Integer.parseInt(dates[1]);
                cDay = Integer.parseInt(dates[2]);
                cHour = Integer.parseInt(times[0]);
                // A time without ":" makes times[1] throw, which the catch turns into false.
                cMinute = Integer.parseInt(times[1]);
            } catch (Exception e) {
                return result;
            }
            Calendar calendar = Calendar.getInstance();
            int Year = calendar.get(Calendar.YEAR);
            int Month = calendar.get(Calendar.MONTH) + 1;
            int Day = calendar.get(Calendar.DAY_OF_MONTH);
            int Hour = calendar.get(Calendar.HOUR_OF_DAY);
            int Minute = calendar.get(Calendar.MINUTE);
            if (cYear > Year) {
                return false;
            } else if (cYear < Year) {
                return true;
            } else {//同一年
                if (cMonth > Month) {
                    return false;
                } else if (cMonth < Month) {
                    return true;
                } else {//同一年同一月
                    if (cDay > Day) {
                        return false;
                    } else if (cDay < Day) {
                        return true;
                    } else {
                        if (cHour > Hour) {
                            return false;
                        } else if (cHour < Hour) {
                            return true;
                        } else {
                            // Seconds are ignored, so a time in the current minute counts as
                            // already reached.
                            if (cMinute <= Minute) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }

        }

        return result;
    }

    /**
     * 计算天数
     */
    public static int checkTimeOut(String regdate) {
        int result = 0;
        String dates[] = regdate.split("-");
        if (dates.length >= 3) {
            try {
                int year = Integer.parseInt(dates[0]);
                int month = Integer.parseInt(dates[1]);
                int day = Integer.parseInt(dates[2]);
                // regCalendar starts from now and only its date is changed, so it keeps the
                // current time of day and the difference is close to a whole number of days;
                // lenient Calendar rolls over values like month 13.
                Calendar regCalendar = Calendar.getInstance();
                regCalendar.set(Calendar.YEAR, year);
                regCalendar.set(Calendar.MONTH, month - 1);
                regCalendar.set(Calendar.DAY_OF_MONTH, day);

                Calendar calendar = Calendar.getInstance();

                // Integer division truncates toward zero, so a date ten days ago gives 10 and a
                // future date gives a negative count; bad input returns 0, the same as today.
                long timeDiff = (calendar.getTimeInMillis() - regCalendar.getTimeInMillis()) / (1000 * 3600 * 24);
                result = (int) timeDiff;
            } catch (Exception e) {
            }
        }

        return result;
    }

    public static int parseInt(String string) {
        int result = 0;
        try {
            result = Integer.parseInt(string);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean parseBoolean(String s) {
        // Case-sensitive: only the exact "true" is true, and null throws.
        return s.equals("true");
    }

    public static float parseFloat(String mString) {
        float result = 0;
        try {
            // Any failure, including null, yields 0, just like parseInt above.
            result = Float.parseFloat(mString);
        } catch (Exception e) {
        }
        return result;
    }
}
