/*
 * Supplies three hairstyle lists, each pairing a drawable with a short code. The featured set
 * holds six items built with an extra true argument. The full male set runs from b1 to b7 and the
 * full female set from g1 to g7, both built without that argument. Every call builds a new list,
 * so changing a returned list does not affect later calls.
 */
package defaultpackage;

import com.evvemex.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hairstyle catalog data source.
 *
 * Contains pre-defined hairstyle data classified by category:
 * - Featured hairstyles
 * - Male hairstyles (b series)
 * - Female hairstyles (g series)
 */
public class HairstyleCatalog extends HairstyleCatalogBase {

    public List<HairstyleItem> getFeaturedHairstyles() {

        List<HairstyleItem> result = new ArrayList<>();
        // The featured items reuse the codes b1, b3, b4, g3, g4 and g5 from the full lists, but
        // they are separate objects created with the third argument set to true.
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b1, "b1", true));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b3, "b3", true));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b4, "b4", true));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g3, "g3", true));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g4, "g4", true));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g5, "g5", true));
        return result;
    }

    public List<HairstyleItem> getBoyHairstyles() {

        List<HairstyleItem> result = new ArrayList<>();
        // Callers receive the items in this order, b1 through b7. Every item outside the featured
        // list uses the two-argument constructor.
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b1, "b1"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b2, "b2"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b3, "b3"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b4, "b4"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b5, "b5"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b6, "b6"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_b7, "b7"));
        return result;
    }

    public List<HairstyleItem> getGirlHairstyles() {

        List<HairstyleItem> result = new ArrayList<>();
        // The female list follows the same pattern, g1 through g7, in ascending order.
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g1, "g1"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g2, "g2"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g3, "g3"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g4, "g4"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g5, "g5"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g6, "g6"));
        result.add(new HairstyleItem(R.drawable.icon_hairstyle_g7, "g7"));
        return result;
    }
}
