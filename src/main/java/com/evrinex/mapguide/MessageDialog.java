package com.evrinex.mapguide;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * A modal message box (on a headless JVM the message goes to System.err).
 */
public final class MessageDialog {
    private MessageDialog() {
    }

    /**
     * Show a message and wait until the user closes it.
     *
     * @param owner   the owner frame
     * @param title   the title
     * @param message the message
     */
    public static void show(Frame owner, String title, String message) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + Messages.text(": ") + message);
            return;
        }
        JOptionPane.showMessageDialog(owner, message, title, JOptionPane.PLAIN_MESSAGE);
    }
}
