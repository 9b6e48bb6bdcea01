package com.evrinex.mapguide;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A layer's specification text (display, label and spatial specs): items {@code name=value}
 * separated by ';', for example {@code key=ID;geometry=SHAPE}.
 */
public class SpatialSpec {
    private final Map<String, String> items = new LinkedHashMap<String, String>();

    private SpatialSpec() {
    }

    /**
     * Whether the text is a spec: every non-empty item has a name before its '='.
     *
     * @param text the text
     * @return true when it can be parsed
     */
    public static boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        for (String item : text.split(";")) {
            // A missing '=' or a leading '=' fails. Blank items, such as a trailing ';', pass.
            if (item.trim().length() > 0 && item.indexOf('=') < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parse a spec; invalid items are left out.
     *
     * @param text the text (null: empty)
     * @return the spec
     */
    public static SpatialSpec parse(String text) {
        SpatialSpec spec = new SpatialSpec();
        if (text != null) {
            for (String item : text.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0 && item.substring(0, eq).trim().length() > 0) {
                    // Everything after the first '=' is the value, so "a=b=c" gives "b=c". A
                    // repeated name keeps its first position but takes the later value.
                    spec.items.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
                }
            }
        }
        return spec;
    }

    /** @return the spec in its normal form, {@code name=value;name=value} */
    public String format() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : items.entrySet()) {
            // Items are trimmed and blanks dropped, so " key = ID ;;geometry=SHAPE" gives
            // "key=ID;geometry=SHAPE".
            text.append(text.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }
}
