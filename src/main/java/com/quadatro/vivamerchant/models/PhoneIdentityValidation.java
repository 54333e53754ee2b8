/*
 * Bundles a PhoneIdentity with two free-form string properties and a validation type id that
 * defaults to 108. Nothing here links the identity to the properties or checks any of them. A new
 * instance has a null identity and null properties, so callers set those before use.
 */
package com.quadatro.vivamerchant.models;

public class PhoneIdentityValidation {


    /**
     * Starts at 108 for every instance; setValidationTypeId overrides it.
     */
    private int ValidationTypeId = 108;
    private PhoneIdentity Identity;
    private String Property1;
    private String Property2;


    public PhoneIdentityValidation() {
    }

    public PhoneIdentity getIdentity() {
        return Identity;
    }

    public String getProperty1() {
        return Property1;
    }

    public String getProperty2() {
        return Property2;
    }

    public int getValidationTypeId() {
        return ValidationTypeId;
    }

    public void setIdentity(PhoneIdentity identity) {
        Identity = identity;
    }

    public void setProperty1(String property1) {
        Property1 = property1;
    }

    public void setProperty2(String property2) {
        Property2 = property2;
    }

    public void setValidationTypeId(int validationTypeId) {
        ValidationTypeId = validationTypeId;
    }
}
