/*
 * Decodes the GIF once with Movie in the constructor; each draw then picks the frame from the time
 * since startTime, modulo the movie's duration, and scales it to the bounds. While running, draw
 * asks for the next draw itself, which makes the loop. start and reset set startTime, stop only
 * clears the flag, and recycle drops the Movie, after which draw paints nothing and the intrinsic
 * sizes are -1.
 */
package com.ixvotec.base.util.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays a GIF file, scaled to the drawable's bounds, looping while started.
 */
@SuppressWarnings("deprecation")
public class GifDrawable extends Drawable implements Animatable {

    private Movie movie;
    private boolean running;
    private long startTime;

    /**
     * @throws GifIOException when the file is missing or is not a GIF
     */
    public GifDrawable(String path) throws GifIOException {
        movie = Movie.decodeFile(path);
        // A zero width or height would be a divisor in draw's scale, so such a file is refused
        // here.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new GifIOException("not a GIF file: " + path);
        }
    }

    /**
     * Goes back to the first frame.
     */
    public void reset() {
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void start() {
        // A second start while running keeps startTime, so the loop does not jump back to its
        // first frame.
        if (!running && movie != null) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Stops and lets the decoded frames go; the drawable draws nothing after this.
     */
    public void recycle() {
        running = false;
        movie = null;
    }

    public boolean isRecycled() {
        return movie == null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Reading movie once keeps the null check and the uses below on the same object.
        Movie current = movie;
        if (current == null) {
            return;
        }
        int duration = current.duration();
        // Example: duration 1000 ms and 2350 ms since startTime give setTime(350). A duration of 0
        // shows time 0 and avoids a modulo by zero.
        current.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Example: bounds 200x100 and a 100x50 movie give scale 2 and 2; the aspect ratio is not
        // kept when the bounds differ.
        canvas.scale((float) bounds.width() / current.width(), (float) bounds.height() / current.height());
        current.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        // After stop no new draw is asked for, so the frame drawn last stays on screen.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
