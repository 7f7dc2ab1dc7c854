package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF file opened for reading: its cross-reference chain and trailer, and its objects
 * loaded by number when they are first asked for.
 */
@AtalaInternal
public class MidLevelDocument {
    private final PdfFileParser fileParser;
    private final PdfObjectParser parser;
    /**
     * Keyed by identity: each model object that stands for an object already in the file maps to
     * its xref entry.
     */
    private final Map<Object, XrefEntry> referenced = new IdentityHashMap<Object, XrefEntry>();
    private PdfDocument catalog;
    private ProxyCache proxyCache;
    /**
     * Parsed object streams by object number, so each one is parsed only once.
     */
    private final Map<Integer, ObjectStream> objectStreams = new HashMap<Integer, ObjectStream>();
    private EncryptionDictionary encryption;

    // an encrypted file is opened with its user or owner password (none: the empty user password)
    public MidLevelDocument(ImageInputStream stream, String password) {
        this(stream, password, false);
    }

    // lenient: an xref stream is read in a file of a version before 1.5
    private MidLevelDocument(ImageInputStream stream, String password, boolean lenient) {
        // The file parser reads the xref chain and trailer first, and the object parser needs them
        // to find objects.
        fileParser = new PdfFileParser(this, stream, lenient);
        fileParser.parsePdfFile();
        parser = new PdfObjectParser(this, stream);
        // Encryption is still null here, so the Encrypt dictionary is read without decryption.
        PdfObject encrypt = dereferenceFileObjectIfNeeded(getTrailer().getDictionary().get("Encrypt"));
        if (encrypt instanceof PdfDictionary) {
            EncryptionDictionary enc = (EncryptionDictionary) PdfNames.fromFilePdfObject(this, encrypt,
                    EncryptionDictionary.class, true, null);
            // A null password is tried as the empty user password.
            String user = password == null ? "" : password;
            String[] recovered = new String[1];
            // The password is tried as the user password first; if it is the owner password, the
            // recovered user password is used instead.
            if (!EncryptionHelper.isUserPasswordCorrect(user, enc, getTrailer())) {
                if (!EncryptionHelper.isOwnerPasswordCorrect(user, null, enc, getTrailer(), recovered))
                    throw new PdfException("incorrect password");
                user = recovered[0];
            }
            // The key is always computed from the user password, whichever password was given.
            enc.setKey(EncryptionHelper.computeEncryptionKey(user, enc, getTrailer()));
            encryption = enc;
        }
        // Info is read only after encryption is set up, unlike Encrypt above.
        PdfObject info = dereferenceFileObjectIfNeeded(getTrailer().getDictionary().get("Info"));
        if (info instanceof PdfDictionary)
            getTrailer().setInfo(DocumentInformation.fromPdfDictionary(this, (PdfDictionary) info));
    }

    /**
     * Opens a file with the owner password if there is one, else the user password; with
     * repair options it is read leniently. The stream is the one the document reads.
     */
    public static MidLevelDocument createMLPdfDocument(String userPassword, String ownerPassword,
            RepairOptions repairOptions, AtomicReference<ImageInputStream> stream) {
        // The owner password wins when both are given, and any non-null repair options make
        // reading lenient.
        return new MidLevelDocument(stream.get(), ownerPassword != null ? ownerPassword : userPassword,
                repairOptions != null);
    }

    /**
     * Opens a file as createMLPdfDocument does; an error met while reading goes in error
     * (unless it already holds one) and no document is given back.
     */
    public static MidLevelDocument open(String userPassword, String ownerPassword, RepairOptions repairOptions,
            ImageInputStream stream, AtomicReference<Object> error) throws IOException {
        try {
            return createMLPdfDocument(userPassword, ownerPassword, repairOptions,
                    new AtomicReference<ImageInputStream>(stream));
        } catch (PdfException e) {
            // compareAndSet keeps the first error recorded; only PdfException is caught here, and
            // other exceptions propagate.
            error.compareAndSet(null, e);
            return null;
        }
    }

