package com.evrinex.mapguide;

/**
 * A link: the url and, when it has one, the anchor (from the "#" on, the "#" included).
 */
public class Link {
    /** The url before the anchor. */
    public final String url;
    /** The anchor, starting with "#", or null. */
    public final String anchor;

    /**
     * Split the link text.
     *
     * @param text the link
     */
    public Link(String text) {
        int hash = text.indexOf(Messages.character('#'));
        this.url = hash == -1 ? text : text.substring(0, hash);
        this.anchor = hash == -1 ? null : text.substring(hash);
    }
}
