/*
 * Static helpers that turn Gson's loosely typed map values into the record's field types.
 */
package cn.jalsavel.util;

/**
 * Converts values of a parsed reply. Null stays null; a Number (Gson gives Double) converts by value.
 */
public class StringUtil {

    public static String getString(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    public static Long getLong(Object o) {
        if (o == null) return null;
        // A Number is truncated, so 2.0 becomes 2. Any other value is parsed from its trimmed
        // text, so " 7 " becomes 7, and text that is not a number throws NumberFormatException.
        return o instanceof Number ? ((Number) o).longValue() : Long.valueOf(o.toString().trim());
    }

    public static Integer getInteger(Object o) {
        Long l = getLong(o);
        // intValue keeps only the low 32 bits, so 4294967297 becomes 1.
        return l == null ? null : l.intValue();
    }
}
