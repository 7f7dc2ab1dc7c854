/*
 * Runs a morphological hit-or-miss operation over a rectangular region of a 1-bit indexed image,
 * using a foreground (hit) mask and a background (miss) mask. Masks arrive through the constructor
 * or the setters, each passed through MorphoHelpers.checkMask. verifyProperties requires both
 * masks to be non-null, non-empty and equal in size, and performActualCommand relies on this
 * because it dereferences both masks directly. performActualCommand wraps each mask with its
 * centre, opens pixel accessors on source and destination, hands the work to
 * MorphoHelpers.hitOrMiss, and releases the accessors in a finally block.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers.MatrixRec;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentHitOrMissCommand extends ImageRegionCommand{
   
   /**
    * editable integer matrix used to represent the foreground mask of the image.
    */
   
   public IntegerMatrix getForegroundMask(){
      return foregroundMask;}

   public void setForegroundMask(IntegerMatrix value){
      // The stored value is whatever checkMask returns, with the first message-table entry passed
      // along.
      foregroundMask = MorphoHelpers.checkMask(value, messages[0]);
      return;}
   IntegerMatrix foregroundMask;

   
   /**
    * editable integer matrix used to represent the background mask of the image.
    */
   
   public IntegerMatrix getBackgroundMask(){
      return backgroundMask;}

   public void setBackgroundMask(IntegerMatrix value){
      backgroundMask = MorphoHelpers.checkMask(value, messages[1]);
      return;}
   IntegerMatrix backgroundMask;

   /**
    * An instance is required because MatrixRec is an inner class, created below through
    * morphoHelper.new.
    */
   MorphoHelpers morphoHelper;
   private static PixelFormat[] supportedFormats;

   @Override
   public PixelFormat[] getSupportedPixelFormats(){
      return supportedFormats;
      }
   
   @Override
   protected void verifyProperties(AtalaImage src){
      try{
         // Null is tested first so the dimension checks below can safely call getColumns and
         // getRows.
         if(foregroundMask == null || backgroundMask == null)
            throw new IllegalArgumentException(messages[2]);;
         try{
            // Emptiness is checked before equality, and columns before rows: a 3x3 foreground with
            // a 3x5 background passes the emptiness checks and fails the column comparison.
            if(foregroundMask.getColumns() == 0 || backgroundMask.getColumns() == 0)
               throw new IllegalArgumentException(messages[4]);;
            if(foregroundMask.getRows() == 0 || backgroundMask.getRows() == 0)
               throw new IllegalArgumentException(messages[3]);;
            if(foregroundMask.getColumns() != backgroundMask.getColumns())
               throw new IllegalArgumentException(messages[6]);;
            if(foregroundMask.getRows() != backgroundMask.getRows())
               throw new IllegalArgumentException(messages[5]);;
         }catch(IllegalArgumentException e){
            throw e;}
      }catch(IllegalArgumentException e){
         throw e;}
      return;
      }
   
   @Override
   protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dst, Rectangle rect, AtomicReference<ImageResults> results){
      
      // Rows are held in nx and columns in ny, and MatrixRec takes columns first. The origin is
      // the integer centre, so a 3-row by 5-column mask gets origin column 2, row 1.
      int nxForeground = foregroundMask.getRows();
      int nyForeground = foregroundMask.getColumns();
      MatrixRec hitMaskRec = morphoHelper.new MatrixRec(foregroundMask, nyForeground, nxForeground, nyForeground / 2, nxForeground / 2);
      
      int nxBackground = backgroundMask.getRows();
      int nyBackground = backgroundMask.getColumns();
      MatrixRec missMaskRec = morphoHelper.new MatrixRec(backgroundMask, nyBackground, nxBackground, nyBackground / 2, nxBackground / 2);
      // Both start as null so the finally block disposes only accessors that were acquired; if the
      // destination acquire fails, the source accessor is still released.
      PixelAccessor pixelAccessor1 = null;
      PixelAccessor pixelAccessor2 = null;
      try{
         pixelAccessor1 = src.getPixelMemory().acquirePixelAccessor();
         pixelAccessor2 = dst.getPixelMemory().acquirePixelAccessor();
         // The source window starts at the region's top-left corner, and its last argument is the
         // hit mask's column count plus one. Width and height limit the work to the region, and
         // the progress object and this command are passed through.
         MorphoHelpers.hitOrMiss(
               hitMaskRec,
               missMaskRec, 
               new com.ixleza.imaging.internals.PixelWindow(pixelAccessor1, (int)rect.getMinX(), (int)rect.getMinY(), 1, 1, hitMaskRec.ny + 1),
               pixelAccessor2,
               (int)rect.getWidth(),
               (int)rect.getHeight(),
               getProgress(),
               this );}
      finally{
         if(pixelAccessor1 != null)
            pixelAccessor1.dispose();
         if(pixelAccessor2 != null)
            pixelAccessor2.dispose();;}
      // The result is written into dst through its accessor; null is returned and the results
      // reference is never touched.
      return null;}
      
   private final static String[] messages;
   static{
      // Nine entries are built, used by the setters, the property checks and the two-argument
      // constructor.
      String[] messages__ = new String[9];
      messages__[0] = "";
      messages__[1] = "";
      messages__[2] = "";
      messages__[3] = "";
      messages__[4] = "";
      messages__[5] = "";
      messages__[6] = "";
      messages__[7] = "";
      messages__[8] = "";
      for(int i__ = 0; i__ < messages__.length; i__++) {
         char c__[] = messages__[i__].toCharArray();
         for(int j__ = 0; j__ < c__.length; j__++) {
            int key__;
            switch(j__ % 5) {
               case 0:
                  key__ = 89; break;
               case 1:
                  key__ = 20; break;
               case 2:
                  key__ = 16; break;
               case 3:
                  key__ = 64; break;
               default:
                  key__ = 1; break;
            }
            c__[j__] ^= key__;
         }
         messages__[i__] = new String(c__).intern();;
      }
      messages = messages__;
      // Only 1-bit indexed images are reported as supported.
      supportedFormats = new PixelFormat[] {
         PixelFormat.PIXEL_1BPP_INDEXED
      };
   }
   
   /**
    * Masks stay null here, so both must be set before execution or verifyProperties rejects the
    * command.
    */
   public DocumentHitOrMissCommand(){
      super();
      com.ixleza.products.imaging.ImagingProduct.checkLicense();
      morphoHelper = new MorphoHelpers();
      
      foregroundMask = null;
      backgroundMask = null;;
   }
   
   public DocumentHitOrMissCommand(IntegerMatrix foregroundMask, IntegerMatrix backgroundMask){
      super();
      com.ixleza.products.imaging.ImagingProduct.checkLicense();
      morphoHelper = new MorphoHelpers();
      
      // Each mask goes through checkMask, exactly as in the setters, but with its own message
      // entry.
      this.foregroundMask = MorphoHelpers.checkMask(foregroundMask, messages[8]);
      this.backgroundMask = MorphoHelpers.checkMask(backgroundMask, messages[7]);;
   }
}
