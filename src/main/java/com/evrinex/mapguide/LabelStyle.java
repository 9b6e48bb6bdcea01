package com.evrinex.mapguide;

/**
 * A layer's edit state: whether its text/symbol record may be edited, its group, and the locks on its
 * geometry and setup (a lock is available when the MWF gives its key; the API locks with the key).
 */
public class LabelStyle {
    /** Whether the layer's text/symbol record may be read and edited. */
    public boolean editable;
    /** The name of the layer's group, or null; {@link ItemChangeNotifier#setStyle} moves the layer. */
    public String group;
    /** Whether the geometry can be locked: AVAILABLE, or null. */
    public EditState geometryState;
    /** The key that locks the geometry. */
    public String geometryKey;
    /** Whether the geometry is locked. */
    public boolean geometryLocked;
    /** Whether the setup can be locked: AVAILABLE, or null. */
    public SetupState setupState;
    /** The key that locks the setup. */
    public String setupKey;
    /** Whether the setup is locked. */
    public boolean setupLocked;

    /** @return whether a lock is set up (the geometry's or the setup's key is given) */
    public boolean isSet() {
        return geometryState != null || setupState != null;
    }
}
