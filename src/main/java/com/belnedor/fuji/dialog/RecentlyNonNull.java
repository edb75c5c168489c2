/*
 * Declares an empty, package-private marker annotation usable only within this package.
 */
package com.belnedor.fuji.dialog;

@interface RecentlyNonNull {
}
