/*
 * Finds a showing MapView, paints it into an RGB image of its current size and puts that image on
 * the system clipboard. The search runs depth-first through the active window's components first,
 * then through every window in turn. Nothing happens on a headless JVM or when no view with
 * positive width and height is found.
 */
package com.evrinex.mapguide;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * Copies the map's image to the system clipboard. The map is the showing {@link MapView} of the
 * active window, else of the first window that has one.
 */
public final class MapClipboard {
    private MapClipboard() {
    }

    /**
     * Copy the map's image to the clipboard.
     */
    public static void copyMap() {
        // The system clipboard needs a display, so a headless JVM stops here.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        MapView view = findView(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
        Window[] windows = Window.getWindows();
        // The loop ends once a view is found, so the active window wins over the others.
        for (int i = 0; view == null && i < windows.length; ++i) {
            view = findView(windows[i]);
        }
        // BufferedImage rejects a zero width or height, so an empty view is skipped.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            // Only imageFlavor is offered, and any other flavor is refused with the exception
            // Transferable expects.
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        }, null);
    }

    private static MapView findView(Component component) {
        // A hidden MapView is passed over, but its children are still searched in order.
        if (component instanceof MapView && component.isShowing()) {
            return (MapView) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                MapView view = findView(child);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }
}
