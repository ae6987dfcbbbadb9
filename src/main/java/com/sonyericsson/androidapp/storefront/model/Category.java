/*
 * Model of one store category that moves between database rows and ContentValues and also acts as
 * a CategorySource for its dynamic subcategory URL. fromCursor finds columns by the alias names in
 * columnNames, and projection gives each column that same alias, so a query must use projection
 * for the lookups to match. toContentValues writes bare column names for inserts and leaves out id
 * and subcategories. Equality and hash code depend on the name alone, so two categories with the
 * same name are equal in sets and maps.
 */
package com.sonyericsson.androidapp.storefront.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Category implements CategorySource, Serializable {

	private static final String TABLE_CATEGORIES = "categories";
	/**
	 * Table prefix used in projection to qualify each column, for example "categories.name".
	 */
	private static final String CATEGORIES_ = TABLE_CATEGORIES + ".";

	private static final String CATEGORY_ID = "_id";
	private static final String CATEGORY_NAME = "name";
	private static final String CATEGORY_WIDGET_TITLE = "widget_title";
	private static final String CATEGORY_WIDGET_NAME = "widget_name";
	private static final String CATEGORY_SHOW_WIDGET_NAME = "show_widget_name";
	private static final String CATEGORY_WIDGET_LOGO = "widget_logo";
	private static final String CATEGORY_WIDGET_CLICK_ACTION = "widget_click_action";
	private static final String CATEGORY_WIDGET_INTENT = "widget_intent";
	private static final String CATEGORY_WIDGET_DATA = "widget_data";
	private static final String CATEGORY_WIDGET_FEED = "widget_feed";
	private static final String CATEGORY_RANDOMISE_WIDGET = "randomise_widget";
	private static final String CATEGORY_STORE_LOGO = "store_logo";
	private static final String CATEGORY_PROMOTIONAL_IMAGE = "promotional_image";
	private static final String CATEGORY_DEPENDS_ON_PACKAGE = "depends_on_package";
	private static final String CATEGORY_ITEM_CLICK_ACTION = "item_click_action";
	private static final String CATEGORY_DYNAMIC_SUBCATEGORIES_URL = "dynamic_subcategories_url";
	private static final String CATEGORY_CATEGORY_TYPE = "category_type";

	private static final String ATTRIBUTE_asCustomIntent_VALUE = "custom intent";
	private static final String ATTRIBUTE_asDetailView_VALUE = "detailview";

	/**
	 * Each alias is the table name joined to the column with no separator: "categories" + "_id"
	 * gives "categories_id" and "categories" + "name" gives "categoriesname". Every entry must sit
	 * at the same index as its match in projection, because fromCursor reads by index into this
	 * array.
	 */
	private static final String[] columnNames = {
		TABLE_CATEGORIES + CATEGORY_ID, TABLE_CATEGORIES + CATEGORY_NAME, TABLE_CATEGORIES + CATEGORY_WIDGET_TITLE,
		TABLE_CATEGORIES + CATEGORY_WIDGET_NAME, TABLE_CATEGORIES + CATEGORY_SHOW_WIDGET_NAME,
		TABLE_CATEGORIES + CATEGORY_WIDGET_LOGO, TABLE_CATEGORIES + CATEGORY_WIDGET_CLICK_ACTION,
		TABLE_CATEGORIES + CATEGORY_WIDGET_INTENT, TABLE_CATEGORIES + CATEGORY_WIDGET_DATA,
		TABLE_CATEGORIES + CATEGORY_WIDGET_FEED, TABLE_CATEGORIES + CATEGORY_RANDOMISE_WIDGET,
		TABLE_CATEGORIES + CATEGORY_STORE_LOGO, TABLE_CATEGORIES + CATEGORY_PROMOTIONAL_IMAGE,
		TABLE_CATEGORIES + CATEGORY_DEPENDS_ON_PACKAGE, TABLE_CATEGORIES + CATEGORY_ITEM_CLICK_ACTION,
		TABLE_CATEGORIES + CATEGORY_DYNAMIC_SUBCATEGORIES_URL, TABLE_CATEGORIES + CATEGORY_CATEGORY_TYPE
	};

	/**
	 * Each entry reads "categories.<column> AS <alias>", for example "categories.name AS
	 * categoriesname", so the cursor exposes the alias names fromCursor looks up.
	 */
	public static final String[] projection = new String [] {
		CATEGORIES_ + CATEGORY_ID + " AS " + columnNames[0],
		CATEGORIES_ + CATEGORY_NAME + " AS " + columnNames[1],
		CATEGORIES_ + CATEGORY_WIDGET_TITLE + " AS " + columnNames[2],
		CATEGORIES_ + CATEGORY_WIDGET_NAME + " AS " + columnNames[3],
		CATEGORIES_ + CATEGORY_SHOW_WIDGET_NAME + " AS " + columnNames[4],
		CATEGORIES_ + CATEGORY_WIDGET_LOGO + " AS " + columnNames[5],
		CATEGORIES_ + CATEGORY_WIDGET_CLICK_ACTION + " AS " + columnNames[6],
		CATEGORIES_ + CATEGORY_WIDGET_INTENT + " AS " + columnNames[7],
		CATEGORIES_ + CATEGORY_WIDGET_DATA + " AS " + columnNames[8],
		CATEGORIES_ + CATEGORY_WIDGET_FEED + " AS " + columnNames[9],
		CATEGORIES_ + CATEGORY_RANDOMISE_WIDGET + " AS " + columnNames[10],
		CATEGORIES_ + CATEGORY_STORE_LOGO + " AS " + columnNames[11],
		CATEGORIES_ + CATEGORY_PROMOTIONAL_IMAGE + " AS " + columnNames[12],
		CATEGORIES_ + CATEGORY_DEPENDS_ON_PACKAGE + " AS " + columnNames[13],
		CATEGORIES_ + CATEGORY_ITEM_CLICK_ACTION + " AS " + columnNames[14],
		CATEGORIES_ + CATEGORY_DYNAMIC_SUBCATEGORIES_URL + " AS " + columnNames[15],
		CATEGORIES_ + CATEGORY_CATEGORY_TYPE + " AS " + columnNames[16]
	};

	/**
	 * The category's name.
	 */
	public String name;

	/**
	 * The widget's title.
	 */
	public String widgetTitle;

	/**
	 * The widget's name.
	 */
	public String widgetName;

	/**
	 * The widget's flag to indicate if widget name should be shown.
	 */
	public boolean showWidgetName = true;

	/**
	 * The widget's logo.
	 */
	public String widgetLogo;

	public String widgetIntent;

	public String widgetData;

	public boolean randomiseWidget;

	public String storeLogo;

	public String promotionalImage;

	public String dependsOnPackage;

	/**
	 * The defaults here and below apply only to categories built in code; fromCursor overwrites
	 * every one of them.
	 */
	public WidgetClickAction widgetClickAction = WidgetClickAction.STORE;

	public int widgetFeed = 1;

	/**
	 * 1 is the value parseItemClickAction returns for any text other than "detailview"; 2 is returned
	 * for that text.
	 */
	public int itemClickAction = 1;

	public int categoryType = 1;

	/**
	 * Stays -1 until read from a row's _id; toContentValues never writes it.
	 */
	public long id = -1;

	/**
	 * List that fromCursor never fills and toContentValues never writes.
	 */
	public List<Subcategory> subcategories = new ArrayList<Subcategory>();

	public String dynamicSubcategoriesUrl;

	/**
	 * The cursor must be positioned on a row of a query made with projection. A missing alias
	 * makes getColumnIndex return -1. The two flags become true only when their stored int is
	 * above 0.
	 */
	public static Category fromCursor(final Cursor cursor) {
		Category category = new Category();
		category.id = cursor.getLong(cursor.getColumnIndex(columnNames[0]));
		category.name = cursor.getString(cursor.getColumnIndex(columnNames[1]));
		category.widgetTitle = cursor.getString(cursor.getColumnIndex(columnNames[2]));
		category.widgetName = cursor.getString(cursor.getColumnIndex(columnNames[3]));
		category.showWidgetName =
				cursor.getInt(cursor.getColumnIndex(columnNames[4])) > 0;

		category.widgetLogo = cursor.getString(cursor.getColumnIndex(columnNames[5]));
		// valueOf needs exactly one of the enum names that toContentValues stores (STORE or
		// CUSTOM). Other text throws IllegalArgumentException, and null throws
		// NullPointerException.
		category.widgetClickAction =
				WidgetClickAction.valueOf(
						cursor.getString(cursor.getColumnIndex(columnNames[6])));

		category.widgetIntent = cursor.getString(cursor.getColumnIndex(columnNames[7]));
		category.widgetData = cursor.getString(cursor.getColumnIndex(columnNames[8]));
		category.widgetFeed = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
		category.randomiseWidget =
				cursor.getInt(cursor.getColumnIndex(columnNames[10])) > 0;
		category.storeLogo = cursor.getString(cursor.getColumnIndex(columnNames[11]));
		category.promotionalImage =
				cursor.getString(cursor.getColumnIndex(columnNames[12]));
		category.dependsOnPackage =
				cursor.getString(cursor.getColumnIndex(columnNames[13]));
		category.itemClickAction =
				cursor.getInt(cursor.getColumnIndex(columnNames[14]));
		category.dynamicSubcategoriesUrl =
				cursor.getString(cursor.getColumnIndex(columnNames[15]));
		category.categoryType =
				cursor.getInt(cursor.getColumnIndex(columnNames[16]));

		return category;
	}

	/**
	 * Matches "custom intent" in any case to CUSTOM and any other text to STORE. A null argument
	 * throws NullPointerException because equalsIgnoreCase is called on it.
	 */
	public static WidgetClickAction parseClickAction(final String clickActionString) {
		WidgetClickAction clickAction = WidgetClickAction.STORE;
		if (clickActionString.equalsIgnoreCase(ATTRIBUTE_asCustomIntent_VALUE)) {
			clickAction = WidgetClickAction.CUSTOM;
		}
		return clickAction;
	}

	/**
	 * "detailview" in any case gives 2 and anything else gives 1; a null argument throws
	 * NullPointerException.
	 */
	public static int parseItemClickAction(final String itemClickAction) {
		return itemClickAction.equalsIgnoreCase(ATTRIBUTE_asDetailView_VALUE) ? 2 : 1;
	}

	/**
	 * Keys are bare column names, not the aliases used for reading. The booleans go in as Boolean
	 * values and the click action as its enum name, which fromCursor turns back into the enum with
	 * valueOf.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(CATEGORY_NAME, name);
		values.put(CATEGORY_WIDGET_TITLE, widgetTitle);
		values.put(CATEGORY_WIDGET_NAME, widgetName);
		values.put(CATEGORY_SHOW_WIDGET_NAME, this.showWidgetName);
		values.put(CATEGORY_WIDGET_LOGO, widgetLogo);
		values.put(CATEGORY_WIDGET_CLICK_ACTION, widgetClickAction.name());
		values.put(CATEGORY_WIDGET_INTENT, widgetIntent);
		values.put(CATEGORY_WIDGET_DATA, widgetData);
		values.put(CATEGORY_WIDGET_FEED, widgetFeed);
		values.put(CATEGORY_RANDOMISE_WIDGET, randomiseWidget);
		values.put(CATEGORY_STORE_LOGO, storeLogo);
		values.put(CATEGORY_PROMOTIONAL_IMAGE, promotionalImage);
		values.put(CATEGORY_DEPENDS_ON_PACKAGE, dependsOnPackage);
		values.put(CATEGORY_ITEM_CLICK_ACTION, itemClickAction);
		values.put(CATEGORY_DYNAMIC_SUBCATEGORIES_URL, dynamicSubcategoriesUrl);
		values.put(CATEGORY_CATEGORY_TYPE, categoryType);
		return values;
	}

	public final boolean isLocal() {
		return dynamicSubcategoriesUrl == null
				|| dynamicSubcategoriesUrl.startsWith("file://")
				|| dynamicSubcategoriesUrl.startsWith("content://");
	}

	@Override
	public final String getUrl() {
		return dynamicSubcategoriesUrl;
	}

	@Override
	public final String getScheme() {
		return Uri.parse(dynamicSubcategoriesUrl).getScheme();
	}

	@Override
	public final boolean isRemote() {
		return true;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		else if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Category category = (Category) o;

		// True when both names are null, or when both are non-null and equal.
		return !(name != null ? !name.equals(category.name) : category.name != null);

	}

	@Override
	public final int getCategoryType() {
		return categoryType;
	}

	@Override
	public final int hashCode() {
		// A null name hashes to 0, which matches equals treating two null names as equal.
		return name != null ? name.hashCode() : 0;
	}
}
