/*
 * Keeps per-player structure network state in step with server ticks and player sessions. At the
 * END phase of every server tick, pending structure transfers are expired. When a server-side
 * player logs in, that player's session store entry is reset before a hello message is sent, so
 * the client starts from fresh state. On logout, the player's transfers, queued server requests
 * and session are all cleared under the same id.
 */
package com.dorrarix.guidenh.network;

import com.dorrarix.guidenh.guide.internal.structure.GuideNhStructureRuntime;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayerMP;

public class GuideNhNetworkEvents {

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            GuideNhStructureRequestHandler.expireTransfers();
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only EntityPlayerMP instances are handled, since sendTo needs one to reach a client.
        if (event.player instanceof EntityPlayerMP player) {
            GuideNhStructureRuntime.getServerSessionStore().reset(
                player.func_110124_au());
            GuideNhNetwork.channel().sendTo(
                new GuideNhServerHelloMessage(),
                player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // All three stores are keyed by the same player id, so the queued work and session state
        // for this player are dropped together.
        if (event.player instanceof EntityPlayerMP player) {
            GuideNhStructureRequestHandler.clearTransfers(
                player.func_110124_au());
            GuideNhServerRequests.instance()
                .clear(player.func_110124_au());
            GuideNhStructureRuntime.getServerSessionStore().clear(
                player.func_110124_au());
        }
    }
}
