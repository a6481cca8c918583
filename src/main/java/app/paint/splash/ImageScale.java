package app.paint.splash;

/**
 * Names and scaling factors for drawing on a canvas of a different size.
 */
public enum ImageScale {
    /**
     * Spinners index scales by ordinal, so reordering changes which position selects which factor.
     */
    SIXTEENTH("6.25%", 1f / 16),
    EIGHTH("12.5%", 1f / 8),
    QUARTER("25%", 1f / 4),
    HALF("50%", 1f / 2),
    ONE("100%", 1f),
    TWO("200%", 2f);

    public final String label;

    public final float scale;

    ImageScale(String label, float scale) {
        this.label = label;
        this.scale = scale;
    }

    /**
     * The spinner shows the label because ArrayAdapter displays items with toString.
     */
    @Override
    public final String toString() {
        return label;
    }
}
