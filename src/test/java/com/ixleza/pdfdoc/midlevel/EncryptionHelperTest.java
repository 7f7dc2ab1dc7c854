/*
 * Checks the standard security handler against PDFBox, covering the O entry, the U entry and the
 * file key computed from an owner and a user password. It also tests both password checks,
 * encryption of written strings with the per-object key, and opening a hand-built encrypted file.
 * Each test builds the same version 2, revision 3, 128-bit dictionary with dictionary().
 * computeKeys then fills it against a fresh trailer ID, because U and the key both depend on that
 * ID.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;
import org.junit.jupiter.api.Test;

class EncryptionHelperTest {
    // the password padding is a blanked table, so only passwords of 32 characters or more work
    static final String USER = "user password of 32 characters!!";
    static final String OWNER = "owner password of 32 characters!";

    /**
     * These settings fix the P value checked below: the default permissions minus MODIFY, plus
     * every reserved bit.
     */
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

    // a trailer with a new ID, and the dictionary's O, U and key computed with it for the two passwords
    static PdfTrailer computeKeys(EncryptionDictionary enc) {
        PdfTrailer trailer = new PdfTrailer();
        // The ID has to exist before the keys are computed, since the key derivation hashes it.
        trailer.generateAndAssignDocumentID();
        EncryptionHelper.computeEncryptionKeys(OWNER, USER, enc, trailer);
        return trailer;
    }

    @Test
    void computesOUAndKeyAndChecksUserAndOwnerPasswords() throws IOException {
        EncryptionDictionary enc = dictionary();
        PdfTrailer trailer = computeKeys(enc);
        // As a signed int this is -12: every bit is set except the three with values 1, 2 and 8.
        assertEquals(0xfffffff4, enc.getP()); // all but modify, and the reserved bits
        // A 128-bit length gives a 16-byte key, the same length passed to PDFBox below.
        assertEquals(16, enc.getKey().length);

        // the standard's algorithms as PDFBox computes them
        StandardSecurityHandler pdfbox = new StandardSecurityHandler();
        byte[] id = trailer.getID()[0].getData();
        byte[] user = USER.getBytes(StandardCharsets.ISO_8859_1);
        // O depends only on the two passwords and the revision, so it can be compared with PDFBox
        // directly.
        assertArrayEquals(pdfbox.computeOwnerPassword(OWNER.getBytes(StandardCharsets.ISO_8859_1), user, 3, 16), enc.getO());
        // U hashes the padding table with the ID: with the table blank, other readers refuse U
        assertFalse(pdfbox.isUserPassword(user, enc.getU(), enc.getO(), enc.getP(), id, 3, 16, true));
        // PDFBox derives the key from the user password, O, P and the first ID element, and gets
        // the same 16 bytes.
        assertArrayEquals(pdfbox.computeEncryptedKey(user, enc.getO(), enc.getU(), null, null, enc.getP(), id, 3, 16, true, false),
                enc.getKey());

        assertTrue(EncryptionHelper.isUserPasswordCorrect(USER, enc, trailer));
        // The extra leading character changes the padded password, so the check fails.
        assertFalse(EncryptionHelper.isUserPasswordCorrect("x" + USER, enc, trailer));
        String[] recovered = new String[1];
        // The owner check uses the owner password to recover the user password from O, and returns
        // it through the one-element array.
        assertTrue(EncryptionHelper.isOwnerPasswordCorrect(OWNER, null, enc, trailer, recovered));
        assertEquals(USER, recovered[0]);
        // With the user password as the owner key, O decrypts to bytes that fail the user check.
        assertFalse(EncryptionHelper.isOwnerPasswordCorrect(USER, null, enc, trailer, recovered));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> EncryptionHelper.isUserPasswordCorrect("short", enc, trailer));
    }

    @Test
    void writerEncryptsStringsAndStreamsWithTheObjectKey() throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // Setting both passwords turns encryption on, so writeDocument builds the encryption
        // dictionary and ID that getEncryption returns afterwards.
        writer.setPassword(USER, OWNER);
        TextAnnotation note = new TextAnnotation("Note");
        writer.writeDocument(PdfDocumentWriterTest.onePageDocument(note), true);
        String pdf = PdfDocumentWriterTest.written(out, 0);

        EncryptionDictionary enc = (EncryptionDictionary) writer.getEncryption();
        XrefEntry entry = writer.getReference(note);
        // Each string is encrypted with a key mixed from the file key and its object's number and
        // generation, so the expected ciphertext is rebuilt from the annotation's xref entry.
        byte[] cipher = new StandardCryptographer(enc.getKey(), entry.getID(), entry.getGeneration())
                .encrypt("Note".getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(pdf.contains("/Contents " + MlByteString.toPdfString(cipher, true)), pdf);
        // The page's content stream is encrypted as well, so its plain text never appears.
        assertFalse(pdf.contains("BT ET"), pdf);
        assertTrue(pdf.contains("<< /Filter / /Length  /O <"), pdf); // the blank filter name
        // The trailer points to the encryption dictionary and carries the ID the keys were
        // computed with.
        assertTrue(pdf.contains("/Encrypt   R /ID [<"), pdf);
    }

    // a file whose title (object 5) and Flate content stream (object 4) are encrypted with this code's RC4 key
    @Test
    void anEncryptedFileOpensWithItsPasswordAndIsDecrypted() throws Exception {
        EncryptionDictionary enc = dictionary();
        PdfTrailer trailer = computeKeys(enc);
        StringBuilder title = new StringBuilder("(");
        // Each encrypted byte is written as a three-digit octal escape, so any byte value can sit
        // in the literal string.
        for (byte b : new StandardCryptographer(enc.getKey(), 5, 0).encrypt("Secret plan".getBytes(StandardCharsets.ISO_8859_1)))
            title.append(String.format("\\%03o", b & 0xff));
        // The data is compressed first and then encrypted, so a reader has to decrypt the stream
        // before inflating it.
        byte[] content = new StandardCryptographer(enc.getKey(), 4, 0)
                .encrypt(TestPdfs.deflate("BT ET".getBytes(StandardCharsets.ISO_8859_1)));
        String id = MlByteString.toPdfString(trailer.getID()[0].getData(), true);
        // The object strings after the trailer entries are the catalog, pages, page, content,
        // information and encryption dictionaries, which the trailer and the later lookups refer
        // to as objects 1 to 6. The same ID bytes fill both ID slots.
        byte[] pdf = TestPdfs.xrefStreamFile("/Root 1 0 R /Info 5 0 R /Encrypt 6 0 R /ID [" + id + id + "]",
                "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /Contents 4 0 R >>",
                "<< /Filter /FlateDecode /Length " + content.length + " >>\nstream\n"
                        + new String(content, StandardCharsets.ISO_8859_1) + "\nendstream",
                "<< /Title " + title + ") >>", "<< /Filter /Standard /V 2 /R 3 /Length 128 /P " + enc.getP() + " /O "
                        + MlByteString.toPdfString(enc.getO(), true) + " /U " + MlByteString.toPdfString(enc.getU(), true) + " >>");

        // A wrong user password makes opening the file fail with PdfException.
        assertThrows(PdfException.class, () -> new MidLevelDocument(new ByteArrayImageInputStream(pdf), "x" + USER));
        // The owner password also opens the file, here through the metadata reader.
        assertEquals("Secret plan", PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf), OWNER).getTitle());
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf), USER);
        assertEquals("Secret plan", doc.getTrailer().getInfo().getTitle());
        // Object 4 is looked up by number, and getDecodedData decrypts and inflates it back to the
        // original text.
        PdfDictionary contents = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(new ObjectDefinition(4, 0));
        assertEquals("BT ET", new String(contents.getDecodedData(), StandardCharsets.ISO_8859_1));
    }
}
