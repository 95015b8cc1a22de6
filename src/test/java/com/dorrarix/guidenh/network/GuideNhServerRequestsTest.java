/*
 * Tests the server work queue that runs on ticks. Work that reports it is unfinished runs again on
 * later ticks. Work queued over a connection that has since been replaced is dropped without
 * running. Clearing one player's entries frees queue room and leaves other players' work in place.
 */
package com.dorrarix.guidenh.network;

import static com.dorrarix.guidenh.GuideNhTestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorrarix.guidenh.GuideNhTestServer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuideNhServerRequestsTest {

    private final GuideNhServerRequests requests = GuideNhServerRequests.instance();
    private final EntityPlayerMP player = login(new World(), 2);
    private final List<EntityPlayerMP> ran = new ArrayList<>();

    @AfterEach
    void stop() {
        GuideNhTestServer.stop();
    }

    @Test
    void unfinishedWorkRunsAgainOnLaterTick() {
        int[] steps = {0};
        // The work reports done only on its 20th call. After one tick it has run at least once but
        // fewer than 20 times, and ten more ticks finish it.
        assertTrue(requests.enqueueWork(player, 10, (queued, deadline) -> ++steps[0] >= 20));
        tick();
        assertTrue(steps[0] > 0 && steps[0] < 20);
        for (int tick = 0; tick < 10; tick++) {
            tick();
        }
        assertEquals(20, steps[0]);
    }

    @Test
    void changedConnectionIsDroppedWithoutRunning() {
        requests.enqueue(player, 10, ran::add);
        // Making a new handler replaces the player's connection, so the entry queued over the old
        // connection never runs.
        new NetHandlerPlayServer(player);
        tick();
        assertEquals(List.of(), ran);
    }

    @Test
    void clearPlayerReleasesOnlyThatPlayersWork() {
        EntityPlayerMP other = login(new World(), 2);
        GuideNhServerWork work = (queued, deadline) -> ran.add(queued);
        assertTrue(requests.enqueueWork(other, 10, work));
        for (int request = 0; request < 3; request++) {
            assertTrue(requests.enqueueWork(player, 10, work));
        }
        // With one entry from other and three from player already queued, this fourth call for
        // player is refused.
        assertFalse(requests.enqueueWork(player, 10, work));
        requests.clear(player.func_110124_au());
        assertTrue(requests.enqueueWork(other, 10, work));
        tick();
        // Both of other's entries run in this tick, including the one added after the clear, and
        // none of player's entries run.
        assertEquals(List.of(other, other), ran);
    }
}
