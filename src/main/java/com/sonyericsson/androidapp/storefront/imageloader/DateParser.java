/*
 * Parses date strings by removing commas and colons, then trying a fixed list of English-locale
 * patterns in order. It returns the first result that parses and throws ParseException when no
 * pattern matches.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for parsing dates and converting to date objects.
 */
public final class DateParser {
    /** List of allowed date formats. */
    private static final String[] datePatterns = {
            "EEE dd MMM yy HHmmss z",
            "EEE dd MMM yy HHmmss Z",
            "EEE dd MMM yy HHmm z",
            "EEE dd MMM yy HHmm Z",
            "EEE dd MMM yy HHmmss",
            "EEE dd MMM yy HHmm",
    };

    private static final SimpleDateFormat[] formatters;

    static {
        formatters = new SimpleDateFormat[datePatterns.length];
        for (int i = 0; i < formatters.length; i++) {
            // Locale.ENGLISH makes day and month names parse the same whatever the device locale
            // is.
            formatters[i] = new SimpleDateFormat(datePatterns[i], Locale.ENGLISH);
        }
    }

    /**
     * Parses a given date string using local formats.
     *
     * @param dateString
     *            the date to parse
     * @return the date object if it was possible parse the input
     * @throws ParseException
     *             in case the date could not be parsed
     */
    public static Date parse(final String dateString) throws ParseException {
        // Removing the separators lets one pattern cover both punctuated and bare forms: a time
        // written hh:mm:ss becomes hhmmss and fits HHmmss.
        String sample = dateString.replace(",", "").replace(":", "");

        // DateFormat.parse may stop before the end of the text, so patterns with seconds and a
        // zone come first; otherwise a shorter pattern could accept the prefix and drop the rest.
        for (SimpleDateFormat format : formatters) {
            try {
                return format.parse(sample);
            } catch (ParseException e) {
                // Try the next pattern.
            }
        }
        throw new ParseException("Date did not match any expected pattern!", 0);
    }
}
