package com.evrinex.mapguide;

/**
 * What a layer tells about its group ({@link ItemChangeNotifier#getInfo}): the group's name. A
 * {@link LayerGroup} is its own info.
 */
public class GroupInfo {
    /** The group's name. */
    public String name;
}
