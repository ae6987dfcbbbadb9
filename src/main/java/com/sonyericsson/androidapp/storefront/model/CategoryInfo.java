/*
 * Plain holder of a category's name, label, logo and target TypedEntry. Each field is set and read
 * through its own accessor with no checks, and every field is null until set.
 */
package com.sonyericsson.androidapp.storefront.model;

public final class CategoryInfo {

	private String name;

	private TypedEntry target;

	private String logo;

	private String label;

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setTarget(final TypedEntry target) {
		this.target = target;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(final String label) {
		this.label = label;
	}

	public final TypedEntry getTarget() {
		return target;
	}

	public final void setLogo(final String logo) {
		this.logo = logo;
	}

	public final String getLogo() {
		return logo;
	}
}
