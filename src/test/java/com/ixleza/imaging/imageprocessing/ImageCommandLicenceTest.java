/*
 * Checks that each image command, and the border-removal result, refuses to be constructed without
 * an imaging licence. The constructor arguments are otherwise well formed, so the licence
 * exception is the only failure expected.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.imaging.imageprocessing.document.BorderRemovalResults;
import com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommand;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/** Every image command, and the border-removal result, checks the imaging licence when made; this build has none. */
class ImageCommandLicenceTest {
  @Test
  void commandsAndResultsRefuseWithoutALicence() {
    // Resampling a 4 x 4 source rectangle to 2 x 2 bilinear is a valid request, so the exception
    // can come only from the licence check.
    assertThrows(IxlezaLicenseException.class,
        () -> new ResampleCommand(new Rectangle(0, 0, 4, 4), new Dimension(2, 2), ResampleMethod.BILINEAR));
    assertThrows(IxlezaLicenseException.class, () -> new CropCommand(new Rectangle(0, 0, 1, 1)));
    assertThrows(IxlezaLicenseException.class, InvertCommand::new);
    assertThrows(IxlezaLicenseException.class, DocumentHitOrMissCommand::new);
    assertThrows(IxlezaLicenseException.class, BorderRemovalResults::new);
  }
}
