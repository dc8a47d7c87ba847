package com.torvizo.android.vanillaschool.statistics;

import android.content.Context;

import com.torvizo.android.vanillaschool.util.UniqueID;

/**
 * The device's anonymous identity for the school's statistics.
 */
public class BasicAnonStats {

    private final Context con;

    public BasicAnonStats(Context con) {
        this.con = con;
    }

    public String getAnonId() {
        return UniqueID.getUID(con);
    }
}
