/*
 * Three constants whose ordinals follow declaration order, CC=0, DC=1 and CARD_LESS=2, so
 * reordering them changes ordinal() and compareTo.
 */
package com.payu.base.models;

public enum EmiType {
    CC, DC, CARD_LESS;
}
