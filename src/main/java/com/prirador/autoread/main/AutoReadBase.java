/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.prirador.autoread.main;

public abstract class AutoReadBase {
}
