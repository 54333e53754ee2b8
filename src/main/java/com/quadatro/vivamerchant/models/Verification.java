/*
 * Holds one Reference string, null until assigned.
 */
package com.quadatro.vivamerchant.models;

public class Verification {
    public String Reference;
}
