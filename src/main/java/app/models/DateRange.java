/*
 * Lists the selectable date-range choices, each with a numeric code running 0 through 11 in
 * declaration order and a string resource id for its label.
 */
package app.models;

import com.quadatro.vivamerchant.R;

public enum DateRange {
    TODAY(0, R.string.tlpmerchant_trans_date_today),
    YESTERDAY(1, R.string.tlpmerchant_trans_date_yesterday),
    THIS_WEEK(2, R.string.tlpmerchant_trans_date_this_week),
    LAST_WEEK(3, R.string.tlpmerchant_trans_date_last_week),
    THIS_MONTH(4, R.string.tlpmerchant_trans_date_this_month),
    MONTH_AGO(5, R.string.tlpmerchant_trans_date_this_month_ago),
    LAST_MONTH(6, R.string.tlpmerchant_trans_date_this_last_month),
    THIS_YEAR(7, R.string.tlpmerchant_trans_date_this_year),
    YEAR_AGO(8, R.string.tlpmerchant_trans_date_year_ago),
    LAST_YEAR(9, R.string.tlpmerchant_trans_date_last_year),
    FROM_BEGINING(10, R.string.tlpmerchant_from_begining),
    CUSTOM(11, R.string.tlpmerchant_trans_date_custom);

    /**
     * code is stored separately from ordinal(), although here the two match for every constant.
     */
    public int code;
    public int labelResId;

    DateRange(int code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }
}
