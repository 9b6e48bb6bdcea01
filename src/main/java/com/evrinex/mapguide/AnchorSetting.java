package com.evrinex.mapguide;

/**
 * The selection anchor setting ({@link Session} is one). MapImpl reads and writes it through the
 * class (AnchorSetting.getAnchorType()), so the setting is one for the viewer: static.
 */
public class AnchorSetting {
    private static AnchorType anchorType = AnchorType.CENTROID;

    /** @return how a selection finds objects (CENTROID unless set) */
    public static AnchorType getAnchorType() {
        return anchorType;
    }

    /**
     * Set how a selection finds objects.
     *
     * @param type the anchor type (null is ignored)
     */
    public static void setAnchorType(AnchorType type) {
        if (type != null) {
            anchorType = type;
        }
    }
}
