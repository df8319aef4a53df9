/*
 * Exposes a single int position through getPosition.
 */
package defaultpackage;

public interface PositionProvider {
    int getPosition();
}
