/*
 * Runs as a deferred task: any event other than END_EOF returns false so the task stays
 * registered, and at END_EOF it has the signature dictionary finish writing its hash through the
 * sending writer, then returns true so CloneServices drops it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/** At the end of the file, computes and writes a signature into its placeholder. */
class CompleteHashTask implements TaskListener<CompleteHashTask> {
    private final SignatureDictionary signature;

    CompleteHashTask(SignatureDictionary signature) {
        this.signature = signature;
    }

    @Override
    public boolean task(CloneServices services, TaskEvent<CompleteHashTask> event) {
        if (event.eventType != CloneEventType.END_EOF)
            return false;
        try {
            signature.completeWritingHash((PdfDocumentWriter) event.sender);
        } catch (IOException e) {
            // Only the message of the IOException is carried into the PdfException.
            throw new PdfException(e.getMessage());
        }
        return true;
    }
}
