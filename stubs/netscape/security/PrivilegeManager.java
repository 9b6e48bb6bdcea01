// A stand-in for the Netscape browser JVM's netscape.security.PrivilegeManager: it grants by doing nothing.
package netscape.security;

/** Stand-in for the browser JVM's privilege manager; every privilege is granted. */
public class PrivilegeManager {
    /** Grants the privilege by doing nothing. */
    public static void enablePrivilege(String privilege) {
    }
}
