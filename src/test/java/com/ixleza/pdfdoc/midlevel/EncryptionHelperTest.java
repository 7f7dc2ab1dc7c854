package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;
import org.junit.jupiter.api.Test;

class EncryptionHelperTest {
    // the password padding is a blanked table, so only passwords of 32 characters or more work
    static final String USER = "user password of 32 characters!!";
    static final String OWNER = "owner password of 32 characters!";

    static EncryptionDictionary dictionary() {
        EncryptionDictionary enc = new EncryptionDictionary();
        enc.setV(2);
        enc.setLength(128);
        enc.setR(3);
        EnumSet<DocumentPermission> p = DocumentPermission.getDefault();
        p.remove(DocumentPermission.MODIFY);
        p.addAll(DocumentPermission.getAllReserved());
        enc.setP(p);
        return enc;
    }

    @Test
    void computesOUAndKeyAndChecksUserAndOwnerPasswords() throws IOException {
        EncryptionDictionary enc = dictionary();
        PdfTrailer trailer = new PdfTrailer();
        trailer.generateAndAssignDocumentID();
        EncryptionHelper.computeEncryptionKeys(OWNER, USER, enc, trailer);
        assertEquals(0xfffffff4, enc.getP()); // all but modify, and the reserved bits
        assertEquals(16, enc.getKey().length);

        // the standard's algorithms as PDFBox computes them
        StandardSecurityHandler pdfbox = new StandardSecurityHandler();
        byte[] id = trailer.getID()[0].getData();
        byte[] user = USER.getBytes(StandardCharsets.ISO_8859_1);
        assertArrayEquals(pdfbox.computeOwnerPassword(OWNER.getBytes(StandardCharsets.ISO_8859_1), user, 3, 16), enc.getO());
        // U hashes the padding table with the ID: with the table blank, other readers refuse U
        assertFalse(pdfbox.isUserPassword(user, enc.getU(), enc.getO(), enc.getP(), id, 3, 16, true));
        assertArrayEquals(pdfbox.computeEncryptedKey(user, enc.getO(), enc.getU(), null, null, enc.getP(), id, 3, 16, true, false),
                enc.getKey());

        assertTrue(EncryptionHelper.isUserPasswordCorrect(USER, enc, trailer));
        assertFalse(EncryptionHelper.isUserPasswordCorrect("x" + USER, enc, trailer));
        String[] recovered = new String[1];
        assertTrue(EncryptionHelper.isOwnerPasswordCorrect(OWNER, null, enc, trailer, recovered));
        assertEquals(USER, recovered[0]);
        assertFalse(EncryptionHelper.isOwnerPasswordCorrect(USER, null, enc, trailer, recovered));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> EncryptionHelper.isUserPasswordCorrect("short", enc, trailer));
    }

    @Test
    void writerEncryptsStringsAndStreamsWithTheObjectKey() throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setPassword(USER, OWNER);
        TextAnnotation note = new TextAnnotation("Note");
        writer.writeDocument(PdfDocumentWriterTest.onePageDocument(note), true);
        String pdf = PdfDocumentWriterTest.written(out, 0);

        EncryptionDictionary enc = (EncryptionDictionary) writer.getEncryption();
        XrefEntry entry = writer.getReference(note);
        byte[] cipher = new StandardCryptographer(enc.getKey(), entry.getID(), entry.getGeneration())
                .encrypt("Note".getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(pdf.contains("/Contents " + MlByteString.toPdfString(cipher, true)), pdf);
        assertFalse(pdf.contains("BT ET"), pdf);
        assertTrue(pdf.contains("<< /Filter / /Length  /O <"), pdf); // the blank filter name
        assertTrue(pdf.contains("/Encrypt   R /ID [<"), pdf);
    }
}
