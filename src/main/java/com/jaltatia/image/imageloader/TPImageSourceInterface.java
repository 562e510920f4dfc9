package com.jaltatia.image.imageloader;

import java.io.InputStream;

/**
 * Gives the bytes of a picture that is not a plain file (such as a frame the app makes from a
 * recording); null when there is none.
 */
public interface TPImageSourceInterface {
    InputStream getDataSource(String source);
}
