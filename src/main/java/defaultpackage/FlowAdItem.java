package defaultpackage;

/**
 * An entry of a list that can stand for a flow ad page instead of content.
 */
public interface FlowAdItem {
    boolean isAd();

    int getAdUnitPosition();

    String getAdCacheKey();
}
