/*
 * Plain mutable holder for one droplet's state; its fields are public and written directly, with
 * no checks or copies.
 */
package app.paint.splash;

/**
 * One paint droplet: position and velocity in bitmap pixels, its stroke size, the size below which
 * it is removed, and how fast it slows down and shrinks.
 */
public final class Particle {
    public float x, y;
    public float vx, vy;
    public float size, minSize;
    public float damping, decay;
    public int color;
}
