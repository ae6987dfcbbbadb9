/*
 * A collection of untyped objects that can be looked up by id, tested for emptiness and listed in
 * full.
 */
package com.sonyericsson.androidapp.storefront.model;

import java.util.List;

public interface DataSource {
	Object lookup(String id);
	boolean isEmpty();
	List getAll();
}
