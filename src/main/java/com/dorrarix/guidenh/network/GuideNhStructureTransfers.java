/*
 * Reassembles structure data that players send in numbered fragments, one buffer per player,
 * action and transfer id, under caps on transfer count and buffered memory. Each call to accept
 * first drops expired transfers, checks the fragment, and creates or finds its transfer. It then
 * checks the memory budget and hands the fragment to the assembler. totalBytes mirrors the sum of
 * all assembler sizes and is adjusted wherever an entry leaves the map.
 */
package com.dorrarix.guidenh.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class GuideNhStructureTransfers {

    private final Map<TransferKey, Transfer> transfers = new HashMap<>();
    /**
     * Running sum of assembler byte totals; every removal path subtracts the removed assembler's
     * total so this stays in step with the map.
     */
    private long totalBytes;

    private static final int MAX_TRANSFERS        = 32;
    private static final int MAX_PLAYER_TRANSFERS = 2;
    private static final long MAX_TOTAL_BYTES     = 64L * 1024L * 1024L;

    @Nullable
    public synchronized String accept(UUID playerId, GuideNhStructureRequestMessage message) {
        // Expiring first frees slots and budget held by stale transfers before the limits below
        // are counted.
        expire();
        TransferKey key = new TransferKey(playerId, message.getAction(), message.getTransferId());
        Transfer transfer = transfers.get(key);
        int chunkIndex = message.getChunkIndex();
        int chunkCount = message.getChunkCount();
        byte[] payload = message.getStructureBytes();
        // A fragment over 27 KiB, an index outside 0 to chunkCount - 1, or more than 4096 chunks
        // is refused before any state changes.
        if (chunkIndex < 0 || chunkIndex >= chunkCount || chunkCount > 4096 || payload == null
            || payload.length > 27 * 1024) {
            throw new IllegalArgumentException("Invalid structure transfer fragment");
        }
        // Counts this player's open transfers and their buffered bytes, for the two-transfer and 8
        // MiB per-player limits.
        long playerTransfers = 0L;
        int playerCount = 0;
        for (Map.Entry<TransferKey, Transfer> entry : transfers.entrySet()) {
            if (entry.getKey().playerId()
                .equals(playerId)) {
                playerCount++;
                playerTransfers += entry.getValue()
                    .assembler()
                    .getTotalBytes();
            }
        }
        if (transfer == null) {
            // Only a new key is limited by count, so fragments for a transfer already open are
            // still accepted when the caps are full.
            if (transfers.size() >= MAX_TRANSFERS || playerCount >= MAX_PLAYER_TRANSFERS) {
                throw new IllegalStateException("Too many active structure transfers");
            }
            transfer = new Transfer(
                new GuideNhStructureChunkAssembler(chunkCount),
                message.getX(),
                message.getY(),
                message.getZ());
            transfers.put(key, transfer);
        }
        // Coordinates and chunk count are fixed by the first fragment; any later mismatch discards
        // the whole transfer.
        if (transfer.x() != message.getX() || transfer.y() != message.getY()
            || transfer.z() != message.getZ()
            || chunkCount != transfer.assembler()
                .getChunkCount()) {
            remove(key);
            throw new IllegalArgumentException("Structure transfer metadata changed");
        }
        GuideNhStructureChunkAssembler assembler = transfer.assembler();
        // When hasChunk reports the index, the fragment counts as zero added bytes.
        long addedBytes = assembler.hasChunk(chunkIndex) ? 0L : payload.length;
        // Global budget plus a per-player budget of 8 MiB of buffered bytes
        if (addedBytes > MAX_TOTAL_BYTES - totalBytes || addedBytes > (8L * 1024L * 1024L) - playerTransfers) {
            remove(key);
            throw new IllegalStateException("Structure transfers exceed their memory budget");
        }
        int before = assembler.getTotalBytes();
        String result = assembler.accept(message);
        // Adds the assembler's actual growth, not the payload length.
        totalBytes += assembler.getTotalBytes() - before;
        // A non-null result ends the transfer, as does expiry, and both release its bytes.
        if (result != null || assembler.isExpired()) {
            remove(key);
        }
        return result;
    }

    public synchronized void expire() {
        Iterator<Map.Entry<TransferKey, Transfer>> iterator = transfers.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            Map.Entry<TransferKey, Transfer> entry = iterator.next();
            if (entry.getValue()
                .assembler()
                .isExpired()) {
                totalBytes -= entry.getValue()
                    .assembler()
                    .getTotalBytes();
                iterator.remove();
            }
        }
    }

    public synchronized void clear(UUID playerId) {
        Iterator<Map.Entry<TransferKey, Transfer>> iterator = transfers.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            Map.Entry<TransferKey, Transfer> entry = iterator.next();
            if (entry.getKey()
                .playerId()
                .equals(playerId)) {
                totalBytes -= entry.getValue()
                    .assembler()
                    .getTotalBytes();
                iterator.remove();
            }
        }
    }

    public synchronized void clear() {
        transfers.clear();
        totalBytes = 0L;
    }

    private void remove(TransferKey key) {
        Transfer removed = transfers.remove(key);
        if (removed != null) {
            totalBytes -= removed.assembler()
                .getTotalBytes();
        }
    }

    /**
     * Equal player, action and id select the same buffer.
     */
    public record TransferKey(UUID playerId, byte action, int transferId) {}

    public record Transfer(GuideNhStructureChunkAssembler assembler, int x, int y, int z) {}
}
