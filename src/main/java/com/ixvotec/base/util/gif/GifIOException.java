package com.ixvotec.base.util.gif;

import java.io.IOException;

/**
 * Thrown when a file cannot be read as an animated GIF.
 */
public class GifIOException extends IOException {

    public GifIOException(String message) {
        super(message);
    }
}
