/*
 * Passes the given Application to its superclass constructor and adds no behavior of its own.
 */
package com.ralnevio.documentreader.api.viewmodel.rfid;

import android.app.Application;

import o.u393u4cf;

public class RfidViewModelFactory extends u393u4cf.u1c3 {
    public RfidViewModelFactory(Application application) {
        super(application);
    }
}
