/*
 * Bundles an activation code, a username and an encrypted password value. The constructor sets all
 * three, and setters can replace each one later.
 */
package com.quadatro.vivamerchant.models;

public class Activation {

    private String ActivationCode;
    private String passwordEncrypted;
    private String username;


    /**
     * Arguments come in the order code, username, password, which differs from the field order, so
     * callers must pass the password value last.
     */
    public Activation(String activationCode, String username, String passwordEncrypted) {
        this.ActivationCode = activationCode;
        this.username = username;
        this.passwordEncrypted = passwordEncrypted;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    /**
     * Returns the passwordEncrypted field, so the getter and setter names omit the word encrypted.
     */
    public String getPassword() {
        return passwordEncrypted;
    }

    public String getUsername() {
        return username;
    }

    public void setActivationCode(String activationCode) {
        this.ActivationCode = activationCode;
    }

    public void setPassword(String password) {
        this.passwordEncrypted = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
