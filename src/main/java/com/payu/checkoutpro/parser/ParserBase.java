/*
 * Abstract empty base class with no members, so it cannot be instantiated directly.
 */
package com.payu.checkoutpro.parser;

public abstract class ParserBase {}
