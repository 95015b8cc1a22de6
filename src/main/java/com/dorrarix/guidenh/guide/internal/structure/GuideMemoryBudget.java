/*
 * Keeps a running total of reserved bytes, shared across threads, against a fixed positive
 * maximum. reserve signals refusal by returning false, while release throws when asked to return
 * more than is held.
 */
package com.dorrarix.guidenh.guide.internal.structure;

/**
 * Tracks bytes reserved against a fixed maximum.
 */
public class GuideMemoryBudget {

    private final long maxBytes;
    private long usedBytes;

    public GuideMemoryBudget(long maxBytes) {
        if (maxBytes <= 0) {
            throw new IllegalArgumentException("A positive memory budget is required");
        }
        this.maxBytes = maxBytes;
    }

    public synchronized boolean reserve(long bytes) {
        // Comparing against maxBytes - usedBytes avoids overflow; with a maximum of 100 and 60
        // used, reserving 40 succeeds and 41 is refused.
        if (bytes < 0 || bytes > maxBytes - usedBytes) {
            return false;
        }
        usedBytes += bytes;
        return true;
    }

    public synchronized void release(long bytes) {
        if (bytes < 0 || bytes > usedBytes) {
            throw new IllegalStateException("Invalid memory budget release");
        }
        usedBytes -= bytes;
    }
}