    // a file opened for an incremental update: read, then written to at its end
    public MidLevelDocument(ImageOutputStream stream) {
        // An ImageOutputStream is also an ImageInputStream, so the same file is read, with no
        // password.
        this(stream, null);
    }

    // the catalog, standing for the file's root object when objects are appended
    public PdfDocument getCatalog() {
        // Built on the first call only; later calls return the same catalog, including any changes
        // made to it.
        if (catalog == null) {
            catalog = new PdfDocument();
            PdfObject root = getTrailer().getDictionary().get("Root");
            if (root instanceof ObjectDefinition) {
                // Tying the catalog to the Root entry lets a writer reference the existing root.
                XrefEntry entry = getXrefTable().get(((ObjectDefinition) root).getId(), ((ObjectDefinition) root).getGeneration());
                if (entry != null)
                    referenced.put(catalog, entry);
                PdfObject rootDict = dereferenceFileObjectIfNeeded(root);
                if (rootDict instanceof PdfDictionary) {
                    addPages(((PdfDictionary) rootDict).get("Pages"), 0);
                    catalog.setOutlines((MidLevelOutline) PdfNames.fromFilePdfObject(this,
                            ((PdfDictionary) rootDict).get("Outlines"), MidLevelOutline.class, true, null));
                    Object action = PdfNames.fromFilePdfObject(this, ((PdfDictionary) rootDict).get("OpenAction"),
                            PdfFormMemo.class, true, null);
                    // An OpenAction that is not read as a PdfFormMemo leaves the open action
                    // unset.
                    if (action instanceof PdfFormMemo) {
                        catalog.setOpenAction(new CatalogMemo());
                        catalog.getOpenAction().setA(action);
                    }
                    catalog.setDests((NamedDestinations) PdfNames.fromFilePdfObject(this,
                            ((PdfDictionary) rootDict).get("Dests"), NamedDestinations.class, true, null));
                    PdfObject names = dereferenceFileObjectIfNeeded(((PdfDictionary) rootDict).get("Names"));
                    // A names dictionary without Dests leaves Names unset, and its other trees are
                    // not read here.
                    if (names instanceof PdfDictionary && ((PdfDictionary) names).get("Dests") != null) {
                        catalog.setNames(new PdfNamesDictionary());
                        catalog.getNames().setDests(new NamedDestinations());
                        catalog.getNames().getDests().addNameTree(this, ((PdfDictionary) names).get("Dests"), 0);
                    }
                }
            }
        }
        return catalog;
    }

    // the file's pages, in order, as the proxies that stand for them
    private void addPages(PdfObject node, int depth) {
        // Only referenced nodes are followed, since a page proxy needs the node's xref entry; the
        // depth limit of 32 ends a cyclic tree.
        if (!(node instanceof ObjectDefinition) || depth > 32)
            return;
        PdfObject dict = dereferenceFileObjectIfNeeded(node);
        if (!(dict instanceof PdfDictionary))
            return;
        PdfObject kids = dereferenceFileObjectIfNeeded(((PdfDictionary) dict).get("Kids"));
        // A node with a Kids array is an intermediate node, and any other node is taken as a page.
        if (kids instanceof PdfArray) {
            for (int i = 0; i < ((PdfArray) kids).length(); i++)
                addPages(((PdfArray) kids).get(i), depth + 1);
        } else {
            ObjectDefinition def = (ObjectDefinition) node;
            catalog.getPages().getKids().add(getProxyCache().getProxy(getXrefTable().get(def.getId(), def.getGeneration())));
        }
    }

    // the pages that stand for this file's page objects, one per object
    public ProxyCache getProxyCache() {
        if (proxyCache == null)
            proxyCache = new ProxyCache(this);
        return proxyCache;
    }

    public boolean isReferencedObject(Object obj) {
        return referenced.containsKey(obj);
    }

    public XrefEntry getXrefEntry(Object obj) {
        return referenced.get(obj);
    }

