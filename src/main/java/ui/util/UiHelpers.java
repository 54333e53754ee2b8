/*
 * Small static helpers for Android views, summary lists and string building; they keep no state,
 * so each call stands alone.
 */
package ui.util;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Summary;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class UiHelpers {

    /**
     * Linear map with an explicit scale rather than an input maximum: mapRange(5, 2, 10, 100)
     * gives (5 - 2) * 10 + 100 = 130.
     */
    public static float mapRange(float value, float inMin, float scale, float outMin) {
        return (value - inMin) * scale + outMin;
    }

    // Adds the item to the list and returns a fresh instance for the next one
    public static Summary addItem(ArrayList list, Summary s) {
        // The list is raw-typed, so anything a caller passes compiles; the returned Summary is a
        // new empty instance, not the one just added.
        list.add(s);
        return new Summary();
    }

    public static void applyBackgroundColor(Context ctx, int colorRes, TextView textView) {
        textView.setBackgroundColor(ctx.getResources().getColor(colorRes));
    }

    /**
     * Returns everything the builder holds, earlier text included, not just the view's string.
     */
    public static String appendViewName(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.toString());
        return sb.toString();
    }

    /**
     * String concatenation turns a null prefix or value into the text "null" instead of throwing.
     */
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String prefix, String value) {
        return prefix + value;
    }

    public static String concatThree(String prefix, String mid, String suffix) {
        return prefix + mid + suffix;
    }

    public static String appendParserPosition(org.xmlpull.v1.XmlPullParser parser, StringBuilder sb, String text) {
        sb.append(parser.getPositionDescription());
        sb.append(text);
        return sb.toString();
    }

    public static StringBuilder startBuilder(String first) {
        return new StringBuilder().append(first);
    }
}
