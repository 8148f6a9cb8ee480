package utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and times of the call history. The history stores dates as "dd/MMM/yy" and times as
 * "HH:mm:ss" in the default locale (see the writers in callpage), so today and yesterday come out
 * in that same form for plain string comparison.
 */
public class DateFormatter {
    private static final String TAG = DateFormatter.class.getSimpleName();
    private static final String STORED_DATE = "dd/MMM/yy";
    private static DateFormatter dateFormatter;

    private DateFormatter() {
    }

    public static synchronized DateFormatter getInstance() {
        if (dateFormatter == null) {
            dateFormatter = new DateFormatter();
        }
        return dateFormatter;
    }

    public String getTodayDate() {
        return new SimpleDateFormat(STORED_DATE).format(Calendar.getInstance().getTime());
    }

    public String getYesterdayDate() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        return new SimpleDateFormat(STORED_DATE).format(yesterday.getTime());
    }

    /**
     * A stored date for display, e.g. "05/Mar/24" gives "Mar 05, 2024". A date that does not
     * parse is returned unchanged.
     */
    public String getPreviousDate(String storedDate) {
        try {
            Date date = new SimpleDateFormat(STORED_DATE).parse(storedDate);
            return new SimpleDateFormat("MMM dd, yyyy").format(date);
        } catch (ParseException e) {
            AndroidLogger.log(3, TAG, "getPreviousDate: " + e.getMessage());
            return storedDate;
        }
    }

    /**
     * A stored "HH:mm:ss" time for display, e.g. "14:05:09" gives "2:05 PM". A time that does
     * not parse is returned unchanged.
     */
    public String getTimeFormat(String storedTime) {
        try {
            Date time = new SimpleDateFormat("HH:mm:ss").parse(storedTime);
            return new SimpleDateFormat("h:mm a").format(time).toUpperCase();
        } catch (ParseException e) {
            AndroidLogger.log(3, TAG, "getTimeFormat: " + e.getMessage());
            return storedTime;
        }
    }
}
