/*
 * Pairs an activation flag with a list of AccountPoints. The list starts as null, and
 * getAccountPoints returns the stored list itself, not a copy.
 */
package com.quadatro.vivamerchant.models;

import java.util.ArrayList;

public class Card {

    private boolean isActivated;
    private ArrayList<AccountPoints> AccountPoints;

    public Card() {
    }

    public ArrayList<AccountPoints> getAccountPoints() {
        return AccountPoints;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setAccountPoints(ArrayList<AccountPoints> accountPoints) {
        this.AccountPoints = accountPoints;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }


}
