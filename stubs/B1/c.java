package B1;

/**
 * Stand-in for the consent SDK's form client; it counts the tasks posted to it.
 */
public final class c {
    public int tasks;
}
