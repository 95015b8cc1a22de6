/*
 * Stand-in for Minecraft 1.7.10's NBTTagCompound: named tags in insertion order. The getters
 * answer an empty value when the key is missing or holds another type, as the host's do.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class NBTTagCompound extends NBTBase {

    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    public NBTTagCompound() {
        super(10);
    }

    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    /**
     * Unlike Minecraft's, type 99 here matches nothing rather than any numeric tag.
     */
    public boolean func_150297_b(String key, int type) {
        NBTBase tag = tags.get(key);
        return tag != null && tag.func_74732_a() == type;
    }

    public void func_74768_a(String key, int value) {
        func_74782_a(key, new NBTTagInt(value));
    }

    public void func_74778_a(String key, String value) {
        func_74782_a(key, new NBTTagString(value));
    }

    public void func_74783_a(String key, int[] value) {
        func_74782_a(key, new NBTTagIntArray(value));
    }

    public int func_74762_e(String key) {
        return tags.get(key) instanceof NBTBase.NBTPrimitive number ? number.func_150287_d() : 0;
    }

    public String func_74779_i(String key) {
        return tags.get(key) instanceof NBTTagString string ? string.func_150285_a_() : "";
    }

    public int[] func_74759_k(String key) {
        return tags.get(key) instanceof NBTTagIntArray array ? array.func_150302_c() : new int[0];
    }

    public NBTTagCompound func_74775_l(String key) {
        return tags.get(key) instanceof NBTTagCompound compound ? compound : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        return tags.get(key) instanceof NBTTagList list && (list.func_74745_c() == 0 || list.func_150303_d() == type)
            ? list
            : new NBTTagList();
    }

    /**
     * Minecraft's writes every key unquoted with a trailing comma, as {a:1,}, and its HashMap
     * keeps no key order.
     */
    @Override
    public String toString() {
        return tags.entrySet()
            .stream()
            .map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey()
                : NBTTagString.quote(entry.getKey())) + ":" + entry.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
