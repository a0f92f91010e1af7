package com.payu.nfc.utils;

import com.payu.nfc.model.enums.IntValueEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EnumUtils {
   public static final Logger logger = LoggerFactory.getLogger(EnumUtils.class);

   /**
    * Scans the enum constants in declaration order and returns the first whose getValue() equals
    * value, or null when none does.
    */
   public static <T extends IntValueEnum> T getEnumByValue(int value, Class<T> enumClass) {
      T[] constants = enumClass.getEnumConstants();
      int length = constants.length;
      for (int i = 0; i < length; i++) {
         T constant = constants[i];
         if (constant.getValue() == value) {
            return constant;
         }
      }
      logger.d("Unknow value:" + value + " for Enum:" + enumClass.getName());
      return null;
   }
}
