package N0;

import J0.g_2;

/**
 * Stand-in for the ad SDK's ad request, built from its builder.
 */
public final class d_2 {
    public final g_2 a;

    public d_2(g_2 a) {
        this.a = a;
    }
}
