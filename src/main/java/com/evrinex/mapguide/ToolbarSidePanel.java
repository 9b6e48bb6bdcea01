package com.evrinex.mapguide;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The toolbar's right end: the product name, shown in the host's status line on hover.
 */
public class ToolbarSidePanel extends JPanel {
    private final JLabel label = new JLabel(TextConstants.NAME);

    /**
     * Make the side panel of the given viewer's toolbar.
     *
     * @param panel the viewer
     */
    public ToolbarSidePanel(final MapViewerPanel panel) {
        super(new BorderLayout());
        setOpaque(false);
        add(label, BorderLayout.CENTER);
        label.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent event) {
                panel.showStatus(TextConstants.NAME);
            }

            public void mouseExited(MouseEvent event) {
                panel.showStatus("");
            }
        });
    }

    /**
     * Size the panel for the big or the normal toolbar.
     *
     * @param big true for the big toolbar
     */
    public void setBig(boolean big) {
        Font font = label.getFont();
        label.setFont(font.deriveFont(big ? Font.BOLD : Font.PLAIN, big ? 16f : 12f));
        revalidate();
    }
}
