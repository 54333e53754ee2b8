package com.quadatro.vivamerchant.activities;

import app.actions.SyncHelper;

/**
 * The balance request's host on the profile screen. BalanceTaskCallback reaches the screen through
 * activity to show the balance, the error or the already-running toast.
 */
public class ProfileCallback implements SyncHelper.BalanceListener {

    public final ProfileActivity activity;

    public ProfileCallback(ProfileActivity activity) {
        this.activity = activity;
    }
}
