/*
 * Checked exception thrown by buildRequestParams when no mcc is available.
 */
package com.sonyericsson.androidapp.storefront.application;

@SuppressWarnings("serial")
public final class MccMncException extends Exception {
}
