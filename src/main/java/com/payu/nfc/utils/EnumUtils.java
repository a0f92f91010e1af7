package com.payu.nfc.utils;

import com.github.devnied.emvnfccard.model.enums.IKeyEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EnumUtils {
   public static final Logger logger = LoggerFactory.getLogger(EnumUtils.class);

   /**
    * Scans the enum constants in declaration order and returns the first whose getKey() equals
    * value, or null when none does.
    */
   public static <T extends IKeyEnum> T getEnumByValue(int value, Class<T> enumClass) {
      T[] constants = enumClass.getEnumConstants();
      int length = constants.length;
      for (int i = 0; i < length; i++) {
         T constant = constants[i];
         if (constant.getKey() == value) {
            return constant;
         }
      }
      logger.error("Unknow value:" + value + " for Enum:" + enumClass.getName());
      return null;
   }
}
