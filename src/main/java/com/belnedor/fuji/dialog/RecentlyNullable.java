/*
 * Declares an empty public marker annotation; since no retention is given, it uses class
 * retention.
 */
package com.belnedor.fuji.dialog;

public @interface RecentlyNullable {
}
