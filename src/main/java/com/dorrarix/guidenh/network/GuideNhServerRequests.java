/*
 * Bounded server-side work queue: callers enqueue per-player work with a byte cost, and at the end
 * of each server tick the handler steps queued work within a time and count budget. Limits on
 * total bytes, total requests, per-player requests and incremental jobs are checked under the
 * instance lock when work is enqueued. Release gives those slots back when work finishes, fails or
 * is cleared. Unfinished incremental work goes back to the tail and resumes on a later step.
 */
package com.dorrarix.guidenh.network;

import com.dorrarix.guidenh.guide.scene.support.GuideDebugLog;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

public class GuideNhServerRequests {

    private static final GuideNhServerRequests INSTANCE = new GuideNhServerRequests();

    /**
     * 4 × 1024 × 1024 × 8 = 33,554,432 bytes summed over all queued requests.
     */
    private static final long MAX_QUEUED_BYTES = 4L * 1024L * 1024L * 8L;
    private static final int MAX_REQUESTS = 1024;
    private static final int MAX_PLAYER_REQUESTS = 512;
    /**
     * Checked only by enqueueWork, so one-shot consumers never count against it.
     */
    private static final int MAX_INCREMENTAL_REQUESTS = 4;
    private static final int MAX_REQUESTS_PER_TICK = 16;
    /**
     * 2,000,000 ns, a 2 ms budget per tick.
     */
    private static final long TICK_BUDGET_NANOS = 2_000_000L;

    private final ArrayBlockingQueue<Request> requests = new ArrayBlockingQueue<>(MAX_REQUESTS);
    private final Map<UUID, Integer> playerCounts = new HashMap<>();
    private long queuedBytes;
    private int requestCount;
    private int incrementalCount;

    public static GuideNhServerRequests instance() {
        return INSTANCE;
    }

    public synchronized boolean enqueue(EntityPlayerMP player, int bytes, Consumer<EntityPlayerMP> action) {
        // Wraps a one-shot consumer as work that always reports completion after its first step.
        return enqueue(player, bytes, (queuedPlayer, deadline) -> {
            action.accept(queuedPlayer);
            return true;
        }, false);
    }

    public synchronized boolean enqueueWork(EntityPlayerMP player, int bytes, GuideNhServerWork work) {
        return incrementalCount < MAX_INCREMENTAL_REQUESTS && enqueue(player, bytes, work, true);
    }

    private boolean enqueue(EntityPlayerMP player, int bytes, GuideNhServerWork work, boolean incremental) {
        // Compares against remaining capacity: with 33,554,000 bytes queued, a 500-byte request is
        // refused.
        if (player == null || bytes < 0 || bytes > MAX_QUEUED_BYTES - queuedBytes) {
            return false;
        }
        if (requestCount >= MAX_REQUESTS) {
            return false;
        }
        UUID playerId = player.func_110124_au();
        int count = playerCounts.getOrDefault(playerId, 0);
        if (count >= MAX_PLAYER_REQUESTS) {
            return false;
        }
        // The connection is captured now, so a player who reconnects before the work runs no
        // longer matches it.
        if (!requests.offer(new Request(player, player.field_71135_a, playerId, bytes, work, incremental))) {
            return false;
        }
        queuedBytes += bytes;
        requestCount++;
        if (incremental) {
            incrementalCount++;
        }
        playerCounts.put(playerId, count + 1);
        return true;
    }

    private synchronized Request poll() {
        return requests.poll();
    }

    /**
     * Must run exactly once per accepted request, because the per-player count is assumed to exist
     * here.
     */
    private synchronized void release(Request request) {
        queuedBytes -= request.bytes();
        requestCount--;
        if (request.incremental()) incrementalCount--;
        int count = playerCounts.get(request.playerId()) - 1;
        if (count == 0) {
            playerCounts.remove(request.playerId());
        } else {
            playerCounts.put(request.playerId(), count);
        }
    }

    private static void close(Request request) {
        try {
            request.work().close();
        } catch (RuntimeException error) {
            GuideDebugLog.warnAlways("GuideNH server request cleanup failed", error);
        }
    }

    /**
     * Only this player's requests are removed, and each is released and closed.
     */
    public synchronized void clear(UUID playerId) {
        requests.removeIf(request -> {
            if (!request.playerId().equals(playerId)) {
                return false;
            }
            release(request);
            close(request);
            return true;
        });
    }

    /**
     * Counters are reset directly instead of releasing each request.
     */
    public synchronized void clear() {
        requests.forEach(GuideNhServerRequests::close);
        requests.clear();
        playerCounts.clear();
        queuedBytes = 0L;
        requestCount = 0;
        incrementalCount = 0;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        // The same deadline limits the loop and is passed to the work, so a step can stop early.
        long deadline = System.nanoTime() + TICK_BUDGET_NANOS;
        int count = 0;
        while (count < MAX_REQUESTS_PER_TICK && System.nanoTime() < deadline) {
            Request request = poll();
            // An empty queue ends this tick's processing.
            if (request == null) return;
            boolean complete = true;
            EntityPlayerMP player = request.player();
            try {
                // A changed connection or a player missing from the list leaves complete true, so
                // the request is dropped without running.
                if (player.field_71135_a == request.connection()
                    && server.func_71203_ab().field_72404_b.contains(player)) {
                    complete = request.work().step(player, deadline);
                }
            } catch (RuntimeException error) {
                GuideDebugLog.warnAlways("GuideNH server request failed", error);
            } finally {
                // Unfinished work is requeued; otherwise its slot is freed and the work closed.
                if (complete || !requests.offer(request)) {
                    release(request);
                    close(request);
                }
            }
            // Requeued work also counts, so one incremental job may be stepped several times in a
            // single tick.
            count++;
        }
    }

    public record Request(EntityPlayerMP player, NetHandlerPlayServer connection, UUID playerId, int bytes,
        GuideNhServerWork work, boolean incremental) {}
}
