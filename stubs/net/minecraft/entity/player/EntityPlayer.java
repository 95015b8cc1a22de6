/*
 * Stand-in for Minecraft 1.7.10's EntityPlayer: an entity with no entity string id.
 */
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityPlayer extends Entity {

    public EntityPlayer(World world) {
        super(world, null);
    }
}
