package com.evrinex.mapguide;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A toolbar button showing an image. A push button fires when clicked; a toggle button flips
 * {@link #pressed} and then fires. A pressed button is drawn sunken, a disabled one flat and faded.
 */
public class ToolButton extends JComponent {
    /** True while the button shows pressed (a toggle's state, or the active mode). */
    public boolean pressed;
    private final boolean push;
    private boolean armed;
    private Image image;

    /**
     * Make a button.
     *
     * @param push true for a push button, false for a toggle button
     */
    public ToolButton(boolean push) {
        this.push = push;
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                armed = isEnabled();
                repaint();
            }

            public void mouseReleased(MouseEvent event) {
                boolean fire = armed && isEnabled() && contains(event.getPoint());
                armed = false;
                repaint();
                if (fire) {
                    click();
                }
            }
        });
    }

    /**
     * Set the button's image.
     *
     * @param image the image
     */
    public void setImage(Image image) {
        this.image = image;
        revalidate();
        repaint();
    }

    /**
     * Add a listener told when the button is clicked.
     *
     * @param listener the listener
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    private void click() {
        if (!push) {
            pressed = !pressed;
        }
        ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(action);
        }
    }

    /** {@inheritDoc} */
    public Dimension getPreferredSize() {
        int size = image == null ? 16 : Math.max(image.getWidth(null), image.getHeight(null));
        return new Dimension(size + 9, size + 9);
    }

    /** {@inheritDoc} */
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        boolean down = pressed || armed;
        g.setColor(getParent() != null ? getParent().getBackground() : Color.lightGray);
        g.fillRect(0, 0, w, h);
        if (!isEnabled() && !down) {
            g.setColor(Color.gray);
            g.drawRect(2, 2, w - 5, h - 5);
        } else {
            g.setColor(down ? Color.gray : Color.white);
            g.drawLine(0, 0, w - 1, 0);
            g.drawLine(0, 0, 0, h - 1);
            g.setColor(down ? Color.white : Color.gray);
            g.drawLine(w - 1, 0, w - 1, h - 1);
            g.drawLine(0, h - 1, w - 1, h - 1);
        }
        if (image == null) {
            return;
        }
        int offset = down ? 1 : 0;
        int x = (w - image.getWidth(null)) / 2 + offset;
        int y = (h - image.getHeight(null)) / 2 + offset;
        Graphics2D g2 = (Graphics2D) g.create();
        if (!isEnabled()) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
        }
        g2.drawImage(image, x, y, this);
        g2.dispose();
    }
}
