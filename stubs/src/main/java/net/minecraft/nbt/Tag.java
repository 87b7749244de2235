// Stand-in for the game's NBT Tag. Type ids follow the game: 3 int, 4 long, 6 double,
// 8 string, 9 list, 10 compound.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    /** The type id of a value held in a compound or list. */
    static byte idOf(Object value) {
        if (value instanceof Tag tag) return tag.getId();
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Double) return 6;
        return value instanceof String ? (byte) 8 : 0;
    }

    /** A number or string standing as an element of a list. */
    record Value(Object value) implements Tag {
        @Override
        public byte getId() {
            return idOf(value);
        }
    }
}
