package com.quadatro.vivamerchant.models;

import android.content.Context;

import com.quadatro.vivamerchant.R;

/**
 * Payment methods, each with a numeric id that is not its ordinal (0, 1, 7) and a string resource
 * for its label.
 */
public enum PaymentMethod {

    SALE_PAY_CASH	(0,R.string.tlpmerchant_cash),
    SALE_PAY_CARD	(1,R.string.tlpmerchant_card),
    SALE_PAY_POINTS 	(7,R.string.tlpmerchant_points);


    private int id;
    private int resId;

    private PaymentMethod(int id, int resId) {
        this.id = id;
        this.resId = resId;
    }

    /**
     * A linear scan over values(). An unknown id returns null, so callers must check; for example,
     * get(2) returns null.
     */
    public static PaymentMethod get(int id) {
        for(PaymentMethod pm : values()) {
            if(pm.getId() == id) {
                return pm;
            }
        }

        return null;
    }

    public int getId() {
        return id;
    }

    /**
     * Looks up the label through the given Context, so the text comes from that context's
     * resources.
     */
    public String getName(Context context){

        return context.getString(resId);
    }

}
