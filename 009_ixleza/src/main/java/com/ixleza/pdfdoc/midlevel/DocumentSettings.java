/*
 * Abstract getters a subclass fills in: the PDF version to write and five yes-or-no requirements
 * the written document must meet.
 */
package com.ixleza.pdfdoc.midlevel;

/** What a written document must conform to. */
public abstract class DocumentSettings {
    public abstract double getPdfVersion();

    public abstract boolean getEnforceDocumentID();

    public abstract boolean getMakeOutputIntentAnICCColorSpace();

    public abstract boolean getPdfDocumentInformationMustMatchXMP();

    public abstract boolean getVisibleFontsMustBeEmbedded();

    public abstract boolean getEnforceColorProfileSettings();
}
