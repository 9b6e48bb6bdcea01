package com.evrinex.mapguide;

import java.security.AllPermission;

/**
 * What the Java runtime the viewer runs on is, read from the system properties.
 * The old browser JVMs had their own codes: vendor 3 is Microsoft's, vendor 4 Netscape's,
 * system 4 is Windows; any other runtime is vendor 0.
 */
public final class Platform {
    /** The JVM vendor: 3 Microsoft, 4 Netscape, 0 any other. */
    public static final int vendor = vendorCode(property("java.vendor"));
    /** The operating system: 4 Windows, 0 any other. */
    public static final int system = property("os.name").startsWith(Messages.text("Windows")) ? 4 : 0;

    private Platform() {
    }

    /**
     * Tell if the code may do everything (no security manager, or one that grants all).
     *
     * @return true on a normal JVM
     */
    public static boolean hasFullAccess() {
        SecurityManager manager = System.getSecurityManager();
        if (manager == null) {
            return true;
        }
        try {
            manager.checkPermission(new AllPermission());
            return true;
        }
        catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Tell if the runtime's own tooltips get in the way of the toolbar's (Netscape's JVM).
     *
     * @return true if the toolbar should show no tooltips
     */
    public static boolean suppressesTooltips() {
        return vendor == 4;
    }

    private static int vendorCode(String name) {
        if (name.indexOf(Messages.text("Microsoft")) != -1) {
            return 3;
        }
        return name.indexOf(Messages.text("Netscape")) != -1 ? 4 : 0;
    }

    private static String property(String name) {
        try {
            return System.getProperty(name, "");
        }
        catch (SecurityException e) {
            return "";
        }
    }
}
