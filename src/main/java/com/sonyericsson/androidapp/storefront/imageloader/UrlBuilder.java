/*
 * Extends an image URL with query parameters taken from an ItemInfo and, for HTTPS URLs, with
 * credentials kept in static fields that setCredentials sets. buildUrl passes the item's values,
 * or nulls, to appendParams. appendParams always writes model, locale and platform, and writes the
 * other fields only when they are non-empty. Each value is URL-encoded.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlBuilder {
    /**
     * These static fields are shared by every buildUrl call until setCredentials replaces them,
     * and both start as null.
     */
    private static String facebookUserId;
    private static String facebookAccessToken;

    public static String buildUrl(final String baseUrl, final ItemInfo item) {
        if ((facebookAccessToken != null && facebookUserId == null)
                || (facebookAccessToken == null && facebookUserId != null)) {
            // Only one of the two credentials is set; the url is built all the same.
        }
        if (item != null) {
            // appendParams takes its arguments by position: the icon URL fills model, the version
            // fills locale, the category fills platform, the name fills mcc and the item URL fills
            // mnc.
            return appendParams(baseUrl, item.getIconUrl(), item.getVersion(), item.getCategory(),
                    item.getName(), item.getUrl(), facebookAccessToken, facebookUserId);
        } else {
            // With no item, the output contains model=null&locale=null&platform=null, because
            // StringBuilder writes a null String as the text null.
            return appendParams(baseUrl, null, null, null, null, null, facebookAccessToken,
                    facebookUserId);
        }
    }

    private static String appendParams(final String baseUrl, final String model,
            final String locale,
            final String platform, final String mcc, final String mnc, final String accessToken,
            final String userId) {

        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        // A base URL that already has a query string, detected by any '?', gets '&' instead, so
        // its existing parameters are kept.
        urlBuilder.append(baseUrl.contains("?") ? "&" : "?");
        urlBuilder.append("model=");
        urlBuilder.append(encode(model));

        urlBuilder.append("&locale=");
        urlBuilder.append(encode(locale));

        urlBuilder.append("&platform=");
        urlBuilder.append(encode(platform));

        if (mcc != null && mcc.length() > 0) {
            urlBuilder.append("&mcc=");
            urlBuilder.append(encode(mcc));
        }

        if (mnc != null && mnc.length() > 0) {
            urlBuilder.append("&mnc=");
            urlBuilder.append(encode(mnc));
        }

        // Credentials are only sent over https.
        if (baseUrl.matches("https://.*")
                && accessToken != null && accessToken.length() > 0 && userId != null
                && userId.length() > 0) {
            urlBuilder.append("&facebookAccessToken=" + encode(accessToken));
            urlBuilder.append("&facebookUserId=" + encode(userId));
        }

        return urlBuilder.toString();
    }

    /**
     * Encodes one value for the query string, so spaces, ampersands and equals signs stay inside
     * it; null stays the text null.
     */
    private static String encode(final String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setCredentials(final String _userId, final String _accessToken) {
        facebookUserId = _userId;
        facebookAccessToken = _accessToken;
    }
}
