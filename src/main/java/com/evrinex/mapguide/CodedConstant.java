package com.evrinex.mapguide;

/**
 * A named constant that also has a numeric code (the code the API hands out).
 */
public class CodedConstant {
    /** The constant's code. */
    public final int code;
    /** The constant's name. */
    public final String name;

    /**
     * Create a constant.
     *
     * @param code its code
     * @param name its name
     */
    protected CodedConstant(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Find the constant of the given name (case ignored) among the given ones.
     *
     * @param all the constants
     * @param name the name
     * @return the constant, or null
     */
    static CodedConstant find(CodedConstant[] all, String name) {
        for (CodedConstant c : all) {
            if (c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }
}
