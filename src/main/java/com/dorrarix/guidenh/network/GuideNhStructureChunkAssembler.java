/*
 * Collects the fragments of one structure transfer, keeping the first payload for each index; once
 * all are held they are joined as UTF-8 text. With no fragment for 30 seconds it is expired.
 */
package com.dorrarix.guidenh.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public class GuideNhStructureChunkAssembler {

    private static final long EXPIRY_NANOS = 30_000_000_000L;

    private final byte[][] chunks;
    private int receivedChunks;
    private int totalBytes;
    private long lastFragmentNanos = System.nanoTime();

    public GuideNhStructureChunkAssembler(int chunkCount) {
        chunks = new byte[chunkCount][];
    }

    @Nullable
    public String accept(GuideNhStructureRequestMessage message) {
        lastFragmentNanos = System.nanoTime();
        int index = message.getChunkIndex();
        if (chunks[index] == null) {
            chunks[index] = message.getStructureBytes();
            receivedChunks++;
            totalBytes += chunks[index].length;
        }
        if (receivedChunks < chunks.length) {
            return null;
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream(totalBytes);
        for (byte[] chunk : chunks) {
            joined.writeBytes(chunk);
        }
        return joined.toString(StandardCharsets.UTF_8);
    }

    public boolean hasChunk(int index) {
        return chunks[index] != null;
    }

    public int getChunkCount() {
        return chunks.length;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public boolean isExpired() {
        return System.nanoTime() - lastFragmentNanos > EXPIRY_NANOS;
    }
}
