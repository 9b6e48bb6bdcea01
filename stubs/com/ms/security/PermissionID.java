// A stand-in for the Microsoft browser JVM's com.ms.security.PermissionID: with PolicyEngine it grants by doing nothing.
package com.ms.security;

/** Stand-in for the browser JVM's permission ids. */
public class PermissionID {
    /** File access. */
    public static final PermissionID FILEIO = new PermissionID();
    /** Network access. */
    public static final PermissionID NETIO = new PermissionID();
    /** System property access. */
    public static final PermissionID PROPERTY = new PermissionID();
}
