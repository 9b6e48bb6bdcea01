/*
 * Hosts a map viewer as a Swing panel: it reads its start-up parameters, builds the toolbar, map
 * area and status footer, and then loads a map document into the map view. initialize runs the
 * steps in a fixed order. First it sets up storage and a stored key, then readParameters and
 * parseUrl turn the document url's query into display flags, link targets and a rebuilt document
 * url, and only then are the layout and key navigation built and loadDocument is called. Later
 * loads go through loadLink, loadUrl and reloadDocument, which reuse the same parseUrl and
 * loadDocument path. Text output goes either to a browser target, by way of a temporary file, or
 * to a text window, depending on whether errorTarget is empty.
 */
package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapContext;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.swing.JPanel;

import netscape.security.PrivilegeManager;

/**
 * This panel is the top-level container for all of the map viewer components
 */
public class MapViewerPanel extends JPanel {
    /**
     * Width used for the layers view when LAYERSVIEWWIDTH cannot be parsed; it is also the initial
     * value of layersViewWidth.
     */
    public static int defaultWidth = 150;
    /**
     * Autolink delay used when AUTOLINKDELAY cannot be parsed; it is also the initial value of
     * autolinkDelay.
     */
    public static int defaultDelay = 20;
    public static int toolbarMode = 1;
    public static int toolbarBig = 2;
    /**
     * Url of the current document. setDocumentUrl replaces it, and restoreDocumentUrl rolls it
     * back after a failed parse or load; it also serves as the base for relative urls in loadUrl.
     */
    public URL documentUrl = null;
    /**
     * External form of the url that was current before the last setDocumentUrl call;
     * restoreDocumentUrl rebuilds documentUrl from it.
     */
    public String lastUrlText = null;
    public String defaultTarget = Messages.text("");
    /**
     * Besides naming a target, this decides where text output goes: when it is non-empty,
     * writeText, showHtml and loadFromStream send output to the browser, and otherwise they open a
     * text window.
     */
    public String errorTarget = Messages.text("");
    public String autolinkTarget = Messages.text("");
    public String reportTarget = Messages.text("");
    public String objectLinkTarget = Messages.text("");
    public String urlListTarget = Messages.text("");
    /**
     * Stored from the AUTOLINKLAYERS query key and read nowhere in this class.
     */
    public String autolinkLayers = Messages.text("");
    public int autolinkDelay = MapViewerPanel.defaultDelay;
    // bits: 1 toolbar, 2 big toolbar, 4 status bar, 8 layers view, 0x10 url list
    public int displayFlags = 13;
    /**
     * Set from the SELOBJS key during the first parse only, and handed out once by
     * takeSelectedObjects.
     */
    public String selectedObjects;
    public int layersViewWidth = MapViewerPanel.defaultWidth;
    /**
     * Value of the BSCRC key, or 0 if it does not parse; setupMapArea checks it against the
     * document url with isSameScale.
     */
    public int benchmarkCrc = 0;
    /**
     * Position query built by parseUrl from LAT, LON and SCALE, or from LAT, LON, WIDTH and UNITS;
     * it is null when those keys are incomplete.
     */
    public String queryString;
    /**
     * The query keys that parseUrl does not consume, joined by appendParam and added back onto the
     * document url path; it can be null when no key was passed through.
     */
    public String paramsText;
    public MapState mapState = new MapState();
    public Panel centerPanel;
    public Toolbar toolbarPanel;
    public ButtonStrip buttonStrip;
    public TooltipManager tooltips;
    /**
     * Cleared by disableToolbar; nothing in this class sets it back.
     */
    public boolean idle = true;
    public ToolButton homeButton;
    public ToolButton backButton;
    public ToolButton forwardButton;
    public ToolButton refreshButton;
    public ToolButton stopButton;
    public ToolButton printButton;
    public ToolButton reloadButton;
    public ToolButton overviewButton;
    public ToolButton helpButton;
    public ToolButton leftButton;
    public ToolButton centerButton;
    public ToolButton rightButton;
    public ToolButton zoomButton;
    public ToolButton linkButton;
    public JPanel mapHolderPanel;
    public ChangeNotifier overviewPanel;
    public MapBorderPanel mapContainer;
    public MapView mapView;
    public StatusFooter footerBar;
    public String bottomPanelTitle = Messages.text("Bottom Panel");
    public MGMapContext mapContext = null;
    public Session session = null;
    public boolean benchmarking = false;
    /**
     * For each source nibble index, gives the destination position used by scrambleKey; each value
     * from 0 to 15 appears exactly once, so no nibble is lost or doubled.
     */
    public int[] crcShuffleTable = new int[]{14, 3, 9, 7, 11, 8, 2, 4,
                                             15, 6, 10, 1, 0, 12, 5, 13};
    /**
     * Entry i selects nibble i counted from the most significant end, so entry 0 masks the top
     * four bits and entry 15 masks the bottom four.
     */
    public long[] crcMaskTable = new long[]{0xF000000000000000L, 0x0F00000000000000L,
                                            0x00F0000000000000L, 0x000F000000000000L,
                                            0x0000F00000000000L, 0x00000F0000000000L,
                                            0x000000F000000000L, 0x0000000F00000000L,
                                            0x00000000F0000000L, 0x000000000F000000L,
                                            0x0000000000F00000L, 0x00000000000F0000L,
                                            0x000000000000F000L, 0x0000000000000F00L,
                                            0x00000000000000F0L, 0x000000000000000FL};

    /**
     * Tell if the map viewer is busy loading or drawing
     *
     * @return true while the map viewer is busy
     */
    public synchronized boolean isMapBusy() {
        // Synchronized on the panel, the same monitor refreshToolbar uses; mapView must already
        // exist, which means setupLayout has run.
        return mapView.isBusy();
    }

    /**
     * Construct the panel
     */
    public MapViewerPanel() {
        // Gives the shared map state a back reference to this panel before anything else uses it.
        mapState.panel = this;
        // Without full access, it asks the Netscape privilege manager for a privilege.
        // Class.forName runs first, so on runtimes without that class the ClassNotFoundException
        // is caught before enablePrivilege is reached.
        if (!Platform.hasFullAccess()) {
            try {
                Class.forName(Messages.text("netscape.security.PrivilegeManager"));
                PrivilegeManager.enablePrivilege(Messages.text("Netcaster"));
            }
            catch (ClassNotFoundException e) {
                ;
            }
        }
    }

    /**
     * Construct the panel for general applet usage
     *
     * @param context the applet context
     */
    public MapViewerPanel(MGMapContext context) {
        // Delegates the common set-up to the no-argument constructor and then keeps the context
        // that the showDocument, showStatus, getParameter and getDocumentBase calls forward to.
        this();
        this.mapContext = context;
    }

    /**
     * Show the given url in the given target
     *
     * @param url    the document to show
     * @param target the target window
     */
    public void showDocument(URL url, String target) {
        // Does nothing without a map context, so documents written by writeData are silently not
        // shown in that case.
        if (this.mapContext != null) {
            this.mapContext.showDocument(url, target);
        }
    }

    /**
     * Set the text for the status bar
     *
     * @param text the status text
     */
    public void showStatus(String text) {
        if (this.mapContext != null) {
            this.mapContext.showStatus(text);
        }
    }

    /**
     * Get the named parameter's value
     *
     * @param name the parameter name
     * @return parameter value
     */
    public String getParameter(String name) {
        // Returns null without a map context; readParameters and loadDocument treat null the same
        // as a missing parameter.
        if (this.mapContext != null) {
            return this.mapContext.getParameter(name);
        }
        return null;
    }

    /**
     * Return the document base url
     *
     * @return the url
     */
    public URL getDocumentBase() {
        if (this.mapContext != null) {
            return this.mapContext.getDocumentBase();
        }
        return null;
    }

