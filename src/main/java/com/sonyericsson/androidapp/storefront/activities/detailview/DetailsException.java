/*
 * Unchecked exception type for the details view, with no fields or message.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

public final class DetailsException extends RuntimeException {
}
