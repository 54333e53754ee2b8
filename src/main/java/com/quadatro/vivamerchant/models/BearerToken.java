/*
 * Public fields for an access token string, its lifetime and its type, with no behavior.
 */
package com.quadatro.vivamerchant.models;

public class BearerToken{

    public String access_token;
    public int expires_in;
    public String token_type;

}
