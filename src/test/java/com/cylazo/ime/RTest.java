/*
 * Uses reflection to check that the generated resource id constants are well formed: every id
 * carries package byte 0x7f and a type byte given by its nested class's place in a fixed list, no
 * id appears twice, and every styleable index points at its own attr within its array.
 */
package com.cylazo.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTest {
    /**
     * A class at position i must have type byte i+1, so this order matters; a class missing from
     * the list expects byte 0.
     */
    private static final List<String> TYPES = List.of(
            "attr", "drawable", "layout", "xml", "array", "id",
            "bool", "color", "dimen", "integer", "string", "style");

    @org.junit.Test
    public void eachIdHasPackageAndTypeByteAndNoIdRepeats() throws Exception {
        Map<Integer, String> seen = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds arrays and indexes, not ids, so the second test checks it.
            if (type == R.styleable.class) continue;
            int typeByte = TYPES.indexOf(type.getSimpleName()) + 1;
            for (Field f : type.getDeclaredFields()) {
                String name = type.getSimpleName() + "." + f.getName();
                int id = f.getInt(null);
                assertEquals(name, 0x7f, id >>> 24);
                assertEquals(name, typeByte, (id >>> 16) & 0xff);
                // HashMap.put returns the earlier name when an id repeats, so a non-null result
                // fails the test.
                assertNull(name + " repeats", seen.put(id, name));
            }
        }
    }

    @org.junit.Test
    public void styleableIndexesAddressTheirOwnAttr() throws Exception {
        Map<String, int[]> sets = new HashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (Field f : R.styleable.class.getDeclaredFields()) {
            if (f.getType() == int[].class) sets.put(f.getName(), (int[]) f.get(null));
        }
        for (Field f : R.styleable.class.getDeclaredFields()) {
            if (f.getType() != int.class) continue;
            String set = null;
            for (String s : sets.keySet()) {
                // The longest matching prefix wins, so with sets "A" and "A_B", field "A_B_c"
                // belongs to "A_B" with attr "c".
                if (f.getName().startsWith(s + "_") && (set == null || s.length() > set.length())) set = s;
            }
            assertNotNull(f.getName(), set);
            String attr = f.getName().substring(set.length() + 1);
            assertEquals(f.getName(), R.attr.class.getField(attr).getInt(null), sets.get(set)[f.getInt(null)]);
            counts.merge(set, 1, Integer::sum);
        }
        for (Map.Entry<String, int[]> e : sets.entrySet()) {
            // Each array must have exactly as many index fields as it has slots; an array with no
            // fields must be empty.
            assertEquals(e.getKey(), e.getValue().length, (int) counts.getOrDefault(e.getKey(), 0));
        }
    }
}
