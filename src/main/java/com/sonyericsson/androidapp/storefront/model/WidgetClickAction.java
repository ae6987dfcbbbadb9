/*
 * Widget click targets; Category stores them by name and reads them back with valueOf.
 */
package com.sonyericsson.androidapp.storefront.model;

public enum WidgetClickAction {

	STORE, CUSTOM
}
