/*
 * Stand-in for Minecraft 1.7.10's NBTException: SNBT text that could not be parsed.
 */
package net.minecraft.nbt;

public class NBTException extends Exception {

    public NBTException(String message) {
        super(message);
    }
}
