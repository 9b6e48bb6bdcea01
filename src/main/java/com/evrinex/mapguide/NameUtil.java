package com.evrinex.mapguide;

/**
 * Comma separated name lists (as {@link ViewInfo} keeps them).
 */
public final class NameUtil {
    private NameUtil() {
    }

    /**
     * Add a name to a list, unless it is in it.
     *
     * @param list the list (null: empty)
     * @param name the name
     * @param caseSensitive whether names differing in case differ
     * @return the new list
     */
    public static String insertName(String list, String name, boolean caseSensitive) {
        if (list == null || list.length() == 0) {
            return name;
        }
        return indexOf(list.split(","), name, caseSensitive) >= 0 ? list : list + "," + name;
    }

    /**
     * Remove a name from a list.
     *
     * @param list the list (null: empty)
     * @param name the name
     * @param caseSensitive whether names differing in case differ
     * @return the new list
     */
    public static String removeName(String list, String name, boolean caseSensitive) {
        if (list == null || list.length() == 0) {
            return Messages.text("");
        }
        StringBuilder result = new StringBuilder();
        for (String item : list.split(",")) {
            if (indexOf(new String[] {item}, name, caseSensitive) < 0) {
                result.append(result.length() > 0 ? "," : "").append(item);
            }
        }
        return result.toString();
    }

    private static int indexOf(String[] items, String name, boolean caseSensitive) {
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (caseSensitive ? item.equals(name) : item.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
