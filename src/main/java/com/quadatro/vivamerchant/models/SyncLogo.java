/*
 * Pairs a logo id with a sync status; the empty constructor leaves 0 and null.
 */
package com.quadatro.vivamerchant.models;

public class SyncLogo {
    public int logoId;
    public String syncStatus;

    public SyncLogo(int logoId, String syncStatus) {
        this.logoId = logoId;
        this.syncStatus = syncStatus;
    }

    public SyncLogo() {
    }
}
