package cn.alletia.nga.shell.loader.asset;

import android.content.Context;

import cn.alletia.nga.shell.util.FilePath;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the app's assets.
 */
public class AssetReader {

    /**
     * FilePath always starts with a separator, asset paths never do: it is dropped.
     */
    public static InputStream open(Context context, FilePath path) throws IOException {
        String assetPath = path.getPath();
        if (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        return context.getAssets().open(assetPath);
    }
}
