package defaultpackage;

/**
 * A ball's place inside its grid cell, as fractions in [0,1) of the free width and height.
 */
public class BallPosition {
    private final float x;
    private final float y;

    public BallPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
