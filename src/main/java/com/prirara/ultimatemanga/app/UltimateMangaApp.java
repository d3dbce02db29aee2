/*
 * Application subclass whose onCreate runs once per process before any activity and sets up shared
 * state. It stores the application context statically, hands itself to the Volley, resources and
 * context holders, and configures the global image loader. Last, it sends a command to the
 * downloader service. The image loader has to be initialised here before any screen asks it to
 * load an image.
 */
package com.prirara.ultimatemanga.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prirara.ultimatemanga.DownloaderService;
import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.data.AppContext;
import com.prirara.ultimatemanga.data.AppResources;
import com.prirara.ultimatemanga.data.RequestQueueHolder;
import com.prirara.ultimatemanga.data.VolleyManager;

public class UltimateMangaApp extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getAppContext returns a value for everything that runs after this
        // point.
        appContext = getApplicationContext();

        // Initialize VolleyManager
        VolleyManager.initialize(this);
        RequestQueueHolder.initRequestQueue(this);

        // Set context for the Resources and AppContext
        AppResources.setContext(this);
        AppContext.setContext(this);


        // These defaults apply to every display call that passes no options: placeholder
        // drawables, RGB_565 bitmaps at two bytes per pixel, disk caching only, and a 300 ms
        // fade-in used only for images fetched from the network.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_page_loading) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_page_empty) // resource or drawable
                .showImageOnFail(R.drawable.ic_page_failed) // resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300, true, false, false))
                .build();

        // Find how much memory we have
        long maxMemory = Runtime.getRuntime().maxMemory();
        // One eighth of the heap limit, e.g. a 64 MB heap gives an 8 MB memory cache.
        int memoryCacheSize = (int) (maxMemory / 8);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileCount(100)
                .memoryCacheSize(memoryCacheSize)
                .denyCacheImageMultipleSizesInMemory()
                .build();

        // Initialize the image loader with the configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // Send the startup command to the downloader service
        DownloaderService.sendCommand(appContext, 1);
    }
}
