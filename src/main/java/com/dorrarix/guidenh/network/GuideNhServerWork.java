/*
 * Defines a unit of server work that is stepped until done, then closed.
 */
package com.dorrarix.guidenh.network;

import net.minecraft.entity.player.EntityPlayerMP;

public interface GuideNhServerWork {

    boolean step(EntityPlayerMP player, long deadline);

    default void close() {}
}
