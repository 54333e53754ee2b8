package app.actions;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared formats: the report range bounds of a day, and the delimiter that joins a masked card
 * number to its expiry on a ticket (split on as a regex, so it holds no regex metacharacter).
 */
public final class DateFormats
{
    public static String delimiter = "_";

    public static SimpleDateFormat startOfDayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US);
    public static SimpleDateFormat endOfDayFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59", Locale.US);
}
