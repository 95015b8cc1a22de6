/*
 * Stand-in for Minecraft 1.7.10's RegistryNamespaced: objects looked up by name, and names by
 * object; an unknown name gives null.
 */
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public class RegistryNamespaced {

    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Object, String> names = new HashMap<>();

    public void func_82595_a(Object name, Object object) {
        objects.put((String) name, object);
        names.put(object, (String) name);
    }

    public Object func_82594_a(String name) {
        return objects.get(name);
    }

    public String func_148750_c(Object object) {
        return names.get(object);
    }
}
