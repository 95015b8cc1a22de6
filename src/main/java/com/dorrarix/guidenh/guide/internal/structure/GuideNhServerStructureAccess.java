/*
 * Decides which players may use structure export and placement on the server: ops of permission
 * level 2, in the dimension the request names.
 */
package com.dorrarix.guidenh.guide.internal.structure;

import net.minecraft.entity.player.EntityPlayerMP;

public class GuideNhServerStructureAccess {

    private GuideNhServerStructureAccess() {}

    public static boolean canUseSceneExport(EntityPlayerMP player) {
        return player.func_70003_b(2, "guidenh");
    }

    public static boolean isSameDimension(EntityPlayerMP player, int dimensionId) {
        return player.field_71093_bK == dimensionId;
    }
}
