package com.prirara.ultimatemanga.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.h;
import com.a.a.b.j;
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
        // getAppContext returns null until this line has run.
        appContext = getApplicationContext();

        // Initialize VolleyManager
        VolleyManager.initialize(this);
        // All of these setups finish before the downloader command at the end of onCreate.
        RequestQueueHolder.initRequestQueue(this);

        // Set context for the Resources and AppContext
        AppResources.setContext(this);
        AppContext.setContext(this);


        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving decoded bitmap
        // memory.
        d_2 defaultOptions = new f_2()
                .a(R.drawable.ic_page_loading) // resource or drawable
                .b(R.drawable.ic_page_empty) // resource or drawable
                .c(R.drawable.ic_page_failed) // resource or drawable
                .a(Bitmap.Config.RGB_565)
                .a(true)
                .b(false)
                .c(true)
                .a(new com.a.a.b.c.b(300, true, false, false))
                .a();

        // Find how much memory we have
        long maxMemory = Runtime.getRuntime().maxMemory();
        // One eighth of the heap limit: a 64 MB limit gives an 8 MB cache (8388608 bytes). The int
        // cast holds while the limit stays under 16 GB.
        int memoryCacheSize = (int) (maxMemory / 8);

        h config = new j(
                getApplicationContext())
                .a(defaultOptions)
                .b(100)
                .a(memoryCacheSize)
                .a()
                .b();

        // Initialize the image loader with the configuration.
        com.a.a.b.g.a().a(config);

        // Send the startup command to the downloader service
        DownloaderService.sendCommand(appContext, 1);
    }
}
