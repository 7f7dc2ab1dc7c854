package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.awt.color.ICC_Profile;

/** The colour spaces of a generated document. */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {
    /** Adds an ICCBased colour space of the profile's bytes under a new name ("CS1", ...); gives the name. */
    public String addFromBytes(byte[] iccBytes) {
        PdfStream profile = new PdfStream();
        profile.setData(iccBytes);
        // An ICCBased stream must give N, the number of colour components. getInstance throws
        // IllegalArgumentException for bytes that are not a profile, before anything is added.
        profile.getExtraEntries().put("N", ICC_Profile.getInstance(iccBytes).getNumComponents());
        MlArray cs = new MlArray();
        cs.add(ColorSpaceType.ICC_BASED);
        cs.add(profile);
        // Takes the lowest free number: with CS1 and CS3 present the new name is CS2.
        int n = 1;
        while (contains("CS" + n))
            n++;
        return add("CS" + n, new PdfColorSpaceResource(cs));
    }
}
