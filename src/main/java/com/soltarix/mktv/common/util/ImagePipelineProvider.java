/*
 * Builds one Fresco ImagePipelineConfig and keeps it in a static field, so later calls return the
 * same config whatever context they pass. The config takes its bitmap memory cache limits from a
 * third of the heap limit. It also sets a disk cache in the app's external cache directory,
 * falling back to internal storage, along with downsampling and a registry that trims each memory
 * cache as soon as it registers.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class ImagePipelineProvider {
    private static ImagePipelineConfig config;

    /** 可用内存 */
    private static final int maxMemoryBytes = (int) Runtime.getRuntime().maxMemory();

    /**
     * Default bitmap memory cache budget. Here we default to 1/3 of available memory.
     */
    public static final int bitmapCacheBudget = maxMemoryBytes / 3;

    /**
     * Gets image pipeline config with custom configuration.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // Only the context from the first call is used to build the config.
        if (config == null) {
            ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
            configureCaches(configBuilder, context);
            configBuilder.setDownsampleEnabled(true);
            configBuilder.setMemoryTrimmableRegistry(new LowMemoryTrimRegistry());
            config = configBuilder.build();
        }
        return config;
    }

    private static void configureCaches(
            ImagePipelineConfig.Builder configBuilder,
            Context context) {
        // MemoryCacheParams takes, in order, the maximum cache bytes, maximum cache entries,
        // maximum eviction-queue bytes, maximum eviction-queue entries and maximum entry size.
        // Below API 21 the entry count is capped at 380; otherwise only the byte budget limits the
        // cache. Example: with a 192 MB heap limit, both byte limits are 64 MB.
        final MemoryCacheParams memoryCacheParams = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                new MemoryCacheParams(
                        bitmapCacheBudget,
                        380,
                        bitmapCacheBudget,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE) :
                new MemoryCacheParams(
                        bitmapCacheBudget,
                        Integer.MAX_VALUE,
                        bitmapCacheBudget,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);

        // The supplier returns the same params object on every call, so the limits stay fixed for
        // the process; the disk cache limit of 314572800 bytes is 300 × 1024 × 1024, that is 300
        // MiB.
        configBuilder
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
        .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(getDiskCacheDir(context))
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(314572800L)
                .build());
    }

    public static boolean isExternalCacheSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static File getDiskCacheDir(Context context) {
        final String cacheDirPath;
        // The check passes on API 8 and above; getExternalCacheDir returns null when external
        // storage is unavailable, hence the fallback to the internal cache directory.
        if (isExternalCacheSupported()) {
            File externalCacheDir = context.getExternalCacheDir();
            return externalCacheDir != null ? externalCacheDir : context.getCacheDir();
        } else {
            cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
            return ensureDirectory(Environment.getExternalStorageDirectory().getPath() + cacheDirPath, "");
        }
    }

    /**
     * Creates parent and any missing ancestors without checking whether mkdirs succeeded, then
     * returns a File for child under parent.
     */
    public static File ensureDirectory(String parent, String child) {
        File dir = new File(parent);
        if (!dir.exists())
            dir.mkdirs();
        dir = new File(parent, child);
        return dir;
    }

    /**
     * Trims each memory-trimmable object once, at registration, using the foreground low-memory
     * level; nothing is stored, so unregistering has nothing to remove.
     */
    public static class LowMemoryTrimRegistry implements MemoryTrimmableRegistry {
        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            // Intentional no-op
        }
    }
}
