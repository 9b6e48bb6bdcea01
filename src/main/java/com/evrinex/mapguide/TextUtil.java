package com.evrinex.mapguide;

/**
 * Small text helpers.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Find the first of the given characters in the text.
     *
     * @param text  the text to search
     * @param from  the index to start at
     * @param chars the characters to look for
     * @return the index of the first match, or -1
     */
    public static int indexOfAny(String text, int from, String chars) {
        for (int i = Math.max(from, 0); i < text.length(); ++i) {
            if (chars.indexOf(text.charAt(i)) != -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Put the argument in place of the pattern's {0}.
     *
     * @param pattern the message with a {0} placeholder
     * @param arg     the argument
     * @return the formatted message
     */
    public static String format(String pattern, Object arg) {
        int at = pattern.indexOf(Messages.text("{0}"));
        if (at == -1) {
            return pattern;
        }
        return pattern.substring(0, at) + arg + pattern.substring(at + 3);
    }

    /**
     * Tell if the document at the url can be reused instead of loaded again: true unless
     * the url carries a query.
     *
     * @param url the url
     * @return true if the loaded document can be reused
     */
    public static boolean canReuse(String url) {
        return url.indexOf(Messages.character('?')) == -1;
    }
}
