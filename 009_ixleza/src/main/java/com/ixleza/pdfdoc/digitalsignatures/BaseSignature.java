package com.ixleza.pdfdoc.digitalsignatures;

/** A digital signature to put into a document. */
public class BaseSignature {
    private final CmsInformation cmsInformation;

    public BaseSignature(CmsInformation cmsInformation) {
        // One signature holds one set of CMS information, fixed when it is made.
        this.cmsInformation = cmsInformation;
    }

    public CmsInformation getCmsInformation() {
        return cmsInformation;
    }
}
