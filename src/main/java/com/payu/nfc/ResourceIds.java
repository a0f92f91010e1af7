package com.payu.nfc;

/** The id resources of the NFC screen, as static ints. */
public abstract class ResourceIds {
    public static int card_read_image = R.id.card_read_image;
    public static int card_overlap_image = R.id.card_overlap_image;
    public static int text_card = R.id.text_card;
}