    /**
     * Initialize the panel
     */
    public void initialize() {
        // Sets the message locale before any Messages lookup in the steps below.
        Messages.setLocale(this.getLocale());
        if (!Platform.hasFullAccess()) {
            try {
                Class.forName(Messages.text("netscape.security.PrivilegeManager"));
                PrivilegeManager.enablePrivilege(Messages.text("Netcaster"));
            }
            catch (ClassNotFoundException e) {
                ;
            }
        }
        // The session, the key storage and the icons are prepared before readParameters, because
        // setupToolbar and setupFooter read icons and Session values.
        this.session = new Session();
        this.initStorage();
        Icons.load();
        // Layout, key navigation and document loading run only when the start-up url parsed. Key
        // navigation comes after the layout because it attaches listeners only to the components
        // that exist at that moment.
        if (this.readParameters()) {
            this.setupLayout();
            this.addKeyNavigation();
            this.loadDocument();
        }
    }

    /**
     * Tell if a flag is set
     *
     * @param flag the flag bits to test
     * @return true if the flag is set
     */
    public boolean hasFlag(int flag) {
        // Tests the bits returned by Session.flags(), not displayFlags.
        return (Session.flags() & flag) != 0;
    }

    /**
     * Initialize file storage and the stored key
     */
    private void initStorage() {
        // The home directory starts empty, so if user.home cannot be read the later steps work on
        // an empty path.
        String home = "";
        try {
            home = System.getProperty(Messages.text("user.home"));
        }
        catch (SecurityException e) {
            // On platform vendor 3 a denied read is retried once after asserting the property
            // permission; on other vendors the home path stays empty.
            if (Platform.vendor == 3) {
                try {
                    Class.forName(Messages.text("com.ms.security.PolicyEngine"));
                    Class.forName(Messages.text("com.ms.security.PermissionID"));
                    PolicyEngine.assertPermission(PermissionID.PROPERTY);
                }
                catch (ClassNotFoundException e1) {
                    ;
                }
                try {
                    home = System.getProperty(Messages.text("user.home"));
                }
                catch (SecurityException e1) {
                    ;
                }
            }
        }
        // The storage directory depends on the platform pair: on system 4 with vendor 3,
        // UserHome.find may replace it; on system 4 with vendor 4, it is cut back to the parent of
        // home; on all others it gets company, product and version subdirectories.
        if (Platform.system == 4 && Platform.vendor == 3) {
            String userHome = UserHome.find();
            if (userHome != null) {
                home = userHome;
            }
        } else if (Platform.system == 4 && Platform.vendor == 4) {
            // Cuts at the last file separator, so a home of C:\a\b becomes C:\a; if no separator
            // is found, the path is left unchanged.
            int lastSeparator = home.lastIndexOf(System.getProperty(Messages.text("file.separator"), Messages.text("\\")));
            if (lastSeparator != -1) {
                home = home.substring(0, lastSeparator);
            }
        } else {
            // With a home of /home/u this gives /home/u, then File.separator, then the dot text
            // followed by the company, then the product, then the version, each joined by
            // File.separator.
            home = new StringBuffer().append(home).append(File.separator).append(Messages.text(".")).append(Install.company).append(File.separator)
                    .append(Install.product).append(File.separator).append(Install.version).toString();
        }
        try {
            if (Platform.vendor == 3) {
                try {
                    Class.forName(Messages.text("com.ms.security.PolicyEngine"));
                    Class.forName(Messages.text("com.ms.security.PermissionID"));
                    PolicyEngine.assertPermission(PermissionID.FILEIO);
                }
                catch (ClassNotFoundException e) {
                    ;
                }
            }
            // mkdirs creates any missing parent directories; its result is not checked, so a
            // failure shows up as an exception when the key file is opened.
            File directory = new File(home);
            directory.mkdirs();
            File keyFile = new File(directory, Messages.text("pord.wed"));
            // The file holds the raw eight-byte key, while Install.key gets the scrambled form. A
            // file shorter than eight bytes makes readLong throw EOFException, which leads to the
            // zero key below.
            if (keyFile.exists()) {
                DataInputStream input = new DataInputStream(new FileInputStream(keyFile));
                long storedKey = input.readLong();
                input.close();
                Install.key = this.scrambleKey(storedKey);
            } else {
                // A fresh random key is scrambled for use and stored unscrambled, so the next
                // start reads it back and scrambles it the same way.
                long newKey = new SecureRandom().nextLong();
                Install.key = this.scrambleKey(newKey);
                DataOutputStream output = new DataOutputStream(new FileOutputStream(keyFile));
                output.writeLong(newKey);
                output.close();
            }
        }
        catch (Throwable e) {
            // Any failure during directory creation, reading or writing leaves the key at zero.
            Install.key = 0L;
            if (Debug.enabled) {
                Debug.log(new StringBuffer().append(Messages.text("loadOrCreateUI: caught: ")).append(e).toString());
                e.printStackTrace(Debug.stream());
            }
        }
    }

    /**
     * Scramble the given key by moving each of its sixteen nibbles to a new place.
     *
     * @param key the key to scramble
     * @return the scrambled key
     */
    private long scrambleKey(long key) {
        // ORs together the sixteen relocated nibbles. Because the shuffle table is a permutation,
        // every one of the 64 input bits ends up in exactly one output position.
        long result = 0L;
        for (int nibble = 0; nibble <= 15; ++nibble) {
            result |= this.shiftBits(key, nibble, 15 - this.crcShuffleTable[nibble]);
        }
        return result;
    }

    /**
     * Move one nibble of the given key to the target nibble position.
     *
     * @param key    the key
     * @param nibble the nibble to take
     * @param target the position to move it to
     * @return the moved nibble
     */
    private long shiftBits(long key, int nibble, int target) {
        // Masks nibble "nibble", shifts it down to the lowest four bits, and then shifts it up to
        // position "target", counted from the least significant end. For nibble 0, the mask keeps
        // the top four bits, the shift right by 60 brings them to the bottom, and the shift left
        // by 4*(15-14)=4 lands them in bits 4 to 7.
        return (key & this.crcMaskTable[nibble]) >>> 4 * (15 - nibble) << 4 * target;
    }

    /**
     * Execute load command for the given URL
     *
     * @param url the url to load
     * @return true if load was successful
     */
    public boolean loadUrl(String url) {
        // Parses with reload set, so relative urls resolve against the current document and
        // display keys are passed through; the document loads only when parsing succeeded.
        return this.parseUrl(this.documentUrl, url, true) && this.loadDocument();
    }

    /**
     * Reload the map view's current url as a new document.
     */
    public void reloadDocument() {
        // Sends the map view's current url back through parseUrl, so the document is rebuilt from
        // scratch rather than just redrawn.
        String url = this.mapView.currentUrl();
        if (this.parseUrl(this.documentUrl, url, true)) {
            this.loadDocument();
        }
    }

