// Stand-in for the host's analytics client: a_2(name, tid).a(bundle, x).a() records the event and its bundle in the log (tag a_2).
package com.transsion.a;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    private final String name;
    private final int tid;
    private Bundle bundle;

    public a_2(String name, int tid) {
        this.name = name;
        this.tid = tid;
    }

    public a_2 a(Bundle bundle, Object extra) {
        this.bundle = bundle;
        return this;
    }

    public void a() {
        Log.i("a_2", name + " " + tid + " " + bundle);
    }
}
