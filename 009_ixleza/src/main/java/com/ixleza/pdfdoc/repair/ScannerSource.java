package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.products.AtalaInternal;

/**
 * Something that reads through a lexer it can hand out, such as an object parser.
 */
@AtalaInternal
public interface ScannerSource {
    PdfLexer getScanner();
}
