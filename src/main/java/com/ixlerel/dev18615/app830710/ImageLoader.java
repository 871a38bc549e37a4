/*
 * loadDrawable is the only entry point. A cache hit is returned at once. A miss queues a decode on
 * one background thread, and the result is posted back to the main looper, stored in the cache and
 * passed to the caller's callback. The cache is never evicted, so every decoded photo stays in
 * memory for the life of the process.
 */
package com.ixlerel.dev18615.app830710;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared image loader: decodes photos from the assets off the main thread and keeps
 * them in a cache.
 */
public final class ImageLoader
{
    /**
     * Created lazily by getInstance and shared for the whole process.
     */
    private static ImageLoader instance;

    private final Context context;
    /** Read and written on the main thread only. */
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
    /**
     * A single thread, so decodes run one at a time in the order they were submitted.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context)
    {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        if(instance == null)
        {
            // The application context is kept, so the singleton holds no screen alive.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; otherwise returns null, decodes the asset in the
     * background, caches it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback)
    {
        BitmapDrawable cached = cache.get(assetPath);
        if(cached != null)
        {
            return cached;
        }
        // Loads in progress are not tracked. Two misses for one path before the first result
        // arrives queue two decodes, and the later one replaces the cached entry.
        decoder.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try(InputStream in = context.getAssets().open(assetPath))
                {
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cache.put(assetPath, drawable);
                            callback.imageLoaded(drawable);
                        }
                    });
                }
                catch(IOException e)
                {
                    // If the open fails, the callback is never called, so the view keeps its tag
                    // and gets no drawable.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
