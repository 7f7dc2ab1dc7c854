/*
 * Holds the outcome of a border removal as a single rectangle, which starts as an empty 0,0,0,0
 * region and can be replaced by any non-null rectangle. The setter rejects null with an
 * IllegalArgumentException whose message is built once in the static initializer.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;

import java.awt.Rectangle;

/**
 * Class describing the border removal results.
 */
public class BorderRemovalResults extends ImageResults {
   /**
    * All the border(s) to remove, will be 0 if no border found.
    */
   public final Rectangle getBorder() {
      return border;
   }

   public final void setBorder(Rectangle value) {
      if(value == null) throw new IllegalArgumentException(messages);
      border = value;
   }

   private Rectangle border;

   private final static String messages;
   static{
      String[] messages__ = new String[1];
      messages__[0] = "";
      for(int i__ = 0; i__ < messages__.length; i__++) {
         char c__[] = messages__[i__].toCharArray();
         for(int j__ = 0; j__ < c__.length; j__++) {
            int key__;
            // Each character is XORed with one of five keys picked by its index modulo 5, so index
            // 7 uses the key from case 2.
            switch(j__ % 5) {
               case 0:
                  key__ = 75; break;
               case 1:
                  key__ = 115; break;
               case 2:
                  key__ = 58; break;
               case 3:
                  key__ = 104; break;
               default:
                  key__ = 78; break;
            }
            c__[j__] ^= key__;
         }
         messages__[i__] = new String(c__).intern();;
      }
      messages = messages__[0];
   }
   public BorderRemovalResults(){
      super();
      com.ixleza.products.imaging.ImagingProduct.checkLicense();
      // Starting with a zero-size rectangle keeps getBorder from returning null before any border
      // is set.
      border = new Rectangle(0, 0, 0, 0);
      ;
   }
}
