package defaultpackage;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Where photos are kept, and plain file reads, copies and media scans. */
public final class PhotoStorage {

    /** The public folder the camera saves to. */
    public static final String directoryPath = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();

    /** directoryPath with a trailing separator, for appending a file name. */
    public static final String directory = directoryPath + File.separator;

    /** The app's own folder for working copies of photos and their results. */
    public static final String storageDir = new File(AppContext.getContext().getFilesDir(), "photo").getAbsolutePath();

    public static final String photoDir = storageDir;

    private PhotoStorage() {
    }

    /** The public photo folder of that name, created when missing. */
    public static String getDirectory(Context context, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The cache file for a downloaded URL: the URL's MD5 plus the extension. */
    public static String getCachePath(String url, String ext) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(AppContext.getContext().getCacheDir(), name + ext).getAbsolutePath();
    }

    /** The app's cache folder of that name, created when missing. */
    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Adds every file of the folder to the media store. */
    public static void scanFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(AppContext.getContext(), paths, null, null);
    }

    public static boolean copyAssetFile(AssetManager assets, String name, String destPath) {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
