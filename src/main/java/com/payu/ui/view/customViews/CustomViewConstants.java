/*
 * Abstract class with no members; it declares nothing.
 */
package com.payu.ui.view.customViews;

public abstract class CustomViewConstants {
}
