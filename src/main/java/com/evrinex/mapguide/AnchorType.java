package com.evrinex.mapguide;

/**
 * Where a selection finds an object: at its centroid or where it intersects the selection shape.
 */
public final class AnchorType {
    /** The object's centroid must lie in the shape. */
    public static final AnchorType CENTROID = new AnchorType(Messages.text("CENTROID"));
    /** The object must intersect the shape. */
    public static final AnchorType INTERSECTION = new AnchorType(Messages.text("INTERSECTION"));

    private final String name;

    private AnchorType(String name) {
        this.name = name;
    }

    /**
     * The anchor type of the given name (case ignored).
     *
     * @param name "CENTROID" or "INTERSECTION"
     * @return the anchor type
     * @throws InvalidAnchorException for any other name
     */
    public static AnchorType parse(String name) throws InvalidAnchorException {
        if (CENTROID.name.equalsIgnoreCase(name)) {
            return CENTROID;
        }
        if (INTERSECTION.name.equalsIgnoreCase(name)) {
            return INTERSECTION;
        }
        throw new InvalidAnchorException(name);
    }
}
