/*
 * Maps a fixed set of service constants to numeric ids and looks them up by id.
 */
package com.quadatro.vivamerchant.models;

public enum Service {
    E_VOUCHER(1), DOLLAR_TRANSFER(3), PARTNER_BILL(12), TOP_UP_TRANSFER(18), ASR_AL_JAWAL(42);
    private int id;

    Service(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans values() linearly and returns null for an id with no match.
     */
    public static Service get(int id) {

        for (Service service: values())
        if(service.getId() == id) return service;
        return null;

    }
}
