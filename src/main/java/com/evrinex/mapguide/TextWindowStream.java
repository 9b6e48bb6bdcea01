package com.evrinex.mapguide;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A stream whose text is shown in a window when the stream is closed
 * (on a headless JVM the text goes to System.out).
 */
public class TextWindowStream extends PrintStream {
    private final ByteArrayOutputStream buffer;
    private final Frame owner;
    private final String title;
    private boolean closed;

    private TextWindowStream(ByteArrayOutputStream buffer, Frame owner, String title) {
        super(buffer, true);
        this.buffer = buffer;
        this.owner = owner;
        this.title = title;
    }

    /**
     * Open a stream for a window.
     *
     * @param owner the owner frame
     * @param title the window's title
     * @return the stream
     */
    public static TextWindowStream open(Frame owner, String title) {
        return new TextWindowStream(new ByteArrayOutputStream(), owner, title);
    }

    /**
     * Close the stream and show the text printed to it.
     */
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        super.close();
        String text = buffer.toString();
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println(text);
            return;
        }
        JDialog window = new JDialog(owner, title, false);
        JTextArea area = new JTextArea(text, 25, 80);
        area.setEditable(false);
        window.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        window.pack();
        window.setLocationRelativeTo(owner);
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        window.setVisible(true);
    }
}
