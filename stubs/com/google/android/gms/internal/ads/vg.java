package com.google.android.gms.internal.ads;

/**
 * Stand-in for an ad SDK type that ll holds; nothing is called on it.
 */
public class vg {
}
