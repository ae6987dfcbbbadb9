/*
 * Holds the name, URL, icon URL, category and version of one item as plain strings. Each field
 * starts null, and each setter stores exactly what it is given, including null, with no
 * validation.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

public final class ItemInfo {
    private String name;
    private String url;
    private String iconUrl;
    private String category;
    private String version;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
