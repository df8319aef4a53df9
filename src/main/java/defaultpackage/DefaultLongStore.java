/*
 * Offers a single shared Accessor whose set and get take a string key; both throw
 * NullPointerException through Kotlin's parameter check when that key is null.
 */
package defaultpackage;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultLongStore {

    public static final Accessor accessor = new Accessor();

    public static final class Accessor {

        @SuppressWarnings("all")
        public final void set(String key, long value) {
            Intrinsics.checkNotNullParameter(key, "key");
        }

        public final Long get(String key, long defaultValue) {
            Intrinsics.checkNotNullParameter(key, "key");
            return 0L;
        }
    }
}
