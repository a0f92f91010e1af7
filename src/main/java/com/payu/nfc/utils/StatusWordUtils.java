package com.payu.nfc.utils;

import com.github.devnied.emvnfccard.enums.SwEnum;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StatusWordUtils {
   public static final Logger logger = LoggerFactory.getLogger(StatusWordUtils.class);

   /**
    * True only when the trailing status word resolves to SW_9000.
    */
   public static boolean isSuccess(byte[] buffer) {
      return matchesStatusWord(buffer, new SwEnum[]{SwEnum.SW_9000});
   }

   /**
    * Null or shorter-than-two-byte buffers never match. The first SwEnum in declaration order
    * that fits wins, and the result is true only if that one is among params.
    */
   public static boolean matchesStatusWord(byte[] buffer, SwEnum... params) {
      SwEnum ret = null;
      // The status word is read from the last two bytes of the response
      if (buffer != null && buffer.length >= 2) {
         SwEnum[] constants = SwEnum.values();
         int length = constants.length;
         for (int i = 0; i < length; i++) {
            SwEnum status = constants[i];
            // A one-byte constant is compared against the first status byte only, so it can match
            // before a two-byte constant declared after it.
            if ((status.getStatus().length == 1 && buffer[buffer.length - 2] == status.getStatus()[0]) || (buffer[buffer.length - 2] == status.getStatus()[0] && buffer[buffer.length - 1] == status.getStatus()[1])) {
               ret = status;
               break;
            }
         }
      }
      // For a one-byte buffer, Math.max keeps the range start at 0, so the log shows that single
      // byte.
      if (logger.isDebugEnabled() && buffer != null) {
         logger.debug("Response Status <" + fr.devnied.bitlib.BytesUtils.bytesToStringNoSpace(Arrays.copyOfRange(buffer, Math.max(buffer.length - 2, 0), buffer.length)) + "> : " + ((ret != null) ? ret.getDetail() : "Unknow"));
      }
      return ret != null && ArrayUtils.contains(params, ret);
   }
}
