/*
 * Turns either epoch milliseconds or a "yyyy-MM-dd'T'HH:mm:ss" string into two display strings,
 * date and time. Each constructor sets up the formats and calls parseDate, which parses the input,
 * formats it with displayFormat and splits the result at the literal T. Null or empty input leaves
 * every field null.
 */
package app.models;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParser {
    public SimpleDateFormat isoFormat = null;
    public SimpleDateFormat displayFormat = null;

    public String date;
    public String time;

    /**
     * The display pattern puts a literal T between the day/month/year part and the 12-hour time
     * part so parseDate can split on it.
     */
    public DateParser(Long time){
        this(time, new SimpleDateFormat("dd/MM/yyyy'T'hh:mm a", Locale.US));
    }

    /**
     * isoFormat stays null here, which is fine because the Long path of parseDate never reads it.
     */
    public DateParser(Long time, SimpleDateFormat _displayFormat){
        if (time != null){
            displayFormat = _displayFormat;
            parseDate(time);
        }
    }

    public DateParser(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)){
            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            displayFormat = new SimpleDateFormat("dd/MM/yyyy'T'hh:mm a", Locale.US);
            parseDate(dateTime);
        }
    }

    public final void parseDate(Object time) {
        try {
            Date parsed = null;
            if (time instanceof String) {
                // There are two attempts. If isoFormat is null, the first parse throws and is
                // caught, leaving parsed null. The second pass always rebuilds the ISO format
                // before it retries.
                for (int i = 0; i < 2; i++) {
                    if (i == 1) isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    try {
                        parsed = isoFormat.parse((String) time);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    if (parsed != null) break;
                }
            } else if (time instanceof Long) {
                parsed = new Date((Long) time);
            }


            if (parsed != null) {
                String parsedDate = displayFormat.format(parsed);
                // The US AM/PM markers contain no T, so the formatted text splits into exactly two
                // pieces.
                String[] dateParts = parsedDate.split("T");
                date = dateParts[0];
                this.time = dateParts[1];
            } else {
                throw new Exception("Error Parsing Date!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to splitting the raw text into its date and time parts
            if (time instanceof String) {
                // Fields are set only when the raw text has exactly one T; otherwise date and time
                // keep their prior values.
                try {
                    String[] dateTimeParts = ((String) time).split("T");
                    if (dateTimeParts.length == 2) {
                        date = dateTimeParts[0];
                        this.time = dateTimeParts[1];
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}
