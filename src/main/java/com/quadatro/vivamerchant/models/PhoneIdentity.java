/*
 * An identity value with a type id that starts at 2 unless setTypeId changes it. The value stays
 * null until set.
 */
package com.quadatro.vivamerchant.models;

public class PhoneIdentity {

    private int TypeId = 2;
    private String Value;


    public PhoneIdentity() {
    }

    public int getTypeId() {
        return TypeId;
    }

    public String getValue() {
        return Value;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public void setValue(String value) {
        Value = value;
    }
}
