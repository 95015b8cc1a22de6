/*
 * Stand-in for FML's PlayerEvent: a player's login and logout.
 */
package cpw.mods.fml.common.gameevent;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Unlike FML's PlayerEvent, this class does not extend the bus's Event class.
 */
public class PlayerEvent {

    public final EntityPlayer player;

    public PlayerEvent(EntityPlayer player) {
        this.player = player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {

        public PlayerLoggedInEvent(EntityPlayer player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {

        public PlayerLoggedOutEvent(EntityPlayer player) {
            super(player);
        }
    }
}
