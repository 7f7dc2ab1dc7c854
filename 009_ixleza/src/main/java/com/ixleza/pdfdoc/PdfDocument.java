package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document opened for reading: its pages, the passwords it is opened with and the
 * repairs allowed while it is read.
 */
public class PdfDocument {
    /**
     * getPages returns this list itself, so callers add pages to it directly.
     */
    private final List<PdfPage> pages = new ArrayList<PdfPage>();
    private final String userPassword;
    private final String ownerPassword;
    private final RepairOptions repairOptions;

    public PdfDocument(String userPassword, String ownerPassword, RepairOptions repairOptions) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.repairOptions = repairOptions;
    }

    public List<PdfPage> getPages() {
        return pages;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public RepairOptions getRepairOptions() {
        return repairOptions;
    }
}
