/*
 * Stand-in for Minecraft 1.7.10's NBTTagList: a list whose element type is set by the first tag
 * appended and kept when elements are removed; a tag of another type is not added.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NBTTagList extends NBTBase {

    public final List<NBTBase> field_74747_a = new ArrayList<>();
    private byte tagType;

    public NBTTagList() {
        super(9);
    }

    public void func_74742_a(NBTBase tag) {
        if (tagType == 0) {
            tagType = tag.func_74732_a();
        } else if (tagType != tag.func_74732_a()) {
            return;
        }
        field_74747_a.add(tag);
    }

    public NBTBase func_74744_a(int index) {
        return field_74747_a.remove(index);
    }

    public int func_74745_c() {
        return field_74747_a.size();
    }

    public NBTTagCompound func_150305_b(int index) {
        return field_74747_a.get(index) instanceof NBTTagCompound compound ? compound : new NBTTagCompound();
    }

    public int func_150303_d() {
        return tagType;
    }

    @Override
    public String toString() {
        return field_74747_a.stream().map(NBTBase::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
