/*
 * Gives Glide an InputStream for one model string. Strings ending in a listed image extension are
 * opened from the file system, and anything else is requested from the TPImageSourceInterface. The
 * stream is kept in a field so cleanup can close it after Glide has decoded it.
 */
package com.jaltatia.image.imageloader;

import com.jaltatia.log.TPLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * <pre>
 *     desc   : Glide fetcher,fetch image stream from  {@link TPImageSourceInterface} or read local file if
 *              the urlString has .jpg/jpeg/png/idxjpg/jpg.media extension.
 * </pre>
 */
public class TPGlideFetcher implements DataFetcher<InputStream> {
    private static final String TAG = TPGlideFetcher.class.getSimpleName();

    private final String sourcePath;
    private final TPImageSourceInterface dataSource;
    private InputStream stream;

    public TPGlideFetcher(String sourcePath, TPImageSourceInterface dataSourceInterface) {
        this.sourcePath = sourcePath;
        this.dataSource = dataSourceInterface;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // The suffix test is case-insensitive: photo.PNG is read from disk, while a string with
        // none of these suffixes goes to the data source. .jpg.media needs its own check because
        // it does not end in .jpg.
        if (sourcePath.toLowerCase().endsWith(".jpg") || sourcePath.toLowerCase().endsWith(".jpeg")
                || sourcePath.toLowerCase().endsWith(".png") || sourcePath.toLowerCase().endsWith(".idxjpg")
                || sourcePath.toLowerCase().endsWith(".jpg.media")
        ) {
            stream = Files.newInputStream(Paths.get(sourcePath));
        } else {
            stream = dataSource.getDataSource(sourcePath);
        }
        return stream;
    }

    @Override
    public void cleanup() {
        // The check covers cleanup running when loadData never opened a stream, or when the data
        // source returned null.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                TPLog.e(TAG, e.toString());
            } finally {
                stream = null;
            }
        }
    }

    @Override
    public String getId() {
        // Glide builds cache keys from this id, so requests for the same source path share cached
        // results.
        return sourcePath;
    }

    @Override
    public void cancel() {

    }
}
