package com.evrinex.mapguide;

import java.util.Locale;

/**
 * The viewer's messages. They are English only: {@link #get} and {@link #text} return the given
 * text, and the named messages are short English sentences.
 */
public final class Messages {
    /** The locale asked for by the viewer (kept; the messages are English only). */
    private static Locale locale = Locale.ENGLISH;

    /** An argument of an API call is not valid. */
    public static final String INVALID_ARGUMENT = "Invalid argument.";
    /** An argument of an API call is not valid. */
    public static final String MSG_INVALID_ARGUMENT = INVALID_ARGUMENT;
    /** An argument of an API call is not valid. */
    public static final String invalidArgument = INVALID_ARGUMENT;
    /** The text alignment is not valid. */
    public static final String INVALID_ALIGNMENT = "Invalid text alignment.";
    /** The named layer does not exist. */
    public static final String LAYER_NOT_FOUND = "Layer not found.";
    /** The named layer does not exist. */
    public static final String layerNotFound = LAYER_NOT_FOUND;
    /** The layer is not of the type the call needs. */
    public static final String WRONG_LAYER_TYPE = "Wrong layer type.";
    /** The layer is not of the type the call needs. */
    public static final String wrongLayerType = WRONG_LAYER_TYPE;
    /** The setting is read-only. */
    public static final String READ_ONLY = "The property is read-only.";
    /** The layer's setting holds an expression and cannot be changed this way. */
    public static final String CONTAINS_EXPRESSION = "The setting contains an expression.";
    /** A general failure. */
    public static final String MSG_GENERIC = "The operation failed.";
    /** The operation is not supported. */
    public static final String MSG_NOT_SUPPORTED = "The operation is not supported.";
    /** The operation is not supported. */
    public static final String unsupportedOperation = MSG_NOT_SUPPORTED;
    /** An unknown error. */
    public static final String MSG_UNKNOWN = "Unknown error.";
    /** Two labels conflict. */
    public static final String labelConflict = "The label conflicts with another label.";
    /** The layer's data source is linked and cannot be changed. */
    public static final String linkedSourceError = "The layer's data source is linked.";
    /** The layer is locked. */
    public static final String lockError = "The layer is locked.";
    /** The operation is not allowed. */
    public static final String notAllowed = "The operation is not allowed.";
    /** The layer cannot be edited. */
    public static final String notEditable = "The layer is not editable.";

    /** Title of the error dialog. */
    public static final String errorTitle = "Error";
    /** The document is not a map document. */
    public static final String unsupportedDocumentMessage = "The document is not a supported map document.";
    /** The map document is damaged. */
    public static final String invalidDocumentMessage = "The map document is invalid.";
    /** The map document could not be read. */
    public static final String documentErrorMessage = "The map document could not be read.";
    /** The map could not be loaded. */
    public static final String loadErrorMessage = "The map could not be loaded.";
    /** The url {0} is malformed. */
    public static final String malformedUrlMessage = "The url {0} is malformed.";
    /** The document {0} was not found. */
    public static final String notFoundMessage = "The document {0} was not found.";
    /** The document {0} could not be read. */
    public static final String readErrorMessage = "The document {0} could not be read.";
    /** The document {0} could not be opened. */
    public static final String openErrorMessage = "The document {0} could not be opened.";

    /** Tooltip of the home button. */
    public static final String homeTip = "Initial view";
    /** Tooltip of the back button. */
    public static final String backTip = "Previous view";
    /** Tooltip of the forward button. */
    public static final String forwardTip = "Next view";
    /** Tooltip of the refresh button. */
    public static final String refreshTip = "Refresh";
    /** Tooltip of the stop button. */
    public static final String stopTip = "Stop";
    /** Tooltip of the print button. */
    public static final String printTip = "Print";
    /** Tooltip of the reload button. */
    public static final String reloadTip = "Reload";
    /** Tooltip of the help button. */
    public static final String helpTip = "Help";
    /** Tooltip of the link button. */
    public static final String linkTip = "Follow link";
    /** Tooltip of the overview button. */
    public static final String overviewTip = "Overview";

    private Messages() {
    }

    /**
     * Return the message for the given text.
     *
     * @param text the text
     * @return the text
     */
    public static String get(String text) {
        return text;
    }

    /**
     * Return the given literal text.
     *
     * @param text the text
     * @return the text
     */
    public static String text(String text) {
        return text;
    }

    /**
     * Return the given character.
     *
     * @param ch the character
     * @return the character
     */
    public static char character(char ch) {
        return ch;
    }

    /**
     * Keep the locale asked for.
     *
     * @param newLocale the locale
     */
    public static void setLocale(Locale newLocale) {
        if (newLocale != null) {
            locale = newLocale;
        }
    }
}
