/*
 * Final empty class with no members, so it cannot be subclassed.
 */
package com.payu.otpassist;

public final class PlaceholderHolder {
}
