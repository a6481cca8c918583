package B1;

/**
 * Stand-in for a task of the consent SDK that runs on its form client.
 */
public final class r_2 implements Runnable {

    public final c client;
    public final int kind;

    public r_2(final c client, final int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.tasks++;
    }
}
