package com.evrinex.mapguide;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bar at the bottom of the viewer: a status row (label, status text, and optionally the time
 * of the last status and a link) and below it a footer line.
 */
public class StatusFooter extends JPanel {
    private final JPanel statusRow = new JPanel(new BorderLayout(4, 0));
    private final JLabel label = new JLabel();
    private final JLabel status = new JLabel(" ");
    private final JLabel time;
    private final JLabel link;
    private final JLabel footer = new JLabel(" ");

    /**
     * Make the footer.
     *
     * @param timer true to show when the status last changed
     * @param link  true to show the link
     */
    public StatusFooter(boolean timer, boolean link) {
        super(new BorderLayout());
        this.time = timer ? new JLabel() : null;
        this.link = link ? new JLabel() : null;
        JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        if (this.time != null) {
            east.add(this.time);
        }
        if (this.link != null) {
            east.add(this.link);
        }
        statusRow.add(label, BorderLayout.WEST);
        statusRow.add(status, BorderLayout.CENTER);
        statusRow.add(east, BorderLayout.EAST);
        add(statusRow, BorderLayout.NORTH);
        add(footer, BorderLayout.SOUTH);
    }

    /**
     * Set the status text.
     *
     * @param text the text
     */
    public void setStatusText(String text) {
        status.setText(text == null || text.length() == 0 ? " " : text);
        if (time != null) {
            time.setText(new SimpleDateFormat(Messages.text("HH:mm:ss")).format(new Date()));
        }
    }

    /**
     * Set the label before the status text.
     *
     * @param text the label
     */
    public void setLabel(String text) {
        label.setText(text);
    }

    /**
     * Set the link shown at the right (if the footer shows links).
     *
     * @param url the link
     */
    public void setLink(String url) {
        if (link != null) {
            link.setText(url);
        }
    }

    /**
     * Set the footer line's text.
     *
     * @param text the text
     */
    public void setFooterText(String text) {
        footer.setText(text == null || text.length() == 0 ? " " : text);
    }

    /**
     * Show or hide the footer line.
     *
     * @param visible true to show it
     */
    public void setFooterVisible(boolean visible) {
        footer.setVisible(visible);
    }

    /**
     * Show or hide the status row.
     *
     * @param visible true to show it
     */
    public void setToolbarVisible(boolean visible) {
        statusRow.setVisible(visible);
    }
}