    // gives a writer the entries of this file's objects, so they are referenced, not written again
    public void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
        // getCatalog puts the root's entry into referenced, so it must run before the copy.
        getCatalog();
        references.putAll(referenced);
    }

    public PdfFileParser getFileParser() {
        return fileParser;
    }

    public XrefTable getXrefTable() {
        return fileParser.getXrefTable();
    }

    public PdfTrailer getTrailer() {
        return fileParser.getTrailer();
    }

    public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj) {
        return dereferenceFileObjectIfNeeded(obj, null);
    }

    /**
     * Follows references until a direct object is reached (null for a reference to no
     * object); the owner is set to the entry of the last object loaded.
     */
    public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> owner) {
        // At most 32 references are followed, so a cycle ends; the result may then still be a
        // reference.
        for (int depth = 0; obj instanceof ObjectDefinition && depth < 32; depth++) {
            ObjectDefinition def = (ObjectDefinition) obj;
            // An object already loaded is used without reading the file again.
            if (def.getObject(null) != null) {
                obj = def.getObject(null);
                continue;
            }
            XrefEntry entry = getXrefTable().get(def.getId(), def.getGeneration());
            // A missing or free entry stands for the null object.
            if (entry == null || entry.getIsFree())
                return null;
            if (owner != null)
                owner.set(entry);
            try {
                obj = parser.load(def.getId(), def.getGeneration(), false);
            } catch (IOException e) {
                PdfErrors.exception(e);
            }
        }
        return obj;
    }

    // decrypts the strings and stream of an object just read from an encrypted file, with the object's key
    void decrypt(ObjectDefinition def) {
        // For an unencrypted file nothing is done.
        if (encryption != null)
            def.setObject(decrypt(def.getObject(null),
                    EncryptionHelper.getCryptographer(encryption, this, def.getId(), def.getGeneration())));
    }

    // RC4 (revisions 2 and 3) decrypts as it encrypts
    private static PdfObject decrypt(PdfObject obj, BlockCipher cipher) {
        // Strings hold one byte per char, so ISO-8859-1 gives back exactly the same bytes.
        if (obj instanceof PdfString)
            return new PdfString(new String(cipher.encrypt(((PdfString) obj).getValue().getBytes(StandardCharsets.ISO_8859_1)),
                    StandardCharsets.ISO_8859_1));
        if (obj instanceof HexCodec)
            return new HexCodec(MlByteString.toPdfString(cipher.encrypt(((HexCodec) obj).getData()), false));
        if (obj instanceof PdfArray) {
            // Array items are decrypted into a new array, while dictionary values are replaced in
            // place.
            PdfObject[] items = new PdfObject[((PdfArray) obj).length()];
            for (int i = 0; i < items.length; i++)
                items[i] = decrypt(((PdfArray) obj).get(i), cipher);
            return new PdfArray(items);
        }
        if (obj instanceof PdfDictionary) {
            for (Map.Entry<String, PdfObject> e : ((PdfDictionary) obj).getEntries().entrySet())
                e.setValue(decrypt(e.getValue(), cipher));
            // The stream data uses the same object key as the strings of its dictionary.
            if (((PdfDictionary) obj).getStreamData() != null)
                ((PdfDictionary) obj).setStreamData(cipher.encrypt(((PdfDictionary) obj).getStreamData()));
        }
        return obj;
    }

    // the object with the number; an object stream is given as an ObjectStream
    public Object getObject(int id, int generation, Class<?> type) {
        // Cached by object number alone; the generation is not part of the key.
        if (type == ObjectStream.class && objectStreams.containsKey(id))
            return objectStreams.get(id);
        PdfObject obj = dereferenceFileObjectIfNeeded(new ObjectDefinition(id, generation));
        // Other types get the direct object, which is not cached here.
        if (type != ObjectStream.class)
            return obj;
        try {
            ObjectStream stream = new ObjectStream((PdfDictionary) obj);
            objectStreams.put(id, stream);
            return stream;
        } catch (IOException e) {
            PdfErrors.exception(e);
            return null;
        }
    }
}
