/*
 * Stand-in for Minecraft 1.7.10's EntityPlayerMP: a server player with its connection and the
 * command permission level the server's op list would give it.
 */
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {

    public NetHandlerPlayServer field_71135_a;
    private final int permissionLevel;

    public EntityPlayerMP(World world, int permissionLevel) {
        super(world);
        this.permissionLevel = permissionLevel;
    }

    public boolean func_70003_b(int level, String command) {
        return permissionLevel >= level;
    }
}
