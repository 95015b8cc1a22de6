/*
 * Stand-in for Minecraft 1.7.10's TileEntity: keeps the NBT it was loaded from and writes it back
 * with its current position.
 */
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;

public class TileEntity {

    public int field_145851_c;
    public int field_145848_d;
    public int field_145849_e;
    private NBTTagCompound data;

    public static TileEntity func_145827_c(NBTTagCompound nbt) {
        TileEntity tile = new TileEntity();
        tile.data = nbt;
        tile.field_145851_c = nbt.func_74762_e("x");
        tile.field_145848_d = nbt.func_74762_e("y");
        tile.field_145849_e = nbt.func_74762_e("z");
        return tile;
    }

    public void func_145841_b(NBTTagCompound nbt) {
        for (String key : data.func_150296_c()) {
            nbt.func_74782_a(key, data.func_74781_a(key));
        }
        nbt.func_74768_a("x", field_145851_c);
        nbt.func_74768_a("y", field_145848_d);
        nbt.func_74768_a("z", field_145849_e);
    }
}
