/*
 * A bar placed between components of a container. A press records the pointer's screen x and the
 * width of the component just before the bar. Each drag then sets that left neighbour's width in
 * the parent's SplitLayout and lays the parent out again, which shifts every later component.
 */
package com.evrinex.mapguide;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The thin bar between two components of a {@link SplitLayout}; when draggable, dragging it
 * widens one neighbour and narrows the other.
 */
public class SplitterBar extends JComponent {
    /** True when the bar can be dragged. */
    public boolean draggable;
    /**
     * Set on each press and read by every drag, so each drag sets the width from the total offset
     * rather than adding steps: pressed at x 300 with a 120-pixel neighbour, dragging to 340 gives
     * 160.
     */
    private int startX;
    private int startWidth;

    /**
     * Make the bar.
     */
    public SplitterBar() {
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseEntered(MouseEvent event) {
                setCursor(Cursor.getPredefinedCursor(draggable ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
            }

            public void mousePressed(MouseEvent event) {
                Component left = leftNeighbour();
                // Screen coordinates are used because the bar itself moves as the layout changes,
                // so coordinates relative to the bar would drift during a drag.
                startX = event.getXOnScreen();
                startWidth = left != null ? left.getWidth() : 0;
            }

            public void mouseDragged(MouseEvent event) {
                Component left = leftNeighbour();
                Container parent = getParent();
                // Nothing changes when the bar is not draggable, has no left neighbour, or its
                // parent uses another layout.
                if (!draggable || left == null || !(parent.getLayout() instanceof SplitLayout)) {
                    return;
                }
                ((SplitLayout) parent.getLayout()).setWidth(left, startWidth + event.getXOnScreen() - startX);
                parent.revalidate();
                parent.repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private Component leftNeighbour() {
        Container parent = getParent();
        if (parent == null) {
            return null;
        }
        Component[] children = parent.getComponents();
        // The loop starts at 1, so a bar that is the first child gets null.
        for (int i = 1; i < children.length; ++i) {
            if (children[i] == this) {
                return children[i - 1];
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    public Dimension getPreferredSize() {
        return new Dimension(5, 10);
    }

    /** {@inheritDoc} */
    protected void paintComponent(Graphics g) {
        g.setColor(Color.lightGray);
        g.fill3DRect(0, 0, getWidth(), getHeight(), true);
    }
}
