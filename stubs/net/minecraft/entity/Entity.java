/*
 * Stand-in for Minecraft 1.7.10's Entity: its world, dimension, position and id. func_70039_c
 * writes the entity string id and position; an entity without a string id (a player) writes nothing.
 */
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

public class Entity {

    public World field_70170_p;
    public int field_71093_bK;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    private final UUID uniqueId = UUID.randomUUID();
    private final String entityId;

    public Entity(World world, String entityId) {
        field_70170_p = world;
        this.entityId = entityId;
    }

    public UUID func_110124_au() {
        return uniqueId;
    }

    public boolean func_70039_c(NBTTagCompound nbt) {
        if (entityId == null) {
            return false;
        }
        nbt.func_74778_a("id", entityId);
        NBTTagList position = new NBTTagList();
        for (double coordinate : new double[] {field_70165_t, field_70163_u, field_70161_v}) {
            position.func_74742_a(new NBTTagDouble(coordinate));
        }
        nbt.func_74782_a("Pos", position);
        return true;
    }
}
