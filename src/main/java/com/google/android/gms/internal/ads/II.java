/*
 * Declares one method that maps any object to an int.
 */
package com.google.android.gms.internal.ads;

public interface II {
    int l_4(Object obj);
}
