package defaultpackage;

/**
 * Base type of the ads the ad screens show; the ad SDK's entity (StyleAdEntity) is one.
 */
public class AdEntity {
}
