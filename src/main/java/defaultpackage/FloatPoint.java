/*
 * Mutable pair of float coordinates with value equality, a readable string form and copying
 * through copy().
 */
package defaultpackage;

public class FloatPoint {
    public float x;
    public float y;

    /**
     * Delegates to copy rather than Object.clone, so the class needs no Cloneable and nothing is
     * ever thrown.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Both fields are compared with ==, so 0.0f and -0.0f match, while a point holding NaN equals
     * only itself by reference and never a copy.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FloatPoint)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        FloatPoint temp = (FloatPoint) obj;
        if (x == temp.x && y == temp.y) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "x = " + x + "  y = " + y;
    }


    protected FloatPoint copy() {
        FloatPoint np = new FloatPoint(x, y);
        return np;
    }
}
