package defaultpackage;

/**
 * 此接口为标识接口
 */
public interface MarkerInterface {
}
