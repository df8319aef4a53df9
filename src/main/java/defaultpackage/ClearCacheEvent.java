package defaultpackage;

/** Posted when the cache has been cleared. */
public class ClearCacheEvent {}