    public boolean loadFromStream(ReportSource source) {
        // The reader fills result with the title in slot 0 and the text in slot 1. The boolean
        // tells it which output path, browser or window, the text is meant for.
        ReportReader reader = new ReportReader(source);
        if (this.errorTarget.length() > 0) {
            String[] result = new String[2];
            // When the read fails, nothing is shown and false is returned.
            if (reader.read(result, true)) {
                this.writeText(result[0], result[1]);
                return true;
            }
        } else {
            String[] result = new String[2];
            if (reader.read(result, false)) {
                this.printToWindow(result[0], result[1]);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the whole byte stream and decodes it with the platform default charset before routing
     * it through writeText; the content info is not used.
     */
    public void showData(String title, ContentInfo info, ByteStream data) {
        int length = data.length;
        byte[] bytes = new byte[length];
        data.read(0, bytes, 0, length);
        this.writeText(title, new String(bytes));
    }

    public void showHtml(String title, String body) {
        // The body is wrapped in html and body tags only when it goes to a browser target; a text
        // window gets it as is.
        if (this.errorTarget.length() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(Messages.text("<html><body>"));
            buffer.append(body);
            buffer.append(Messages.text("</body></html>"));
            this.writeText(title, buffer.toString());
        } else {
            this.printToWindow(title, body);
        }
    }

    private void printToWindow(String title, String text) {
        // Each call opens a new text window owned by the enclosing frame, or by a new frame when
        // there is none.
        TextWindowStream stream = TextWindowStream.open(this.getOwnerFrame(), title);
        stream.print(text);
        stream.close();
    }

    private void writeText(String title, String text) {
        // Tries the browser target first. Any failure in writeData, including a missing temporary
        // file, falls through to the text window below, so output is never dropped on that path.
        String target = this.errorTarget;
        if (target.length() > 0) {
            try {
                this.writeData(text.getBytes(), target);
                return;
            }
            catch (Throwable e) {
                ;
            }
        }
        TextWindowStream stream = TextWindowStream.open(this.getOwnerFrame(), title);
        stream.print(text);
        stream.close();
    }

    public void writeData(byte[] data, String target) throws Throwable {
        // Throws when TempFiles cannot supply a file, and writeText then falls back to the window.
        File file = TempFiles.instance().newFile();
        if (file == null) throw new IOException(Messages.text("No temporary file"));
        // Tries the Microsoft policy engine first, then the Netscape privilege manager. The
        // Netscape privilege is requested only when the Microsoft class is missing and the
        // platform lacks full access.
        try {
            Class.forName(Messages.text("com.ms.security.PolicyEngine"));
            PolicyEngine.assertPermission(PermissionID.FILEIO);
        }
        catch (ClassNotFoundException e) {
            if (!Platform.hasFullAccess()) {
                try {
                    Class.forName(Messages.text("netscape.security.PrivilegeManager"));
                    PrivilegeManager.enablePrivilege(Messages.text("UniversalFileWrite"));
                } catch (ClassNotFoundException e1) {
                    if (Debug.enabled) {
                        Debug.log(Messages.text("cnfe2 in showData()"));
                    }
                }
            }
        }
        // The stream is closed in finally, so a failed write does not leave the file open.
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(data);
        }
        finally {
            stream.close();
        }
        System.out.println(new StringBuffer().append(Messages.text("AbsolutePath = ")).append(file.getAbsolutePath()).toString());
        // Builds a file url from the absolute path and asks the applet context to show it in the
        // given target, which does nothing without a context.
        URL url = new URL(new StringBuffer().append(Messages.text("file:////")).append(file.getAbsolutePath()).toString());
        System.out.println(new StringBuffer().append(Messages.text("URL = ")).append(url).toString());
        showDocument(url, target);
    }

    /**
     * Load the given link
     *
     * @param link the link to follow
     * @return true if the link was loaded
     */
    public boolean loadLink(Link link) {
        String url = link.url;
        String anchor = link.anchor;
        boolean loaded = true;
        // The same url, compared without regard to case and only if TextUtil allows reuse, is not
        // reloaded: the view just jumps to the anchor, or to its start when there is no anchor.
        if (this.documentUrl != null && url.equalsIgnoreCase(this.documentUrl.toString()) && TextUtil.canReuse(url)) {
            if (anchor != null) {
                this.mapView.showAnchor(anchor);
            } else {
                this.mapView.showStart();
            }
        } else {
            // Before a real load, it puts the view in wait mode with a wait cursor and drops any
            // queued requests so they do not run against the new document.
            if (this.mapView != null) {
                this.mapView.setMode(this.mapView.waitMode);
                this.mapView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                RequestQueue requests = this.mapView.requests();
                if (requests.size() > 0) {
                    requests.clear();
                }
            }
            // The anchor text is appended to the url unchanged, so any separator it needs must
            // already be part of it.
            if (anchor == null) {
                loaded = this.loadUrl(url);
            } else {
                loaded = this.loadUrl(new StringBuffer().append(url).append(anchor).toString());
            }
            // After a failed load the view is updated, so it leaves the wait state it was put in
            // above.
            if (!loaded) {
                this.mapView.update();
            }
        }
        return loaded;
    }

    /**
     * Set the status line text
     *
     * @param text the status text
     */
    public void setStatusText(String text) {
        // footerBar is null when the status bar flag is off, and then these footer setters do
        // nothing.
        if (this.footerBar == null) {
            return;
        }
        this.footerBar.setStatusText(text);
    }

    /**
     * Clear the status line text
     */
    public void clearStatusText() {
        this.setStatusText("");
    }

    /**
     * Set the status message
     *
     * @param text the message
     */
    public void setStatusMessage(String text) {
        // Goes to the applet context's status line, not to the footer bar.
        this.showStatus(text);
    }

    /**
     * Show the footer bar
     *
     * @param visible true to show it
     */
    public void setFooterVisible(boolean visible) {
        // Delegates to the footer bar and validates it, so the footer's layout reflects the change
        // at once.
        if (this.footerBar == null) {
            return;
        }
        this.footerBar.setFooterVisible(visible);
        this.footerBar.validate();
    }

    /**
     * Set the footer text
     *
     * @param text the footer text
     */
    public void setFooterText(String text) {
        if (this.footerBar == null) {
            return;
        }
        this.footerBar.setFooterText(text);
    }

    /**
     * Show the toolbar
     *
     * @param visible true to show it
     */
    public void setToolbarVisible(boolean visible) {
        // Works through the footer bar rather than toolbarPanel, so it has no effect when the
        // status bar is off.
        if (this.footerBar == null) {
            return;
        }
        this.footerBar.setToolbarVisible(visible);
        this.footerBar.validate();
    }

    /**
     * Set the footer link url
     *
     * @param link the link
     */
    public void setFooterLink(String link) {
        if (this.footerBar == null) {
            return;
        }
        this.footerBar.setLink(link);
    }

    /**
     * Set the footer label text
     *
     * @param label the label
     */
    public void setFooterLabel(String label) {
        if (this.footerBar == null) {
            return;
        }
        this.footerBar.setLabel(label);
    }

    /**
     * Open a print stream for use by printing methods
     *
     * @param name  not used
     * @param title the window title
     * @return stream
     */
    public PrintStream openPrintStream(String name, String title) {
        // The name argument is ignored; each call opens a separate text window.
        return TextWindowStream.open(this.getOwnerFrame(), title);
    }

    /**
     * Look up the target for the given link type
     *
     * @param type the link type
     * @return the target, or null for types that have none
     */
    public String targetFor(LinkType type) {
        String target = "";
        String fallback = "";
        // Map, layer, zoom, pan, select and script links have no target and get null. Every other
        // type goes through the lookup below.
        if (type != LinkType.MAP && type != LinkType.LAYER && type != LinkType.ZOOM && type != LinkType.PAN
                && type != LinkType.SELECT && type != LinkType.SCRIPT) {
            if (type == LinkType.REPORT) {
                target = this.reportTarget;
                fallback = Messages.text("Report");
            }
            if (type == LinkType.OBJECT_LINK) {
                target = this.objectLinkTarget;
                fallback = Messages.text("ObjectLink");
            }
            if (type == LinkType.ERROR) {
                target = this.errorTarget;
                fallback = Messages.text("Error");
            }
            if (type == LinkType.AUTOLINK) {
                target = this.autolinkTarget;
                fallback = Messages.text("Autolink");
            }
            if (type == LinkType.LINK_LIST) {
                target = this.urlListTarget;
                fallback = Messages.text("LinkList");
            }
            // Falls back from the type's own target to defaultTarget and then to the type's
            // fallback name. For example, a report link with an empty reportTarget and an empty
            // defaultTarget gets the Report name. A type not matched above keeps an empty
            // fallback.
            if (target.length() == 0) {
                target = this.defaultTarget;
                if (target.length() == 0) {
                    target = fallback;
                }
            }
            return target;
        }
        return null;
    }

    /**
     * Display the given error message
     *
     * @param message the message
     */
    public void showError(String message) {
        MessageDialog.show(this.getOwnerFrame(), Messages.errorTitle, message);
    }

    /**
     * Get the top-level frame for the component
     *
     * @return the frame
     */
    public Frame getOwnerFrame() {
        // Climbs the parent chain until it finds a Frame.
        Component component = this;
        do {
            component = component.getParent();
        } while (component != null && !(component instanceof Frame));
        if (component == null) {
            // With no Frame ancestor, a new unshown Frame is created on each call, so callers
            // should not rely on getting the same frame twice.
            component = new Frame();
        }
        return (Frame) component;
    }


    /**
     * Set the default target for all links
     *
     * @param target the target
     */
    public void storeDefaultTarget(String target) {
        // Null is stored as the empty-text message value, so the length checks in targetFor and
        // writeText never see null.
        if (target != null) {
            this.defaultTarget = target;
        } else {
            this.defaultTarget = Messages.text("");
        }
    }


    /**
     * Set the target for error links
     *
     * @param target the target
     */
    public void storeErrorTarget(String target) {
        if (target != null) {
            this.errorTarget = target;
        } else {
            this.errorTarget = Messages.text("");
        }
    }


    /**
     * Set the target for autolink links
     *
     * @param target the target
     */
    public void setAutolinkTarget(String target) {
        if (target != null) {
            this.autolinkTarget = target;
        } else {
            this.autolinkTarget = Messages.text("");
        }
    }


    /**
     * Set the target for the url list
     *
     * @param target the target
     */
    public void storeUrlListTarget(String target) {
        if (target != null) {
            this.urlListTarget = target;
        } else {
            this.urlListTarget = Messages.text("");
        }
    }


    /**
     * Set the target for the report window
     *
     * @param target the target
     */
    public void storeReportTarget(String target) {
        if (target != null) {
            this.reportTarget = target;
        } else {
            this.reportTarget = Messages.text("");
        }
    }


    /**
     * Set the target for object links
     *
     * @param target the target
     */
    public void storeObjectLinkTarget(String target) {
        if (target != null) {
            this.objectLinkTarget = target;
        } else {
            this.objectLinkTarget = Messages.text("");
        }
    }

    /**
     * Set the delay time between autolink timer events
     *
     * @param delay the delay, ignored when negative
     */
    public void setAutolinkDelay(int delay) {
        // Zero is accepted; only negative values are ignored.
        if (delay < 0) {
            return;
        }
        this.autolinkDelay = delay;
    }

    /**
     * Get the center of the map, converted by the current document
     *
     * @return the hit structure containing "x" and "y"
     */
    public Hit getMapCenter() {
        // Takes the viewport center in view coordinates, converts it through the current document,
        // and writes the map coordinates back into the same Hit before returning it.
        Hit center = this.mapView.viewport().center();
        double[] converted = this.mapView.document().toMapCoordinates(center.x, center.y);
        center.x = converted[0];
        center.y = converted[1];
        return center;
    }

    /**
     * Read and process the parameters passed to the applet
     *
     * @return true if the viewer should run more initialization
     */
    private boolean readParameters() {
        // Benchmarking is on only for the value YES, in any letter case.
        String benchmarkValue = getParameter(Messages.text("benchmarking"));
        this.benchmarking = benchmarkValue != null && benchmarkValue.equalsIgnoreCase(Messages.text("YES"));
        String mwfUrl = null;
        // The document url comes from mwfUrl, or from mwfFilename when mwfUrl is missing or empty.
        // If both are absent, parseUrl returns true with no url, and loadDocument later returns
        // false because documentUrl is still null.
        if (mwfUrl == null || mwfUrl.length() == 0) {
            mwfUrl = getParameter(Messages.text("mwfUrl"));
        }
        if (mwfUrl == null || mwfUrl.length() == 0) {
            mwfUrl = getParameter(Messages.text("mwfFilename"));
        }
        // Parses with reload false, so the display keys such as TOOLBAR and STATUSBAR are applied,
        // not just passed through.
        return this.parseUrl(getDocumentBase(), mwfUrl, false);
    }

    /**
     * Parse the URL for parameters
     *
     * @param base   the base url
     * @param url    the url text
     * @param reload true when loading from inside the viewer
     * @return true if the command should run
     */
    private boolean parseUrl(URL base, String url, boolean reload) {
        // An empty or null url returns true and changes nothing.
        if (url != null && url.length() != 0) {
            // The query starts after the first question mark or hash. For
            // city.mwf?LAT=1&LON=2&SCALE=5000 the path is city.mwf and the query is
            // LAT=1&LON=2&SCALE=5000.
            int queryStart = TextUtil.indexOfAny(url, 0, Messages.text("?#"));
            String path;
            if (queryStart != -1) {
                path = url.substring(0, queryStart);
                String query = url.substring(queryStart + 1);
                String lat = null;
                String lon = null;
                String scale = null;
                String width = null;
                String units = null;
                String params = null;
                boolean widthSet = false;
                boolean scaleSet = false;
                boolean unitsSet = false;
                int pos = 0;
                int length = query.length();
                while (pos < length) {
                    // A key ends at an equals sign, a space, or a later question mark or hash. The
                    // value then runs to the next ampersand, question mark or hash.
                    int keyEnd = TextUtil.indexOfAny(query, pos, Messages.text("= ?#"));
                    String rawKey;
                    if (keyEnd == -1) {
                        rawKey = query.substring(pos);
                        pos = length;
                    } else {
                        rawKey = query.substring(pos, keyEnd);
                        pos = keyEnd + 1;
                    }
                    String value = Messages.text("");
                    String key;
                    try {
                        // Plus signs are decoded before percent sequences, so %2B stays a literal
                        // plus. A malformed percent sequence in the key or the value aborts the
                        // whole parse with an error, and documentUrl is left unchanged.
                        key = this.decodePercent(this.decodePlus(rawKey));
                        if (pos != -1) {
                            int valueEnd = TextUtil.indexOfAny(query, pos, Messages.text("&?#"));
                            String rawValue;
                            if (valueEnd == -1) {
                                rawValue = query.substring(pos);
                                pos = length;
                            } else {
                                rawValue = query.substring(pos, valueEnd);
                                pos = valueEnd + 1;
                            }
                            value = this.decodePercent(this.decodePlus(rawValue));
                        }
                    }
                    catch (NumberFormatException e) {
                        this.showError(TextUtil.format(Messages.readErrorMessage, path));
                        return false;
                    }
                    // The position keys are kept apart from the other keys and only used to build
                    // queryString after the loop; an empty value leaves them unset.
                    if (key.equalsIgnoreCase(Messages.text("LAT"))) {
                        if (!value.equalsIgnoreCase(Messages.text(""))) {
                            lat = new StringBuffer().append(Messages.text("LAT=")).append(value).toString();
                        }
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("LON"))) {
                        if (!value.equalsIgnoreCase(Messages.text(""))) {
                            lon = new StringBuffer().append(Messages.text("LON=")).append(value).toString();
                        }
                        continue;
                    }
                    // MAPSCALE always wins over SCALE, whatever their order. SCALE is ignored
                    // after MAPSCALE has been set, and MAPSCALE overwrites a SCALE seen earlier.
                    if (key.equalsIgnoreCase(Messages.text("MAPSCALE"))) {
                        if (!value.equalsIgnoreCase(Messages.text(""))) {
                            scale = new StringBuffer().append(Messages.text("SCALE=")).append(value).toString();
                            scaleSet = true;
                        }
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("SCALE"))) {
                        if (!scaleSet && !value.equalsIgnoreCase(Messages.text(""))) {
                            scale = new StringBuffer().append(Messages.text("SCALE=")).append(value).toString();
                        }
                        continue;
                    }
                    // The width and units keys follow the reverse rule: WIDTH and UNITS win over
                    // MAPWIDTH and MAPUNITS.
                    if (key.equalsIgnoreCase(Messages.text("MAPWIDTH"))) {
                        if (!widthSet && !value.equalsIgnoreCase(Messages.text(""))) {
                            width = new StringBuffer().append(Messages.text("WIDTH=")).append(value).toString();
                        }
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("WIDTH"))) {
                        if (!value.equalsIgnoreCase(Messages.text(""))) {
                            width = new StringBuffer().append(Messages.text("WIDTH=")).append(value).toString();
                            widthSet = true;
                        }
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("MAPUNITS"))) {
                        if (!unitsSet && !value.equalsIgnoreCase(Messages.text(""))) {
                            units = new StringBuffer().append(Messages.text("UNITS=")).append(value).toString();
                        }
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("UNITS"))) {
                        if (!value.equalsIgnoreCase(Messages.text(""))) {
                            units = new StringBuffer().append(Messages.text("UNITS=")).append(value).toString();
                            unitsSet = true;
                        }
                        continue;
                    }
                    // When reloading from inside the viewer, every remaining key except BSCRC is
                    // passed through unchanged, so display settings and targets set at start-up
                    // are not applied again.
                    if (reload) {
                        if (!key.equalsIgnoreCase(Messages.text("BSCRC"))) {
                            params = this.appendParam(params, key, value);
                        }
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("SELOBJS"))) {
                        this.selectedObjects = value;
                        continue;
                    }
                    // OFF clears the normal toolbar bit. BIG swaps it for the big toolbar bit, so
                    // the default 13 (1+4+8) becomes 14.
                    if (key.equalsIgnoreCase(Messages.text("TOOLBAR"))) {
                        if (value.equalsIgnoreCase(Messages.text("OFF"))) {
                            this.displayFlags &= ~1;
                        } else if (value.equalsIgnoreCase(Messages.text("BIG"))) {
                            this.displayFlags &= ~1;
                            this.displayFlags |= 2;
                        }
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("STATUSBAR"))) {
                        if (value.equalsIgnoreCase(Messages.text("OFF"))) {
                            this.displayFlags &= ~4;
                        }
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("URLLIST"))) {
                        // Any value other than ON turns the url list off.
                        if (value.equalsIgnoreCase(Messages.text("ON"))) {
                            this.displayFlags |= 0x10;
                        } else {
                            this.displayFlags &= ~0x10;
                        }
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    // An unparsable width falls back to 150. A width of 0 clears the layers view
                    // bit, so setupMapArea builds the layout without a splitter.
                    if (key.equalsIgnoreCase(Messages.text("LAYERSVIEWWIDTH"))) {
                        try {
                            this.layersViewWidth = Integer.parseInt(value);
                        }
                        catch (NumberFormatException e) {
                            this.layersViewWidth = MapViewerPanel.defaultWidth;
                        }
                        if (this.layersViewWidth == 0) {
                            this.displayFlags &= ~8;
                        }
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("DEFAULTTARGET"))) {
                        this.defaultTarget = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("OBJECTLINKTARGET"))) {
                        this.objectLinkTarget = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("ERRORTARGET"))) {
                        this.errorTarget = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("REPORTTARGET"))) {
                        this.reportTarget = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("URLLISTTARGET"))) {
                        this.urlListTarget = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("AUTOLINKLAYERS"))) {
                        this.autolinkLayers = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("AUTOLINKTARGET"))) {
                        this.autolinkTarget = value;
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    if (key.equalsIgnoreCase(Messages.text("AUTOLINKDELAY"))) {
                        try {
                            this.autolinkDelay = Integer.parseInt(value);
                        }
                        catch (NumberFormatException e) {
                            this.autolinkDelay = MapViewerPanel.defaultDelay;
                        }
                        params = this.appendParam(params, key, value);
                        continue;
                    }
                    // BSCRC is consumed here and never passed on in params, so it does not reach
                    // the document url.
                    if (key.equalsIgnoreCase(Messages.text("BSCRC"))) {
                        try {
                            this.benchmarkCrc = Integer.parseInt(value);
                            continue;
                        }
                        catch (NumberFormatException e) {
                            this.benchmarkCrc = 0;
                            continue;
                        }
                    }
                    // Unknown keys are kept, decoded, in params. appendParam does not encode them
                    // again.
                    params = this.appendParam(params, key, value);
                }
                // LAT, LON and SCALE together give ?LAT=1&LON=2&SCALE=5000. Without a scale, LAT,
                // LON and WIDTH are used with units defaulting to metres. Any other combination
                // gives no position query.
                if (lat != null && lon != null && scale != null) {
                    this.queryString = new StringBuffer().append(Messages.text("?")).append(lat).append(Messages.text("&")).append(lon)
                            .append(Messages.text("&")).append(scale).toString();
                } else if (lat != null && lon != null && width != null) {
                    if (units == null) {
                        units = Messages.text("UNITS=m");
                    }
                    this.queryString = new StringBuffer().append(Messages.text("?")).append(lat).append(Messages.text("&")).append(lon)
                            .append(Messages.text("&")).append(width).append(Messages.text("&")).append(units).toString();
                } else {
                    this.queryString = null;
                }
                this.paramsText = params;
            } else {
                path = url;
                this.queryString = null;
                this.paramsText = "";
            }
            try {
                if (this.paramsText != null && this.paramsText.length() > 0) {
                    // The kept parameters are put back onto the path. With only position keys,
                    // params stays null and the path is left bare.
                    path = new StringBuffer().append(path).append(Messages.text("?")).append(this.paramsText).toString();
                }
                // new URL resolves the path against the base. A null base needs an absolute path,
                // or a MalformedURLException is thrown.
                this.setDocumentUrl(new URL(base, path));
                return true;
            }
            catch (MalformedURLException e) {
                // On a malformed url, documentUrl goes back to the url saved by the last
                // setDocumentUrl call, or to null, not to the url that was current when this parse
                // started.
                this.restoreDocumentUrl();
                String message;
                if (base == null) {
                    message = TextUtil.format(Messages.malformedUrlMessage, path);
                } else {
                    message = TextUtil.format(Messages.malformedUrlMessage, new StringBuffer().append(base).append(path).toString());
                }
                this.showError(message);
                return false;
            }
        }
        return true;
    }

    /**
     * Set the current document url, remembering the previous one
     *
     * @param url the new url
     */
    private void setDocumentUrl(URL url) {
        // Saves the outgoing url as text, so only one step back is remembered.
        if (this.documentUrl != null) {
            this.lastUrlText = this.documentUrl.toExternalForm();
        }
        this.documentUrl = url;
    }

    /**
     * Restore the previous document url
     */
    private void restoreDocumentUrl() {
        // A saved text that no longer parses leaves documentUrl null.
        if (this.lastUrlText != null) {
            try {
                this.documentUrl = new URL(this.lastUrlText);
            }
            catch (MalformedURLException e) {
                this.documentUrl = null;
            }
        } else {
            this.documentUrl = null;
        }
    }

    /**
     * Replace all occurrences of "+" with space character
     *
     * @param text the text
     * @return translated text
     */
    private String decodePlus(String text) {
        // Returns the input itself when there is nothing to replace. For example, a+b becomes a b.
        if (text.indexOf(Messages.character('+')) == -1) {
            return text;
        }
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            buffer.append(ch == Messages.character('+') ? Messages.character(' ') : ch);
        }
        return buffer.toString();
    }

    /**
     * Convert percent sequences to their ascii equivalent
     *
     * @param text the text
     * @return the translated text
     * @throws NumberFormatException for a malformed sequence
     */
    private String decodePercent(String text) throws NumberFormatException {
        if (text.indexOf(Messages.character('%')) == -1) {
            return text;
        }
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            if (ch == Messages.character('%')) {
                // A percent sign needs two following characters: in ab%4, the check finds 2+3 > 4
                // and throws.
                if (i + 3 > length) {
                    // a truncated sequence counts as malformed
                    throw new NumberFormatException(text);
                }
                // The two characters are read as hex, so %41 gives character 65. A non-hex pair
                // makes parseInt throw NumberFormatException. Each sequence gives one char, so
                // multi-byte sequences are not combined.
                buffer.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * Append the given name/value pair to the end of the given string
     *
     * @param params the current parameter text
     * @param name   the name
     * @param value  the value
     * @return the merged result
     */
    private String appendParam(String params, String name, String value) {
        // Starting from null, adding A and 1 gives A=1, and adding B and 2 next gives A=1&B=2.
        if (params != null && params.length() != 0) {
            return new StringBuffer().append(params).append(Messages.text("&")).append(name).append(Messages.text("=")).append(value).toString();
        }
        return new StringBuffer().append(name).append(Messages.text("=")).append(value).toString();
    }

    /**
     * Prepare the layout
     */
    private void setupLayout() {
        Rectangle bounds = this.getBounds();
        // A panel with no real size yet is given one from the layers view width: the default 150
        // gives 600 by 400, and a width of 0 gives 300 by 200.
        if (bounds.width < 10 || bounds.height < 10) {
            if (this.layersViewWidth > 0) {
                bounds.width = this.layersViewWidth * 4;
            } else {
                bounds.width = 300;
            }
            bounds.height = bounds.width * 2 / 3;
            this.setBounds(bounds);
        }
        this.setLayout(new BorderLayout(0, 0));
        this.setBackground(Color.white);
        this.centerPanel = new Panel();
        this.centerPanel.setLayout(new BorderLayout(0, 0));
        // The toolbar, map area and footer all go into centerPanel, in its north, center and south
        // regions.
        this.add(Messages.text("Center"), this.centerPanel);
        this.setupToolbar();
        this.setupMapArea();
        this.setupFooter();
        this.invalidate();
        // Validates the whole owning frame, so the components just added get laid out before the
        // listeners and the document load use their sizes.
        this.getOwnerFrame().validate();
        if (this.buttonStrip != null) {
            // One listener serves all ten push buttons and dispatches on the event source. It is
            // only attached when setupToolbar built the button strip, because the button fields
            // are null otherwise.
            ActionListener listener = new ActionListener() {
                private final MapViewerPanel outer;

                {
                    this.outer = MapViewerPanel.this;
                }

                public void actionPerformed(ActionEvent event) {
                    Object source = event.getSource();
                    if (source == this.outer.refreshButton) {
                        this.outer.handleRefresh(event);
                    } else if (source == this.outer.forwardButton) {
                        this.outer.handleForward(event);
                    } else if (source == this.outer.homeButton) {
                        this.outer.handleHome(event);
                    } else if (source == this.outer.backButton) {
                        this.outer.handleBack(event);
                    } else if (source == this.outer.stopButton) {
                        this.outer.handleStop(event);
                    } else if (source == this.outer.printButton) {
                        this.outer.handlePrint(event);
                    } else if (source == this.outer.reloadButton) {
                        this.outer.handleReload(event);
                    } else if (source == this.outer.overviewButton) {
                        this.outer.handleOverview(event);
                    } else if (source == this.outer.linkButton) {
                        this.outer.handleLink(event);
                    } else if (source == this.outer.helpButton) {
                        this.outer.handleHelp(event);
                    }
                }
            };
            // The four toggle buttons (left, center, right and zoom) get no listener here.
            this.forwardButton.addActionListener(listener);
            this.refreshButton.addActionListener(listener);
            this.backButton.addActionListener(listener);
            this.stopButton.addActionListener(listener);
            this.printButton.addActionListener(listener);
            this.reloadButton.addActionListener(listener);
            this.overviewButton.addActionListener(listener);
            this.linkButton.addActionListener(listener);
            this.helpButton.addActionListener(listener);
            this.homeButton.addActionListener(listener);
            this.updateTooltips();
        }
        // Resize events are forwarded only when they come from this panel itself, and then resize
        // the map view to its container.
        this.addComponentListener(new ComponentAdapter() {
            private final MapViewerPanel outer;

            {
                this.outer = MapViewerPanel.this;
            }

            public void componentResized(ComponentEvent event) {
                if (event.getSource() == this.outer) {
                    this.outer.onComponentResized(event);
                }
            }
        });
        Debug.setFrame(this.getOwnerFrame());
    }

    /**
     * Update tooltip text for all buttons
     */
    public void updateTooltips() {
        // Requires tooltips to exist, so it is only valid after setupToolbar has built the
        // toolbar.
        this.tooltips.setTip(this.homeButton, Messages.homeTip);
        this.tooltips.setTip(this.backButton, Messages.backTip);
        this.tooltips.setTip(this.forwardButton, Messages.forwardTip);
        this.tooltips.setTip(this.refreshButton, Messages.refreshTip);
        this.tooltips.setTip(this.stopButton, Messages.stopTip);
        this.tooltips.setTip(this.printButton, Messages.printTip);
        this.tooltips.setTip(this.reloadButton, Messages.reloadTip);
        this.tooltips.setTip(this.helpButton, Messages.helpTip);
        this.tooltips.setTip(this.linkButton, Messages.linkTip);
        this.tooltips.setTip(this.overviewButton, Messages.overviewTip);
    }

    /**
     * Create toolbar if desired
     */
    private void setupToolbar() {
        // Bits 1 and 2 are the normal and big toolbar; with neither set, buttonStrip and every
        // button field stay null, and callers check buttonStrip before touching buttons.
        if ((this.displayFlags & 3) == 0) {
            return;
        }
        this.toolbarPanel = new Toolbar();
        this.toolbarPanel.setInsets(5, 2, 5, 2);
        this.toolbarPanel.setLayout(new BorderLayout());
        this.toolbarPanel.setBackground(Color.lightGray);
        this.centerPanel.add(Messages.text("North"), this.toolbarPanel);
        this.buttonStrip = new ButtonStrip("", 0L);
        this.buttonStrip.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.toolbarPanel.add(this.buttonStrip, "Center");
        ToolbarSidePanel sidePanel = new ToolbarSidePanel(this);
        this.toolbarPanel.add(sidePanel, "East");
        if ((this.displayFlags & 2) != 0) {
            sidePanel.setBig(true);
            // The creation order fixes each button's left-to-right place in the strip's
            // FlowLayout; the big and normal branches keep the same order and differ only in
            // icons.
            this.homeButton = this.createButton(Icons.homeBig);
            this.reloadButton = this.createButton(Icons.reloadBig);
            this.backButton = this.createButton(Icons.backBig);
            this.stopButton = this.createButton(Icons.stopBig);
            this.leftButton = this.createToggleButton(Icons.spacerBig);
            this.forwardButton = this.createButton(Icons.forwardBig);
            this.refreshButton = this.createButton(Icons.refreshBig);
            this.printButton = this.createButton(Icons.printBig);
            this.centerButton = this.createToggleButton(Icons.spacerBig);
            this.helpButton = this.createButton(Icons.helpBig);
            this.rightButton = this.createToggleButton(Icons.spacerBig);
            this.linkButton = this.createButton(Icons.linkBig);
            this.zoomButton = this.createToggleButton(Icons.spacerBig);
            this.overviewButton = this.createButton(Icons.overviewBig);
        } else {
            this.homeButton = this.createButton(Icons.home);
            this.reloadButton = this.createButton(Icons.reload);
            this.backButton = this.createButton(Icons.back);
            this.stopButton = this.createButton(Icons.stop);
            this.leftButton = this.createToggleButton(Icons.spacer);
            this.forwardButton = this.createButton(Icons.forward);
            this.refreshButton = this.createButton(Icons.refresh);
            this.printButton = this.createButton(Icons.print);
            this.centerButton = this.createToggleButton(Icons.spacer);
            this.helpButton = this.createButton(Icons.help);
            this.rightButton = this.createToggleButton(Icons.spacer);
            this.linkButton = this.createButton(Icons.link);
            this.zoomButton = this.createToggleButton(Icons.spacer);
            this.overviewButton = this.createButton(Icons.overview);
        }
        // Every push button starts disabled except overview. refreshToolbar later enables them
        // from the map view's state.
        this.homeButton.setEnabled(false);
        this.backButton.setEnabled(false);
        this.forwardButton.setEnabled(false);
        this.refreshButton.setEnabled(false);
        this.stopButton.setEnabled(false);
        this.printButton.setEnabled(false);
        this.reloadButton.setEnabled(false);
        this.helpButton.setEnabled(false);
        this.linkButton.setEnabled(false);
        this.overviewButton.setEnabled(true);
        // Home starts out shown as the pressed mode button.
        this.homeButton.pressed = true;
        // Zoom and overview stay hidden until loadDocument finds an overview layer.
        this.zoomButton.setVisible(false);
        this.overviewButton.setVisible(false);
        // Tooltips are attached to the button strip, so setupButton must have filled it first.
        this.tooltips = new TooltipManager(this.buttonStrip);
        if (Platform.suppressesTooltips()) {
            this.tooltips.enabled = false;
        }
    }

    /**
     * Create a toolbar push button
     *
     * @param image the button image
     * @return the new button
     */
    private ToolButton createButton(Image image) {
        return this.setupButton(new ToolButton(true), image);
    }

    /**
     * Configure the indicated button and add it to the toolbar
     *
     * @param button the button
     * @param image  the button image
     * @return the button
     */
    private ToolButton setupButton(ToolButton button, Image image) {
        // Each button is given a 25 by 25 size and added to the strip before its image is set.
        button.setBounds(0, 0, 25, 25);
        this.buttonStrip.add(button);
        button.setImage(image);
        return button;
    }

    /**
     * Create a toolbar toggle button
     *
     * @param image the button image
     * @return the new button
     */
    private ToolButton createToggleButton(Image image) {
        return this.setupButton(new ToolButton(false), image);
    }

    /**
     * Prepare the map area for the layout
     */
    private void setupMapArea() {
        this.mapHolderPanel = new JPanel();
        this.mapHolderPanel.setDoubleBuffered(false);
        this.mapHolderPanel.setBackground(Color.lightGray);
        this.centerPanel.add(Messages.text("Center"), this.mapHolderPanel);
        // With the layers view bit set, a split layout holds the layers panel, a draggable
        // splitter and the map container. Otherwise the map container fills the area and the
        // overview panel gets zero size.
        if ((this.displayFlags & 8) != 0) {
            this.mapHolderPanel.setLayout(new SplitLayout(1));
            JPanel layersPanel = new JPanel();
            layersPanel.setLayout(new BorderLayout());
            layersPanel.setBackground(Color.lightGray);
            int width = this.getSize().width;
            int layersWidth;
            int mapWidth;
            // The layers panel width is capped at the panel width, and the map keeps at least 1.
            // Width 600 with layers 150 gives 150 and 450, while width 100 gives 100 and 1.
            if (this.layersViewWidth < width) {
                layersWidth = this.layersViewWidth;
                mapWidth = width - this.layersViewWidth;
            } else {
                layersWidth = width;
                mapWidth = 1;
            }
            // The Integer constraint passed to SplitLayout is the starting width of that pane.
            this.mapHolderPanel.add(layersPanel, new Integer(layersWidth));
            SplitterBar splitter = new SplitterBar();
            splitter.draggable = true;
            this.mapHolderPanel.add(splitter);
            this.mapContainer = new MapBorderPanel("", 0L);
            this.mapContainer.setDoubleBuffered(false);
            this.mapContainer.setLayout(new BorderLayout());
            this.mapHolderPanel.add(this.mapContainer, new Integer(mapWidth));
            this.mapView = new MapView(this, 10, 10);
            this.mapView.setDoubleBuffered(false);
            // A BSCRC value that matches the document url turns off rescaling in the map view.
            if (this.documentUrl != null && isSameScale(this.benchmarkCrc, this.documentUrl.toExternalForm())) {
                this.mapView.rescale = false;
            }
            this.mapContainer.add(Messages.text("Center"), this.mapView);
            this.overviewPanel = new ChangeNotifier();
            layersPanel.add(this.overviewPanel, "Center");
            this.overviewPanel.setMapView(this.mapView);
            this.overviewPanel.view = this.mapView;
        } else {
            this.mapHolderPanel.setLayout(new BorderLayout());
            this.mapContainer = new MapBorderPanel("", 0L);
            this.mapContainer.setDoubleBuffered(false);
            this.mapContainer.setLayout(new BorderLayout());
            this.mapHolderPanel.add(this.mapContainer, "Center");
            this.mapView = new MapView(this, 10, 10);
            this.mapView.setDoubleBuffered(false);
            this.mapContainer.add(this.mapView, "Center");
            this.overviewPanel = new ChangeNotifier();
            // Sized 0 by 0 in the west region, the overview panel takes no space but still follows
            // the map view.
            this.overviewPanel.setPanelSize(0, 0);
            this.mapContainer.add(this.overviewPanel, "West");
            this.overviewPanel.setMapView(this.mapView);
            this.overviewPanel.view = this.mapView;
        }
    }

    /**
     * Check whether the given checksum matches the mwf url: the url length
     * times the length of the file name without its ".mwf" extension.
     */
    public static boolean isSameScale(int crc, String url) {
        // The name starts at the last forward slash, or at the last backslash, or at index 0 when
        // there is neither.
        int length = url.length();
        int nameStart = url.lastIndexOf(Messages.character('/'));
        if (nameStart == -1) {
            nameStart = url.lastIndexOf(Messages.character('\\'));
        }
        if (nameStart == -1) {
            nameStart = 0;
        }
        // Without the .MWF ending, checked in any letter case, the end is the last character
        // index, so the counted length leaves out the final character.
        int nameEnd = length - 1;
        if (url.toUpperCase().endsWith(Messages.text(".MWF"))) {
            nameEnd = url.lastIndexOf(Messages.character('.'));
        }
        // The end is forced to at least start plus 2, so the factor below is never less than 1.
        if (nameEnd <= nameStart + 1) {
            nameEnd = nameStart + 2;
        }
        return crc == length * (nameEnd - nameStart - 1);
    }

    private void setupFooter() {
        // Only with the status bar bit set; otherwise footerBar stays null, and the footer setters
        // do nothing.
        if ((this.displayFlags & 4) == 0) {
            return;
        }
        boolean timerEnabled = Session.timerEnabled();
        boolean linkEnabled = Session.linkEnabled();
        this.footerBar = new StatusFooter(timerEnabled, linkEnabled);
        this.centerPanel.add(this.footerBar, "South");
    }

    /**
     * Load the document from the current document url
     *
     * @return true if successful
     */
    private boolean loadDocument() {
        // The ignoreopenmwf parameter, set to true in any letter case, stops every load, including
        // those from loadLink and reloadDocument.
        String ignore = getParameter(Messages.text("ignoreopenmwf"));
        if (ignore != null && ignore.equalsIgnoreCase(Messages.text("true"))) {
            return false;
        }
        if (this.documentUrl == null) {
            return false;
        }
        ByteStream data = null;
        try {
            // Any failure to open or read is reported with its own message and leaves data null,
            // which skips the parse below and rolls the url back.
            InputStream stream = this.openDocumentStream(this.documentUrl);
            data = new ByteStream(stream);
        }
        catch (FileNotFoundException e) {
            this.showError(TextUtil.format(Messages.notFoundMessage, this.documentUrl));
        }
        catch (IOException e) {
            this.showError(TextUtil.format(Messages.readErrorMessage, this.documentUrl));
        }
        catch (Throwable e) {
            this.showError(TextUtil.format(Messages.openErrorMessage, this.documentUrl));
        }
        // The new document is parsed completely before the old one is touched, so a parse failure
        // leaves the current map on screen.
        try {
            if (data != null) {
                LayerStore document = new LayerStore(this.mapState, data);
                document.parse();
                // The renderer is reset before the document swap.
                this.mapView.display().renderer().reset();
                LayerStore previous = this.mapView.document();
                // The old document is disposed, and the references to it in the view and the
                // overview panel are cleared before System.gc, so it can actually be collected.
                if (previous != null) {
                    previous.dispose();
                    this.mapView.setDocument(null);
                    if (this.overviewPanel != null) {
                        this.overviewPanel.document = null;
                    }
                    System.gc();
                }
                this.mapView.setDocument(document);
                if (this.overviewPanel != null) {
                    this.overviewPanel.document = document;
                    document.attach(this.overviewPanel);
                }
                document.finishLoad();
                ViewState viewState = this.mapView.viewState();
                // The view starts at the document's initial extent. A document with an initial
                // scale puts the view in select mode and turns off zoom-to-fit; otherwise the
                // extent is fitted to the view.
                viewState.bounds = document.initialView().extent;
                if (document.hasInitialScale()) {
                    this.mapView.setMode(MapView.SELECT);
                    viewState.zoomToFit = false;
                } else {
                    viewState.zoomToFit = true;
                }
                if (this.mapView != null) {
                    this.mapView.update();
                }
                // The hidden zoom and overview buttons are shown only when some layer has the
                // overview type. The loop returns at the first one it finds.
                if (this.buttonStrip != null && document != null) {
                    LayerList layers = document.layers();
                    if (layers != null) {
                        int count = layers.size();
                        for (int i = 0; i < count; ++i) {
                            if (layers.get(i).type == Feature.OVERVIEW) {
                                this.zoomButton.setVisible(true);
                                this.overviewButton.setVisible(true);
                                return true;
                            }
                        }
                        return true;
                    }
                }
                return true;
            }
        }
        catch (DocumentException e) {
            if (e.reason == DocumentError.UNSUPPORTED) {
                this.showError(Messages.unsupportedDocumentMessage);
            } else if (e.reason == DocumentError.INVALID) {
                this.showError(Messages.invalidDocumentMessage);
            } else {
                this.showError(Messages.documentErrorMessage);
            }
        }
        catch (Throwable e) {
            this.showError(Messages.loadErrorMessage);
        }
        // Reached when opening or parsing failed: documentUrl goes back to the previously saved
        // url and false is returned.
        this.restoreDocumentUrl();
        return false;
    }

    /**
     * Open the document at the given URL, asking for permission if needed
     *
     * @param url the document url
     * @return the input stream for the document
     * @throws SecurityException
     * @throws FileNotFoundException
     * @throws IOException
     */
    private InputStream openDocumentStream(URL url) throws SecurityException, FileNotFoundException, IOException {
        InputStream stream;
        try {
            // The first attempt runs without any privilege request; only a SecurityException leads
            // to asking for one.
            stream = url.openStream();
        }
        catch (SecurityException e) {
            // File urls ask for file read rights and all other protocols ask for network rights,
            // trying the Microsoft engine first and then the Netscape manager.
            if (url.getProtocol().equals(Messages.text("file"))) {
                try {
                    Class.forName(Messages.text("com.ms.security.PolicyEngine"));
                    PolicyEngine.assertPermission(PermissionID.FILEIO);
                }
                catch (ClassNotFoundException e1) {
                    if (!Platform.hasFullAccess()) {
                        try {
                            Class.forName(Messages.text("netscape.security.PrivilegeManager"));
                            PrivilegeManager.enablePrivilege(Messages.text("UniversalFileRead"));
                        }
                        catch (ClassNotFoundException e2) {
                            ;
                        }
                    }
                }
            } else {
                try {
                    Class.forName(Messages.text("com.ms.security.PolicyEngine"));
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                }
                catch (ClassNotFoundException e1) {
                    if (!Platform.hasFullAccess()) {
                        try {
                            Class.forName(Messages.text("netscape.security.PrivilegeManager"));
                            PrivilegeManager.enablePrivilege(Messages.text("UniversalConnect"));
                        }
                        catch (ClassNotFoundException e2) {
                            ;
                        }
                    }
                }
            }
            // It retries exactly once. A second SecurityException or an IO error goes to the
            // caller, where loadDocument reports it.
            stream = url.openStream();
        }
        return stream;
    }

    /**
     * Process overview button click
     *
     * @param event the button event
     */
    private void handleOverview(ActionEvent event) {
        // Passes a null second argument to the map view's overview action.
        this.mapView.overview(event, null);
    }

    private void handleReload(ActionEvent event) {
        this.mapView.reload(event);
    }

    public void handleHome(ActionEvent event) {
        this.mapView.home(event);
    }

    public void handleBack(ActionEvent event) {
        this.mapView.back(event);
    }

    private void handleStop(ActionEvent event) {
        this.mapView.stop(event);
    }

    private void handlePrint(ActionEvent event) {
        this.mapView.print(event);
    }

    private void handleHelp(ActionEvent event) {
        this.mapView.help(event);
    }

    private void handleForward(ActionEvent event) {
        this.mapView.forward(event);
    }

    private void handleRefresh(ActionEvent event) {
        this.mapView.refresh(event);
    }

    private void handleLink(ActionEvent event) {
        this.mapView.link(event);
    }

    /**
     * Disable all toolbar buttons except the link button
     */
    public void disableToolbar() {
        if (this.buttonStrip != null) {
            // Disables every push button except link, which is enabled while busy; overview, set
            // in setupToolbar, is left untouched.
            this.idle = false;
            this.homeButton.setEnabled(false);
            this.backButton.setEnabled(false);
            this.forwardButton.setEnabled(false);
            this.refreshButton.setEnabled(false);
            this.stopButton.setEnabled(false);
            this.printButton.setEnabled(false);
            this.reloadButton.setEnabled(false);
            this.helpButton.setEnabled(false);
            this.linkButton.setEnabled(true);
            this.buttonStrip.repaint();
            this.toolbarPanel.repaint();
        }
        if (this.overviewPanel != null) {
            this.overviewPanel.disableControls();
        }
    }

    /**
     * Refresh the enabled state of all toolbar buttons
     */
    public synchronized void refreshToolbar() {
        if (this.buttonStrip != null) {
            MapView view = this.mapView;
            // Each button follows the map view's report for its feature. Link is enabled only
            // while the view is busy, matching disableToolbar.
            this.homeButton.setEnabled(view.isAvailable(Feature.HOME, null));
            this.backButton.setEnabled(view.isAvailable(Feature.BACK, null));
            this.forwardButton.setEnabled(view.isAvailable(Feature.FORWARD, null));
            this.refreshButton.setEnabled(view.isAvailable(Feature.REFRESH, null));
            this.stopButton.setEnabled(view.isAvailable(Feature.STOP, null));
            this.printButton.setEnabled(view.isAvailable(Feature.PRINT, null));
            this.reloadButton.setEnabled(view.isAvailable(Feature.RELOAD, null));
            this.helpButton.setEnabled(view.isAvailable(Feature.HELP, null));
            this.linkButton.setEnabled(view.isBusy());
            this.buttonStrip.repaint();
            this.toolbarPanel.repaint();
        }
        if (this.overviewPanel != null) {
            this.overviewPanel.updateControls();
        }
    }

    public void onComponentResized(ComponentEvent event) {
        // Sizes the map view to its container's current bounds; it assumes setupMapArea has
        // already created both.
        this.mapView.resize(this.mapContainer.getBounds().width, this.mapContainer.getBounds().height);
    }

    /**
     * This panel supplies no map information.
     *
     * @return always null
     */
    public MapInfo getMapInfo() {
        return null;
    }

    /**
     * Is the url list turned on?
     *
     * @return true if the url list flag is set
     */
    public final boolean isUrlListOn() {
        return (displayFlags & 0x10) != 0;
    }

    /**
     * Return the selection attribute, clearing the attribute
     *
     * @return the objects to be selected, or null
     */
    public String takeSelectedObjects() {
        // Hands the selection out once: a second call returns null until a new first parse sets it
        // again.
        if (selectedObjects == null) {
            return null;
        }
        String result = this.selectedObjects;
        this.selectedObjects = null;
        return result;
    }

    /**
     * Mark the button for the map view's current mode as pressed
     * and repaint the mode buttons
     */
    public void updateModeButtons() {
        if (this.buttonStrip == null) {
            return;
        }
        try {
            // The four mode buttons are cleared first, then only the first active mode in the
            // order home, reload, back, stop is pressed. The finally block repaints them even when
            // there is no map view.
            this.clearButtonStates();
            MapView view = this.mapView;
            if (view == null) {
                return;
            }
            if (view.isActive(Feature.HOME)) {
                this.homeButton.pressed = true;
            } else if (view.isActive(Feature.RELOAD)) {
                this.reloadButton.pressed = true;
            } else if (view.isActive(Feature.BACK)) {
                this.backButton.pressed = true;
            } else if (view.isActive(Feature.STOP)) {
                this.stopButton.pressed = true;
            }
        }
        finally {
            this.repaintButtons();
        }
    }

    /**
     * Repaint the mode buttons
     */
    private void repaintButtons() {
        this.reloadButton.repaint();
        this.homeButton.repaint();
        this.backButton.repaint();
        this.stopButton.repaint();
    }

    /**
     * Clear the pressed state of the mode buttons
     */
    private void clearButtonStates() {
        this.reloadButton.pressed = false;
        this.homeButton.pressed = false;
        this.backButton.pressed = false;
        this.stopButton.pressed = false;
    }

    private void addKeyNavigation() {
        this.addKeyListenerRecursive(this, new KeyListener() {
            private final MapViewerPanel outer;

            {
                this.outer = MapViewerPanel.this;
            }

            public void keyTyped(KeyEvent event) {
            }

            public void keyPressed(KeyEvent event) {
                // Pressing [ moves focus to the overview panel's focus target, when it has one,
                // and pressing ] moves it to the map view.
                boolean hasFocusTarget = this.outer.overviewPanel.hasFocusTarget();
                if (event.getKeyChar() == Messages.character('[')) {
                    if (hasFocusTarget) {
                        this.outer.overviewPanel.focusTarget().requestFocus();
                    }
                } else if (event.getKeyChar() == Messages.character(']')) {
                    this.outer.mapView.requestFocus();
                }
            }

            public void keyReleased(KeyEvent event) {
            }
        });
    }

    private void addKeyListenerRecursive(Component component, KeyListener listener) {
        // Adds the same listener to the given component and, depth first, to every child present
        // at the time of the call; components added later get no listener.
        component.addKeyListener(listener);
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; ++i) {
                this.addKeyListenerRecursive(children[i], listener);
            }
        }
    }
}
