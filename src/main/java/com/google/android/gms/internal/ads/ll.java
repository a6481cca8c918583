/*
 * Holds an Executor and three other values in public final fields, each assigned once by the
 * constructor under its own name.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll {
    public final Executor a;
    public final xj c;
    public final Jg b;
    public final vg d;

    public ll(
            Executor a,
            Jg b,
            xj c,
            vg d) {
        this.a = a;
        this.c = c;
        this.b = b;
        this.d = d;
    }
}
