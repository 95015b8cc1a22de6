/*
 * Stand-in for Minecraft 1.7.10's NetHandlerPlayServer: a player's connection; a new one replaces
 * the player's current one, as on reconnecting.
 */
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {

    public final EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(EntityPlayerMP player) {
        field_147369_b = player;
        player.field_71135_a = this;
    }
}
