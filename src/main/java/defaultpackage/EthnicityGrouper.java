/*
 * Builds a flat, expandable two-level list of ethnicity items: five group headers (item type 1),
 * each followed by its sub-ethnicities (item type 2) when that group's header is expanded in the
 * list passed in. groupEthnicities creates the headers in a fixed order and asks filterByRegion
 * for each group's children, which are read from one of three static insertion-ordered maps of
 * names to codes. Expansion depends entirely on the header flags found in the input list, and a
 * lazily created singleton is shared by all callers.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.EthnicityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class EthnicityGrouper {

    /**
     * The insertion order of each map is the display order of its children; each value becomes the
     * third constructor argument of the child EthnicityBean.
     */
    private static LinkedHashMap<String, String> CAUCASIAN_MAP = new LinkedHashMap<>();
    private static LinkedHashMap<String, String> EAST_ASIAN_MAP = new LinkedHashMap<>();
    private static LinkedHashMap<String, String> HISPANIC_MAP = new LinkedHashMap<>();

    static {

        CAUCASIAN_MAP.put("Caucasian", "0");
        CAUCASIAN_MAP.put("Middle Eastern/North African", "1");

        EAST_ASIAN_MAP.put("East Asian", "2");
        EAST_ASIAN_MAP.put("Southeast Asian", "3");
        EAST_ASIAN_MAP.put("South Asian", "4");

        HISPANIC_MAP.put("Hispanic", "5");
        HISPANIC_MAP.put("Latino", "6");

    }

    private static EthnicityGrouper instance = null;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from creating two instances.
     */
    public static EthnicityGrouper getInstance() {

        if (instance == null) {

            synchronized (EthnicityGrouper.class) {

                if (instance == null) {
                    instance = new EthnicityGrouper();
                }

            }

        }

        return instance;

    }

    private EthnicityGrouper() {

    }

    /**
     * Returns a new list with headers in the order White, Asian, Hispanic/Latino, Black, Other,
     * each immediately followed by its children. Example: if the input holds an expanded type-1
     * "Asian" header, the result is White, Asian, East Asian, Southeast Asian, South Asian,
     * Hispanic/Latino, Black, Other, eight items in total. For a null or empty input it returns
     * only the five headers, and setExpand(true) is never called.
     */
    public List<EthnicityBean> groupEthnicities(List<EthnicityBean> ethnicityBeans) {

        ArrayList<EthnicityBean> groupedEthnicities = new ArrayList<>();

        /**
         * White
         */
        EthnicityBean whiteGroupParent = new EthnicityBean(1, "White",
                "0");
        groupedEthnicities.add(whiteGroupParent);

        List<EthnicityBean> whiteGroupChildren = filterByRegion(ethnicityBeans, CAUCASIAN_MAP,
                whiteGroupParent.getItemName());

        // The null check covers filterByRegion returning null for a null or empty input; an empty
        // list means the group's header was missing or collapsed.
        if (whiteGroupChildren != null && whiteGroupChildren.size() > 0) {
            whiteGroupParent.setExpand(true);
            groupedEthnicities.addAll(whiteGroupChildren);
        }

        /**
         * Asian
         */
        EthnicityBean asianGroupParent = new EthnicityBean(1, "Asian", "0");
        groupedEthnicities.add(asianGroupParent);

        List<EthnicityBean> asianGroupChildren = filterByRegion(ethnicityBeans, EAST_ASIAN_MAP, asianGroupParent.getItemName());

        if (asianGroupChildren != null && asianGroupChildren.size() > 0) {
            asianGroupParent.setExpand(true);
            groupedEthnicities.addAll(asianGroupChildren);
        }

        /**
         * Hispanic/Latino
         */
        EthnicityBean hispanicGroupParent = new EthnicityBean(1, "Hispanic/Latino", "0");
        groupedEthnicities.add(hispanicGroupParent);

        List<EthnicityBean> hispanicGroupChildren = filterByRegion(ethnicityBeans, HISPANIC_MAP, hispanicGroupParent.getItemName());

        if (hispanicGroupChildren != null && hispanicGroupChildren.size() > 0) {
            hispanicGroupParent.setExpand(true);
            groupedEthnicities.addAll(hispanicGroupChildren);
        }

        /**
         * Black
         */
        EthnicityBean blackGroupParent = new EthnicityBean(1, "Black", "7");
        // Black is added with "7" as its third argument and marked childless, so no children are
        // ever added after it.
        groupedEthnicities.add(blackGroupParent);
        blackGroupParent.setHasChild(false);

        /**
         * Other
         */
        EthnicityBean otherGroupParent = new EthnicityBean(1, "Other", "0");
        // Other is the only header on which setSelAble(false) is called, and like Black it gets no
        // children.
        otherGroupParent.setSelAble(false);
        groupedEthnicities.add(otherGroupParent);
        otherGroupParent.setHasChild(false);

        return groupedEthnicities;

    }

    /**
     * Returns null for a null or empty input, an empty list when no matching header is expanded,
     * and otherwise one new type-2 item per map entry.
     */
    private List<EthnicityBean> filterByRegion(List<EthnicityBean> ethnicityBeans,
                                               HashMap<String, String> regionMap, String parentName) {

        if (ethnicityBeans == null || ethnicityBeans.size() == 0) {
            return null;
        }

        ArrayList<EthnicityBean> filteredBeans = new ArrayList<>();

        boolean needExpand = false;

        for (EthnicityBean bean : ethnicityBeans) {

            // only group headers (item type 1) carry the expanded state
            if (bean.getItemType() != 1) {
                continue;
            }

            // Uses endsWith rather than equals, so any type-1 item whose name ends in parentName
            // matches; the break means only the first match decides.
            if (bean.getItemName().endsWith(parentName)) {

                needExpand = bean.isExpand();

                break;

            }

        }

        // Children are always created fresh from the map rather than taken from the input, so no
        // per-child state from the input list carries over.
        if (needExpand) {

            // The maps passed in are LinkedHashMaps, so keys come out in insertion order, e.g.
            // Hispanic before Latino.
            for (Iterator<String> iterator = regionMap.keySet().iterator(); iterator.hasNext(); ) {

                String key = iterator.next();

                filteredBeans.add(new EthnicityBean(2, key,
                        regionMap.get(key)));

            }

        }

        return filteredBeans;

    }

}
