/*
 * Implements password-based PDF standard encryption: it derives the document key from a user
 * password, builds the O and U entries, checks user and owner passwords, and picks the cipher
 * object for each indirect object. A password becomes 32 padded bytes through toPasswordBytes.
 * Those bytes are hashed with MD5, rehashed 50 times for revision 3 and above, and run through
 * RC4, with 19 extra RC4 passes for revision 3 and above. computeEncryptionKeys must store O
 * before deriving the key, and the key before U, because each later step reads the earlier result
 * back from the dictionary.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains helper functions for the encryption dictionary
 */
@AtalaInternal
public class EncryptionHelper {
    /**
     * Shared filler bytes. toPasswordBytes reads them to pad passwords to 32 bytes, and
     * computeUserValue encrypts or hashes them.
     */
    static byte[] padding;

    /**
     * Exception messages and the name keys used by getCryptographer, filled once by the static
     * initializer.
     */
    private static final String[] strings = new String[14];

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
        padding = new byte[]{};
    }

    /**
     * XORs each character with one of five masks chosen by its position modulo 5, so positions 0
     * and 5 share a mask. Interning lets equal results share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 54;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Picks the cipher for one object. Revisions 2 and 3 always use the RC4-based
     * StandardCryptographer. Revision 4 reads a filter name from the crypt filter dictionary and
     * maps it to either StandardCryptographer or AesCryptographer. Any other revision throws.
     */
    public static BlockCipher getCryptographer(EncryptionDictionary enc, MidLevelDocument document, int ObjNum, int ObjGen) {
        switch (enc.getR()) {
            case 2:
            case 3:
                return new StandardCryptographer(enc.getKey(), ObjNum, ObjGen);
            case 4:
                DelayableObject cryptFilter = enc.getCF();
                if (cryptFilter == null)
                    throw new PdfException(strings[8]);
                // Casting returns null when the entry is missing or of another type, so both cases
                // reach the same exception.
                DelayableObject DecodeParms = ReflectionCaster.as(cryptFilter.getExtraEntries().get(strings[10]), DelayableObject.class);

                if (DecodeParms == null)
                    throw new PdfException(strings[4]);
                PdfName filterName = ReflectionCaster.as(DecodeParms.getExtraEntries().get(strings[6]), PdfName.class);
                String name = filterName == null ? null : filterName.getName();
                if (name == null)
                    throw new PdfException(strings[3]);
                if (name.equals(strings[5]))
                    return new StandardCryptographer(enc.getKey(), ObjNum, ObjGen);
                if (name.equals(strings[2]))
                    return new AesCryptographer(enc.getKey(), ObjNum, ObjGen);
                // An unrecognised filter name is appended to the message so the caller can see
                // which one was rejected.
                throw new PdfException(strings[9] + name);
            default:
                throw new PdfException(strings[7]);

        }

    }

    /**
     * Computes the O and U entries of the encryption dictionary, and also computes the encryption key.
     *
     * @param OwnerPassword - 32-byte or less
     */
    public static void computeEncryptionKeys(String OwnerPassword, String UserPassword, EncryptionDictionary encryptionDictionary,
                                             PdfTrailer trailer) {
        // Without an owner password, the user password also serves as the owner password.
        if (OwnerPassword == null)
            OwnerPassword = UserPassword;
        if (isInvalidPassword(OwnerPassword))
            throw new IllegalArgumentException(strings[12]);
        if (UserPassword == null)
            throw new IllegalArgumentException(strings[13]);
        if (isInvalidPassword(UserPassword))
            throw new IllegalArgumentException(strings[11]);

        byte[] ownerEntry = computeOwnerValue(OwnerPassword, UserPassword, encryptionDictionary);
        encryptionDictionary.setO(ownerEntry);

        // computeEncryptionKey hashes getO(), so this must run after setO above.
        byte[] key = computeEncryptionKey(UserPassword, encryptionDictionary, trailer);

        encryptionDictionary.setKey(key);

        // Reads the key back from the dictionary, so setKey must come first.
        byte[] userEntry = computeUserValue(UserPassword, encryptionDictionary.getKey(), encryptionDictionary, trailer);

        encryptionDictionary.setU(userEntry);
    }

    /**
     *  Checks the user password against the stored U entry
     */
    public static boolean isUserPasswordCorrect(String UserPassword, EncryptionDictionary Dictionary, PdfTrailer trailer) {
        // Derives the key as if the password were right, rebuilds U from it and compares the
        // result with the stored U.
        byte[] userKey = computeEncryptionKey(UserPassword, Dictionary, trailer);
        byte[] U = computeUserValue(UserPassword, userKey, Dictionary, trailer);
        byte[] storedU = Dictionary.getU();

        // Only 16 bytes are compared, because for revision 3 and above computeUserValue fills the
        // last 16 bytes of U with random data.
        return prefixEquals(U, storedU, 16);
    }

    /**
     *  Checks the owner password by recovering the user password from the O entry
     *  @param userPasswordOut user password, fetched from Owner Entry
     */

    public static boolean isOwnerPasswordCorrect(String OwnerPassword, String UserPassword,
                                                 EncryptionDictionary Dictionary, PdfTrailer trailer,
                                                 String[] userPasswordOut) {
        // Uses the same owner-key derivation as computeOwnerValue, but copies the first keyLength
        // bytes into their own array, so keyLength may be at most the 16-byte digest size.
        byte[] ownerPasswordHash = BlockCipher.md5Hash(toPasswordBytes(OwnerPassword));
        if (Dictionary.getR() >= 3)
            ownerPasswordHash = hashRepeatedly(ownerPasswordHash, 0, ownerPasswordHash.length);
        // Revision 2 uses a 5-byte key. Otherwise Length is in bits, so a Length of 128 gives 16
        // bytes.
        var keyLength = Dictionary.getR() == 2 ? 5
                : Dictionary.getLength() / 8;
        byte[] encryptionKey = new byte[keyLength];
        System.arraycopy(ownerPasswordHash, 0, encryptionKey, 0, encryptionKey.length);

        //compute userPassword
        byte[] userPassword;
        if (Dictionary.getR() >= 3) {
            byte[] content = new byte[Dictionary.getO().length];
            System.arraycopy(Dictionary.getO(), 0, content, 0, content.length);
            // Undoes the 20 RC4 passes made when O was built, in reverse order, recovering the
            // padded user password bytes.
            userPassword = decryptRounds(content, encryptionKey, Dictionary.getLength() / 8);
        } else {
            // RC4 is symmetric, so applying it once with the same key reverses the single pass
            // used for revision 2.
            Rc4Cipher rc4 = new Rc4Cipher(encryptionKey);
            userPassword = rc4.process(Dictionary.getO());
        }
        // Each byte becomes a char from 0 to 255, so toPasswordBytes turns the recovered string
        // back into exactly the same bytes.
        userPasswordOut[0] = bytesToString(userPassword);
        return isUserPasswordCorrect(userPasswordOut[0], Dictionary, trailer);
    }

    private static String bytesToString(byte[] oes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < oes.length; i++)
            sb.append((char) (((int) oes[i]) & 0xff));
        return sb.toString();
    }

    /**
     * Both arrays need at least prefixLength elements, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean prefixEquals(byte[] u, byte[] storedU, int prefixLength) {
        for (int i = 0; i < prefixLength; i++)
            if (u[i] != storedU[i])
                return false;
        return true;
    }

    /**
     * Computes the U entry of the encryption dictionary
     */
    private static byte[] computeUserValue(String userPassword, byte[] encryptionKey,
                                           EncryptionDictionary encryptionDictionary,
                                           PdfTrailer trailer) {
        // Revision 2 and below: U is simply the padding encrypted with the document key.
        if (encryptionDictionary.getR() <= 2) {
            Rc4Cipher cryptography = new Rc4Cipher(encryptionKey);
            return cryptography.process(padding);
        } else {
            // Revision 3 and above: MD5 over the padding and the first trailer ID element, so the
            // trailer must have an ID here.
            ArrayList<Byte> hashContent = new ArrayList<>();
            byte[] passwordBytes = padding;
            appendBytes(hashContent, passwordBytes);
            appendBytes(hashContent, trailer.getID()[0].getData());

            byte[] hash = BlockCipher.md5Hash(hashContent);
            Rc4Cipher rc4 = new Rc4Cipher(encryptionKey);
            var enc = rc4.process(hash);
            // The RC4 pass just above counts as round 0, so encryptRounds adds rounds 1 to 19.
            enc = encryptRounds(enc, encryptionKey, encryptionKey.length);
            // Only the first 16 bytes carry the result, and the rest of the 32 bytes are random.
            byte[] U = new byte[32];
            SecureRandom srndm = new SecureRandom();
            srndm.nextBytes(U);
            System.arraycopy(enc, 0, U, 0, 16);
            return U;
        }
    }

    private static void appendBytes(List<Byte> list, byte[] data) {
        for (int i = 0; i < data.length; i++)
            list.add(data[i]);
    }

    /**
     * Computes the encryption key from the user password
     */
    public static byte[] computeEncryptionKey(String userPassword, EncryptionDictionary encryptionDictionary,
                                              PdfTrailer trailer) {
        // The key hash input is the padded password, O, four bytes from P, the first ID element
        // when present, and, for revision 4 with unencrypted metadata, four 0xFF bytes.
        byte[] passwordBytes = toPasswordBytes(userPassword);

        ArrayList<Byte> hashContent = new ArrayList<>();
        appendBytes(hashContent, passwordBytes);
        appendBytes(hashContent, encryptionDictionary.getO());

        int P = encryptionDictionary.getP();
        P=PdfNames.valueOf(P);
        // Appended low byte first, so a value of 0x12345678 adds 78 56 34 12.
        hashContent.add((byte) P);
        hashContent.add((byte) (P >> 8));
        hashContent.add((byte) (P >> 16));
        hashContent.add((byte) (P >> 24));

        if (trailer.getID() != null && trailer.getID()[0] != null && trailer.getID()[0].getData().length > 0) {
            appendBytes(hashContent, trailer.getID()[0].getData());
        }

        if (encryptionDictionary.getR() >= 4) {
            if (!encryptionDictionary.getEncryptMetadata()) {
                appendBytes(hashContent, new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
            }
        }

        byte[] hash = BlockCipher.md5Hash(hashContent);
        // Each of the 50 rehashes hashes only the first Length/8 bytes of the previous digest.
        // With Length 40, that is 5 bytes per round.
        if (encryptionDictionary.getR() >= 3) {
            byte[] truncatedHash = truncateBytes(hash, encryptionDictionary.getLength() / 8);
            hash = hashRepeatedly(truncatedHash, 0, truncatedHash.length);
        }
        int leng = encryptionDictionary.getR() <= 2 ? 5
                : encryptionDictionary.getLength() / 8;
        return truncateBytes(hash, leng);
    }

    /**
     * Returns the input array itself, not a copy, when it is already short enough.
     */
    private static byte[] truncateBytes(byte[] hash, int length) {
        if (length >= hash.length)
            return hash;
        byte[] truncatedHash = new byte[length];
        if (length == 0)
            return truncatedHash;
        System.arraycopy(hash, 0, truncatedHash, 0, length);
        return truncatedHash;
    }

    /**
     * Computes the O entry of the encryption dictionary
     */
    private static byte[] computeOwnerValue(String OwnerPassword, String UserPassword,
                                            EncryptionDictionary encryptionDictionary) {
        if (OwnerPassword == null)
            throw new IllegalArgumentException(strings[0]);
        if (isInvalidPassword(OwnerPassword))
            throw new IllegalArgumentException(strings[1]);

        // Owner key: MD5 of the padded owner password, rehashed 50 times for revision 3 and above.
        // The full digest is passed to RC4 together with keyLength.
        byte[] ownerPasswordHash = BlockCipher.md5Hash(toPasswordBytes(OwnerPassword));
        byte[] encryptionKey;
        if (encryptionDictionary.getR() >= 3)
            ownerPasswordHash = hashRepeatedly(ownerPasswordHash, 0, ownerPasswordHash.length);
        var keyLength = (encryptionDictionary.getR() == 2) ? 5 : encryptionDictionary.getLength() / 8;
        encryptionKey = ownerPasswordHash;

        Rc4Cipher rc4 = new Rc4Cipher(encryptionKey, keyLength);
        byte[] userPasswordBytes = toPasswordBytes(UserPassword);
        byte[] result = rc4.process(userPasswordBytes);

        // The 19 extra passes make O reversible by decryptRounds, which runs the same keys in
        // reverse order.
        if (encryptionDictionary.getR() >= 3)
            result = encryptRounds(result, encryptionKey, keyLength);

        return result;
    }

    /**
     * Round i uses the key with every byte XORed with i, for i = 1 to 19. Round 0, with the plain
     * key, is expected to have been applied already by the caller.
     */
    private static byte[] encryptRounds(byte[] data, byte[] encryptionKey, int keyLength) {
        byte[] encResult = data;
        byte[] fbyte = encryptionKey;
        Rc4Cipher rc4 = new Rc4Cipher(fbyte, keyLength);

        byte[] newKey = new byte[keyLength];

        for (int i = 1; i < 20; i++) {
            for (int j = 0; j < keyLength; j++)
                newKey[j] = (byte) (fbyte[j] ^ i);
            rc4.setKey(newKey, keyLength);
            encResult = rc4.process(encResult);
        }
        return encResult;
    }

    private static byte[] decryptRounds(byte[] data, byte[] encryptionKey, int keyLength) {
        byte[] deResult = data;
        byte[] fbyte = encryptionKey;
        Rc4Cipher rc4 = new Rc4Cipher(fbyte, keyLength);

        byte[] newKey = new byte[keyLength];

        // Runs i from 19 down to 0, including round 0 with the plain key, so it reverses the
        // caller's first pass plus all 19 encryptRounds passes.
        for (int i = 19; i >= 0; i--) {
            for (int j = 0; j < keyLength; j++)
                newKey[j] = (byte) (fbyte[j] ^ i);
            rc4.setKey(newKey, keyLength);
            deResult = rc4.process(deResult);
        }
        return deResult;
    }

    /**
     * Starts from the first length bytes of key. Each round hashes the previous output cut or
     * zero-extended to length, so the result is always a 16-byte MD5 digest.
     */
    private static byte[] hashRepeatedly(byte[] key, int startIndex, int length) {
        byte[] output = new byte[length];
        System.arraycopy(key, 0, output, 0, length);
        for (int i = 0; i < 50; i++) {
            output = BlockCipher.md5Hash(Arrays.copyOf(output, length));
        }

        return output;
    }

    public static byte[] computeUserPasswordHash() {
        return null;
    }

    private static boolean isInvalidPassword(String Password) {
        return false;
    }

    /**
     * Takes at most 32 characters of the password and fills the rest of the 32 bytes with the padding
     */
    private static byte[] toPasswordBytes(String password) {
        byte[] bytes = new byte[32];
        // Characters are cut to their low 8 bits, and anything beyond 32 characters is dropped.
        int count = Math.min(32, password.length());
        for (int i = 0; i < count; i++)
            bytes[i] = (byte) (password.charAt(i) & 0xff);
        // Padding is read from its start, so a 5-character password takes padding[0] through
        // padding[26]. This needs padding to hold at least 32 - count bytes.
        for (int i = count; i < 32; i++)
            bytes[i] = padding[i - count];
        return bytes;
    }
}
