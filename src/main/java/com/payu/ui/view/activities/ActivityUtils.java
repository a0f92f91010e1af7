/*
 * Abstract class with no members; it declares nothing to call.
 */
package com.payu.ui.view.activities;

public abstract class ActivityUtils {

}
