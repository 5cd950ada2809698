package galmevel.btv;

import android.app.Application;

import java.io.File;

import unnamed.ImageLoader;
import unnamed.PlayerEnvironment;

/**
 * The application: holds the URL image loader that the browse screens share.
 */
public class GalmevelApplication extends Application {

    private ImageLoader videoCache;

    @Override
    public void onCreate() {
        super.onCreate();
        videoCache = new ImageLoader();
        videoCache.init(new File(getCacheDir(), "images").getPath(), null);
        videoCache.initMemoryCache(null);
    }

    /**
     * The image loader, with the player environment's network manager, which exists once
     * PlayerEnvironment.init has run.
     */
    public ImageLoader getVideoCache() {
        // Re-read on each call, since the network manager stays null until PlayerEnvironment.init
        // runs. MainActivity.onCreate runs init first and only then fetches this loader.
        if (PlayerEnvironment.getNetCache() != null) {
            videoCache.options = PlayerEnvironment.getNetCache();
        }
        return videoCache;
    }
}
