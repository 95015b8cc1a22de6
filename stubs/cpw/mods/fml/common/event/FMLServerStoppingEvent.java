/*
 * Stand-in for FML's FMLServerStoppingEvent, handed to a mod when the server stops.
 */
package cpw.mods.fml.common.event;

public class FMLServerStoppingEvent {}
