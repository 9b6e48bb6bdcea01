// A stand-in for the Microsoft browser JVM's com.ms.security.PolicyEngine: it grants by doing nothing.
package com.ms.security;

/** Stand-in for the browser JVM's policy engine; every permission is granted. */
public class PolicyEngine {
    /** Grants the permission by doing nothing. */
    public static void assertPermission(PermissionID id) {
    }
}
