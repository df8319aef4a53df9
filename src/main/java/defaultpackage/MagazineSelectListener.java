/*
 * Adds nothing to MagazineCallback; it serves as the callback type for swaps.
 */
package defaultpackage;

public interface MagazineSelectListener extends MagazineCallback {
}
