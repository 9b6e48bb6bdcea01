package com.evrinex.mapguide;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out side by side, full height: each takes the width given as its Integer
 * constraint (or its preferred width), the last one takes the rest. {@link SplitterBar}s go
 * between them and change the widths when dragged.
 */
public class SplitLayout implements LayoutManager2 {
    private final int gap;
    private final Map<Component, Integer> widths = new HashMap<Component, Integer>();

    /**
     * Make the layout.
     *
     * @param gap the space between components, in pixels
     */
    public SplitLayout(int gap) {
        this.gap = gap;
    }

    /**
     * Change a component's width.
     *
     * @param component the component
     * @param width     its new width
     */
    public void setWidth(Component component, int width) {
        widths.put(component, Integer.valueOf(Math.max(0, width)));
    }

    private int widthOf(Component component) {
        Integer width = widths.get(component);
        return width != null ? width.intValue() : component.getPreferredSize().width;
    }

    /** {@inheritDoc} */
    public void addLayoutComponent(Component component, Object constraints) {
        if (constraints instanceof Integer) {
            widths.put(component, (Integer) constraints);
        }
    }

    /** {@inheritDoc} */
    public void addLayoutComponent(String name, Component component) {
    }

    /** {@inheritDoc} */
    public void removeLayoutComponent(Component component) {
        widths.remove(component);
    }

    /** {@inheritDoc} */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int x = insets.left;
            int right = parent.getWidth() - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;
            int count = parent.getComponentCount();
            for (int i = 0; i < count; ++i) {
                Component component = parent.getComponent(i);
                int width = i == count - 1 ? right - x : Math.min(widthOf(component), Math.max(0, right - x));
                component.setBounds(x, insets.top, Math.max(0, width), height);
                x += width + gap;
            }
        }
    }

    /** {@inheritDoc} */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component component : parent.getComponents()) {
            width += widthOf(component) + gap;
            height = Math.max(height, component.getPreferredSize().height);
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    /** {@inheritDoc} */
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    /** {@inheritDoc} */
    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** {@inheritDoc} */
    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    /** {@inheritDoc} */
    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    /** {@inheritDoc} */
    public void invalidateLayout(Container parent) {
    }
}
