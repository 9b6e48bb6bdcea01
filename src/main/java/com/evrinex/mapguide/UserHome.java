package com.evrinex.mapguide;

/**
 * Finds the user's own folder on Windows.
 */
public final class UserHome {
    private UserHome() {
    }

    /**
     * Find the user's profile folder.
     *
     * @return the folder, or null if unknown
     */
    public static String find() {
        try {
            String profile = System.getenv(Messages.text("USERPROFILE"));
            return profile != null ? profile : System.getProperty(Messages.text("user.home"));
        }
        catch (SecurityException e) {
            return null;
        }
    }
}
