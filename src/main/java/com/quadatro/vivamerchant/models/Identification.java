/*
 * Holds an integer authentication type and two identity strings. The class gives no meaning to the
 * type values and does not check which identities are filled.
 */
package com.quadatro.vivamerchant.models;

public class Identification {

    /**
     * Defaults to 0 until set.
     */
    private int AuthenticationType;
    private String Identity1;
    private String Identity2;

    public Identification() {
    }

    public int getAuthenticationType() {
        return AuthenticationType;
    }

    public String getIdentity1() {
        return Identity1;
    }

    public String getIdentity2() {
        return Identity2;
    }

    public void setAuthenticationType(int authenticationType) {
        this.AuthenticationType = authenticationType;
    }

    public void setIdentity1(String identity1) {
        this.Identity1 = identity1;
    }
    
    public void setIdentity2(String identity2) {
        this.Identity2 = identity2;
    }


}
