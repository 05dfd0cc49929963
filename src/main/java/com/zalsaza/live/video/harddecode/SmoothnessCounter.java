package com.zalsaza.live.video.harddecode;

import com.zalsaza.live.utils.YCLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures how evenly frames are rendered: the coefficient of variation of the intervals between
 * frames over a window of the given length (ms).
 */
public class SmoothnessCounter {
    private final long mWindowMs;
    private final List<Long> mIntervals = new ArrayList<>();
    private long mWindowStart = 0;
    private long mLastTs = 0;

    public SmoothnessCounter(long windowMs) {
        mWindowMs = windowMs;
    }

    /**
     * Counts a frame rendered at ts; returns true when the window is full.
     */
    public boolean RenderOneFrame(long ts) {
        if (mLastTs == 0) {
            mWindowStart = ts;
        } else {
            mIntervals.add(ts - mLastTs);
        }
        mLastTs = ts;
        return ts - mWindowStart >= mWindowMs;
    }

    public double ComputeCoefficientOfVariationAndReset() {
        double cv = 0;
        if (!mIntervals.isEmpty()) {
            double sum = 0;
            for (long i : mIntervals) {
                sum += i;
            }
            double mean = sum / mIntervals.size();
            double var = 0;
            for (long i : mIntervals) {
                var += (i - mean) * (i - mean);
            }
            var /= mIntervals.size();
            cv = mean > 0 ? Math.sqrt(var) / mean : 0;
        }
        YCLog.debug(this, "render smoothness cv: %f over %d frames", cv, mIntervals.size());
        mIntervals.clear();
        mWindowStart = mLastTs;
        return cv;
    }

    public void ResetToInitialState() {
        mIntervals.clear();
        mLastTs = 0;
        mWindowStart = 0;
    }
}
