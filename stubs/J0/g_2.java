package J0;

/**
 * Stand-in for the ad SDK's request builder.
 */
public final class g_2 {
    public final int a;

    public g_2(int a) {
        this.a = a;
    }
}
