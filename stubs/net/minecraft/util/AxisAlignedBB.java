/*
 * Stand-in for Minecraft 1.7.10's AxisAlignedBB: a box from its minimum to its maximum corner.
 */
package net.minecraft.util;

public record AxisAlignedBB(double field_72340_a, double field_72338_b, double field_72339_c, double field_72336_d,
    double field_72337_e, double field_72334_f) {

    public static AxisAlignedBB func_72330_a(double minX, double minY, double minZ, double maxX, double maxY,
        double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
