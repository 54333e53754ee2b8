/*
 * Wraps a list of long ids. The constructor and setter keep the caller's list itself, not a copy.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class ProductFeedback {

    private ArrayList<Long> Ids;

    public ProductFeedback(ArrayList<Long> ids) {
        Ids = ids;
    }

    public ArrayList<Long> getIds() {
        return Ids;
    }

    public void setIds(ArrayList<Long> ids) {
        Ids = ids;
    }
}
