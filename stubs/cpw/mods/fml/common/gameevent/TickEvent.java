/*
 * Stand-in for FML's TickEvent: a server tick event in its START or END phase.
 */
package cpw.mods.fml.common.gameevent;

public class TickEvent {

    public enum Phase {
        START,
        END
    }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {

        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
