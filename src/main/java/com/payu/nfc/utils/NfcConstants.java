/*
 * Holds one process-wide multimap, backed by array lists in a hash map, so a key can map to
 * several values.
 */
package com.payu.nfc.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NfcConstants {
	public static final Logger logger = LoggerFactory.getLogger(NfcConstants.class);
	
   public static final org.apache.commons.collections4.MultiValuedMap multimap = new org.apache.commons.collections4.multimap.ArrayListValuedHashMap(); 
   
}
