/*
 * Stand-in for FML's Side: which side a message handler runs on.
 */
package cpw.mods.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER
}
