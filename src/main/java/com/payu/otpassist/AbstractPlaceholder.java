/*
 * Empty abstract class with no members, so it is never instantiated directly.
 */
package com.payu.otpassist;

public abstract class AbstractPlaceholder {
}
