/*
 * Settings for output with no conformance level: the PDF version is 1.7 and all five enforcement
 * switches report false.
 */
package com.ixleza.pdfdoc.midlevel;

/** No conformance asked for: PDF 1.7, nothing enforced. */
public class DefaultDocumentSettings extends DocumentSettings {
    @Override
    public double getPdfVersion() {
        return 1.7;
    }

    @Override
    public boolean getEnforceDocumentID() {
        return false;
    }

    @Override
    public boolean getMakeOutputIntentAnICCColorSpace() {
        return false;
    }

    @Override
    public boolean getPdfDocumentInformationMustMatchXMP() {
        return false;
    }

    @Override
    public boolean getVisibleFontsMustBeEmbedded() {
        return false;
    }

    @Override
    public boolean getEnforceColorProfileSettings() {
        return false;
    }
}
