/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively. getTotalCacheSize adds up the byte sizes of both trees and formats the total as K,
 * M or G. clearAllCache deletes everything below each directory but keeps the directories
 * themselves. A directory that is null, such as the external one when storage is unavailable,
 * counts as zero and is skipped.
 */
package defaultpackage;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        // A null or missing path counts as zero bytes, so an absent external cache adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the directory cannot be read, which is then treated as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The contents are deleted depth-first, so a subdirectory is already empty when
                // its own delete runs. Any failed delete is ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /** For example 0 gives "0.00K" and 1536 gives "1.50K"; then M and G. */
    static String formatSize(long bytes) {
        // Double division keeps fractions, so 512 bytes gives "0.50K".
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        // For example, 5242880 bytes gives kb 5120, which is not below 1024, so mb is 5.00 and the
        // result is "5.00M".
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
