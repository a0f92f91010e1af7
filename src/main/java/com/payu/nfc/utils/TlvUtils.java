/*
 * Parses BER-TLV byte buffers from EMV card responses with scuba's TLVInputStream and names each
 * tag from EmvTags. readNextTlv reads one tag, length and value. findTlvValue and findTlvs call it
 * in a loop and recurse into constructed tags to search nested data. parseTlvList reads only tag
 * and length pairs. Unknown tags become placeholder tags, not errors. Read failures are logged,
 * and the parse ends with what was found so far.
 */
package com.payu.nfc.utils;

import com.github.devnied.emvnfccard.enums.TagValueTypeEnum;
import com.github.devnied.emvnfccard.exception.TlvException;
import com.github.devnied.emvnfccard.iso7816emv.EmvTags;
import com.github.devnied.emvnfccard.iso7816emv.ITag;
import com.github.devnied.emvnfccard.iso7816emv.TLV;
import com.github.devnied.emvnfccard.iso7816emv.TagAndLength;
import com.github.devnied.emvnfccard.iso7816emv.impl.TagImpl;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVUtil;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TlvUtils {
   public static final Logger logger = LoggerFactory.getLogger(TlvUtils.class);

   public static ITag lookupTag(int tag) {
      byte[] lTag = TLVUtil.getTagAsBytes(tag);
      ITag ret = EmvTags.find(lTag);
      // EmvTags.find gives null for tags outside its table, so a binary TagImpl labelled unknown
      // is returned instead and callers never get null.
      return (ret == null) ? new TagImpl(lTag, TagValueTypeEnum.BINARY, "[UNKNOWN TAG]", "") : ret;
   }

   // Reads one TLV and closes the given stream afterwards
   public static TLV readNextTlv(TLVInputStream is) {
      try {
         // Two or fewer remaining bytes count as the end of data and give null, which stops the
         // loops in findTlvValue and findTlvs.
         if (is.available() <= 2) {
            return null;
         }
         ITag tag = lookupTag(is.readTag());
         int le = is.readLength();
         // A declared length larger than what remains, for example length 0x10 with 5 bytes left,
         // gives null rather than a short value.
         if (is.available() < le) {
            return null;
         }
         // The length bytes are rebuilt from le, not copied from the bytes that were read.
         return new TLV(tag, le, TLVUtil.getLengthAsBytes(le), is.readValue());
      } catch (EOFException e) {
         logger.debug(e.getMessage(), e);
      } catch (IOException e) {
         logger.error(e.getMessage(), e);
      } finally {
         IOUtils.closeQuietly(is);
      }
      return null;
   }

   public static List<TagAndLength> parseTlvList(byte[] buffer) {
      List<TagAndLength> ret = new ArrayList<TagAndLength>();
      TLVInputStream is = null;
      if (buffer != null) {
         try {
            is = new TLVInputStream(new ByteArrayInputStream(buffer));
            while (is.available() > 0) {
               // A single leftover byte cannot hold both a tag and a length, so it raises a
               // TlvException.
               if (is.available() < 2) throw new TlvException("Data length < 2 : " + is.available());
               // Only the tag and length are read, as in an EMV data object list. For example,
               // 9F02 06 gives tag 9F02 with length 6.
               TagAndLength tlvData = new TagAndLength(lookupTag(is.readTag()), is.readLength());
               ret.add(tlvData);
            }
         } catch (IOException e) {
            logger.error(e.getMessage(), e);
         } finally {
            IOUtils.closeQuietly(is);
         }
      }
      return ret;
   }

   public static byte[] findTlvValue(byte[] buffer, ITag... tags) {
      byte[] ret = null;
      TLVInputStream is = null;
      if (buffer != null) {
         try {
            is = new TLVInputStream(new ByteArrayInputStream(buffer));
            while (is.available() > 0) {
               TLV tlv = readNextTlv(is);
               if (tlv == null) {
                  // An unreadable element ends the search. ret is still null here, because any
                  // non-null result from recursion has already been returned.
                  return ret;
               }
               if (ArrayUtils.contains(tags, tlv.getTag())) {
                  return tlv.getValueBytes();
               }
               // The value of a constructed tag holds more TLVs, so the search goes into it
               // depth-first before moving to the next sibling.
               if (tlv.getTag().isConstructed()) {
                  ret = findTlvValue(tlv.getValueBytes(), tags);
                  if (ret != null)
                     return ret;
               }
            }
         } catch (IOException e) {
            logger.error(e.getMessage(), e);
         } finally {
            IOUtils.closeQuietly(is);
         }
      }
      return ret;
   }

   public static List<TLV> findTlvs(byte[] buffer, ITag... tags) {
      List<TLV> ret = new ArrayList<TLV>();
      TLVInputStream is = new TLVInputStream(new ByteArrayInputStream(buffer));
      try {
         while (is.available() > 0) {
            TLV tlv = readNextTlv(is);
            if (tlv == null) {
               break;
            }
            if (ArrayUtils.contains(tags, tlv.getTag())) {
               ret.add(tlv);
               // A matched TLV is not searched inside, so matches nested within a match are not
               // added.
               continue;
            }
            if (tlv.getTag().isConstructed()) {
               // Nested matches are appended in the order they occur in the buffer.
               ret.addAll(findTlvs(tlv.getValueBytes(), tags));
            }
         }
      } catch (IOException e) {
         logger.error(e.getMessage(), e);
      } finally {
         IOUtils.closeQuietly(is);
      }
      return ret;
   }
}
