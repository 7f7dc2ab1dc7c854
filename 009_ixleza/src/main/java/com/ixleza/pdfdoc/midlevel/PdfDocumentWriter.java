package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * This class manages the PDF-specific portions of the writing process.
 * Use {@link PdfStreamWriter} to handle actually writing the low-level
 * objects to the stream in a low-level fashion.
 */
@AtalaInternal
public class PdfDocumentWriter { 

    private ImageOutputStream outputStream;

    private PdfStreamWriter writer;
    private XrefTable xrefTable;
    private long xrefOffset;
    private HashMap<Object, XrefEntry> references;
    private double version;
    private PdfTrailer trailer;
    private EncryptionDictionary encryption;

    private List<MidLevelDocument> peerDocuments;
    private CloneServices cloneServices;
    private EnumSet<DocumentPermission> permissions;
    private boolean encryptMetadata;
    private VersionMismatchAction versionMismatchAction;

    private URI baseUri;
    OutputIntentProvider outputIntentProvider;

    private boolean usePeerDocumentsForReferences;

    private long headerOffset = -1;

    private DocumentSettings documentDescriptor;

    private ColorSpaceType globalColorspace;

    private DocumentInformation documentInformation;

    private boolean referenceAdded;

    private DateTime signingTime;

    public PdfDocumentWriter(ImageOutputStream os, DocumentSettings ds) {
        referenceAdded = false;
        globalColorspace = ColorSpaceType.NONE; // to track global color settings.
        trailer = null;
        documentInformation = null;
        encryptionSuspendDepth = 0;
        permissions = DocumentPermission.getDefault();
        encryptMetadata = true;
        versionMismatchAction = VersionMismatchAction.THROW;
        references = new HashMap<Object, XrefEntry>();

        // wire these up immediately so we know we have a valid instance.
        this.outputStream = os;
        this.writer = new PdfStreamWriter(this.outputStream);
        this.xrefTable = new XrefTable();
        xrefTable.add(); // set up the first free object

        this.documentDescriptor = ds;
        
        // grab the version info from the descriptor
        initVersion();

        setPeerDocuments(new ArrayList<MidLevelDocument>());
        cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream os) {
        referenceAdded = false;
        globalColorspace = ColorSpaceType.NONE; // to track global color settings.
        trailer = null;
        documentInformation = null;
        encryptionSuspendDepth = 0;
        permissions = DocumentPermission.getDefault();
        encryptMetadata = true;
        versionMismatchAction = VersionMismatchAction.THROW;
        references = new HashMap<Object, XrefEntry>();

        // wire these up immediately so we know we have a valid instance.
        this.outputStream = os;
        this.writer = new PdfStreamWriter(this.outputStream);
        this.xrefTable = new XrefTable();
        xrefTable.add(); // set up the first free object

        this.documentDescriptor = new DefaultDocumentSettings();
        
        // grab the version info from the descriptor
        initVersion();

        setPeerDocuments(new ArrayList<MidLevelDocument>());
        cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream os, XrefTable xrefTable) {
        referenceAdded = false;
        globalColorspace = ColorSpaceType.NONE; // to track global color settings.
        trailer = null;
        documentInformation = null;
        encryptionSuspendDepth = 0;
        permissions = DocumentPermission.getDefault();
        encryptMetadata = true;
        versionMismatchAction = VersionMismatchAction.THROW;
        references = new HashMap<Object, XrefEntry>();

        // wire these up immediately so we know we have a valid instance.
        this.outputStream = os;
        this.writer = new PdfStreamWriter(this.outputStream);
        this.xrefTable = xrefTable;

        this.documentDescriptor = new DefaultDocumentSettings();
        
        // grab the version info from the descriptor
        initVersion();

        setPeerDocuments(new ArrayList<MidLevelDocument>());
        cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream os, XrefTable xrefTable,
            DocumentSettings ds) {
        referenceAdded = false;
        globalColorspace = ColorSpaceType.NONE; // to track global color settings.
        trailer = null;
        documentInformation = null;
        encryptionSuspendDepth = 0;
        permissions = DocumentPermission.getDefault();
        encryptMetadata = true;
        versionMismatchAction = VersionMismatchAction.THROW;
        references = new HashMap<Object, XrefEntry>();

        // wire these up immediately so we know we have a valid instance.
        this.writer = new PdfStreamWriter(os);
        this.outputStream = os;
        this.xrefTable = xrefTable;
        this.documentDescriptor = ds;

        // grab the version info from the descriptor
        initVersion();

        setPeerDocuments(new ArrayList<MidLevelDocument>());
        cloneServices = new CloneServices();
    }
    
    public String getHeaderString() {
        return constants[0] + Double.toString(version);
    }

    /**
     * Writes the header line followed by the binary marker line.
     * @throws IOException
     */
    public void writeDocumentHeader() throws IOException {
        headerOffset = writer.getBaseStream().getStreamPosition();
        writeCommentNoSpace(getHeaderString());
        // write the special  binary header indicator
        this.getWriter().print('%');

        for(char c:binaryMarker) {
            this.getWriter().print(c);
        }
        this.getWriter().println();
    }

    public void rewriteDocumentHeader() throws IOException {
        if (headerOffset == -1){
            throw new PdfException(constants[15]);
        }
        long pos = writer.getBaseStream().getStreamPosition();
        String line = getHeaderString();
        writer.getBaseStream().seek(headerOffset);
        writeCommentNoSpace(line);
        writer.getBaseStream().seek(pos);
    }

    public void writeDocument(PdfDocument doc, boolean writeHeader) throws IOException {
        applyDocumentSettings(doc);

        if (writeHeader) {
            writeDocumentHeader();
        }

        XrefEntry docReference = createReference(doc);
        if (doc.getPerms() != null && doc.getPerms().getDocMDP() != null) {
            // the catalog is written right away rather than delayed.
            doc.getPerms().getDocMDP().setDelayWriting(false);
        }
        CatalogMemo open = doc.getOpenAction();
        if (open != null && open.getA() instanceof PdfFormMemo && ((PdfFormMemo) open.getA()).getD() != null
                && ((PdfFormMemo) open.getA()).getD().getPage() != null) {
            // the open action's page is looked up among the written pages, then the action is written
            open.setDelayWriting(true);
            getCloneServices().registerDeferredTask(new DeferredTask<CatalogMemo>(
                    new CatalogCompleteHandler(open, docReference), open, doc));
        }
        doc.toStream(docReference, this);

        if (getDocumentInformation() != null) {
            createReference(getDocumentInformation());
        }

        if (getEncryption() != null) {
            createReference(getEncryption());
        }
        
        writePendingReferences();
        getCloneServices().processTasks(CloneEventType.CATALOG_COMPLETE, this);
        writePendingReferences();

        getXrefTable().toStream(null, this);
        
        writer.println(constants[4]);
        
        PdfTrailer trailer;
        if (this.trailer != null) {
            trailer = this.trailer;
        } else {
            trailer = new PdfTrailer();
        }
        
     
        if (documentDescriptor.getEnforceDocumentID()) {
            if (trailer.getID() == null) {
                trailer.generateAndAssignDocumentID();
            }
        }

        trailer.setInfo(documentInformation);
     
        trailer.setRoot(doc);
        trailer.setSize(getXrefTable().getCount());
        trailer.toStream(null, this);

        writer.println(constants[5]);
        writer.println(getXrefOffset());
        writeCommentNoSpace(constants[3]);

        // notify everyone we've reached the EOF
        getCloneServices().processTasks(CloneEventType.END_EOF, this);
    }

    /***
     * init the version of the PDF file we're writing out according to
     * the initial setting used in the settings object.
     */
    private void initVersion() {
        this.version = documentDescriptor.getPdfVersion();
    }
    
    /** Apply the settings from the current document settings descriptor to the 
     * document if we need to. This will check the version and apply the
     * output intent and metadata settings.
     * @param doc The document to set the settings on.
     **/
    private void applyDocumentSettings(PdfDocument doc) {
        if (!(documentDescriptor instanceof DefaultDocumentSettings)) {
            // the version must match the one specified by the settings.
            if (getVersion() != this.documentDescriptor.getPdfVersion()) {
                throw new PdfException(constants[2] + getVersion() + 
                    constants[1] + this.documentDescriptor.getPdfVersion());
            }
        
        }
        
        if (this.documentDescriptor.getMakeOutputIntentAnICCColorSpace() && globalColorspace != ColorSpaceType.NONE) {
            doc.setOutputIntents(new MlArray());
            OutputIntent oi = getOutputIntentProvider().provideIntent(globalColorspace);
            doc.getOutputIntents().add(oi);
        }
        
        if (this.documentDescriptor.getPdfDocumentInformationMustMatchXMP()) {
            doc.setMetadata(new XmpMetadata(getDocumentInformation()));
        }
        
        if (this.documentDescriptor.getVisibleFontsMustBeEmbedded()) {
            // no action is taken for this setting here
        }
    }
    

    public void writeObjectEarly(WritableObject obj) throws IOException {
        XrefEntry reference;
        reference = getReference(obj);
        if(reference.isUnwritten()){
            obj.toStream(reference, this);
        }
        // write out anything that is still pending
        writePendingReferences();
    }
    
    public void writeObjectEarly(StreamableObject ob) throws IOException {
        XrefEntry res;
        res = getReference(ob);
        if(res.isUnwritten()){
            ob.toStream(res, this);
        }
        writePendingReferences();
    }
    
    public final void writeCommentNoSpace(String s) throws IOException {
        writer.print("");
        writer.println(s);

    }
    
    public final void writeComment(String s) throws IOException {
        writer.print(constants[8]);
        writer.println(s);
    }

    public void writePendingReferences() throws IOException {
        FieldDictionary ctx = new FieldDictionary();
        boolean resolved;

        do {
            resolved = false;
            referenceAdded = false;
            for(Object key:this.references.keySet()){
                XrefEntry entry = findReference(key);
                if(entry.isUnwritten() && this.isWritableObject(key)){
                    resolved = true;
                    WritableObject.writeObject(key, entry, this, ctx);
                    if(referenceAdded){
                        // break out and restart the loop
                        // since the set has been changed and a new iterator is needed.
                        break;
                    }
                }
            }
        // keep looping as long as we're doing stuff.
        } while (resolved);
    }

    public List<MidLevelDocument> getPeerDocuments() {
        return peerDocuments;
    }

    public void setPeerDocuments(List<MidLevelDocument> contextList) {
        peerDocuments = contextList;
    }

    private boolean isReferencedByPeer(Object obj) {
        for (MidLevelDocument ctx : getPeerDocuments()) {
            if (ctx.isReferencedObject(obj)) {
                return true;
            }
        }
        return false;
    }

    public final CloneServices getCloneServices() {
        return cloneServices;
    }

    public void setCloneServices(CloneServices cloneServices) {
        this.cloneServices = cloneServices;
    }

    private boolean isWritableObject(Object obj) {
        if (!(obj instanceof DelayableObject)) { 
            return true; // non-delayable objects can always be written.
        }
        DelayableObject o = (DelayableObject)obj;
        return (!o.getDelayWriting());
    }

    public void appendNewObjects(MidLevelDocument newPage) throws IOException {
        appendNewObjects(newPage, true);
    }
    public void appendNewObjects(MidLevelDocument newPage, boolean copyCatalog) throws IOException {
        if (copyCatalog) {
            newPage.copyReferencedObjects(this.references);
        }
        if (xrefTable.getNext() == null) {
            throw new RuntimeException(constants[20]);
        }
        getWriter().getBaseStream().seek(getWriter().getBaseStream().length());
        getWriter().println(); // for an empty final line
        
        // write all the data we've got to cover to this point.
        writePendingReferences();
        XrefTable xRefOfInterest;
        
        PdfTrailer trailer = buildTrailer(newPage);
        
        if(xrefTable.fromXrefStream()) {
            // the XRef table is about to be written.
            XrefSection section = XrefSection.createFrom(this, trailer);
            getReference(section);
            xrefTable.removeRootLink();
            section.toStream(null, this);

        } else {
            xRefOfInterest = xrefTable;
            xRefOfInterest.toStream(null, this);
            getWriter().println(constants[21]);
            trailer.toStream(null, this);
        }
        getWriter().println(constants[23]);
        getWriter().println(getXrefOffset());
        writeCommentNoSpace(constants[22]);
        
        // notify everyone we've reached the EOF
        getCloneServices().processTasks(CloneEventType.END_EOF, this);
    }

    private PdfTrailer buildTrailer(MidLevelDocument newPage) {
        PdfTrailer newDocumentTrailer = newPage.getTrailer();
        
        PdfTrailer trailer = null;
        if (newDocumentTrailer != null) {
            // clone our existing trailer so we don't overwrite some info.
            trailer = (PdfTrailer) newDocumentTrailer.clone();
            trailer.generateAndAssignDocumentID();

            if (trailer.getExtraEntries().get(constants[14]) != null) {
                trailer.getExtraEntries().remove(constants[12]);
            }
        } else {
            if (this.trailer != null) {
                trailer = this.trailer;
            } else {
                trailer = new PdfTrailer();
            }
        }
        if(documentInformation != null){
            trailer.setInfo(documentInformation);
        }
        
        trailer.setRoot(newPage.getCatalog());
        trailer.setSize(getXrefTable().getCount());

        long prev = xrefTable.getNext().getOriginalStreamOffset();
        if(prev <= 0){
            throw new RuntimeException(constants[13]);
        }
        trailer.setPrev(prev);
        return trailer;
    }

    public boolean hasReference(Object value) {
        XrefEntry existing = findReference(value);
        if (existing != null) {
            return true;
        }
        if (getUsePeerDocumentsForReferences() == false) {
            if (isReferencedByPeer(value)) {
                // search for it so we generate the reference.
                getReference(value);
                return true;
            } else {
                return false;
            }
        }
        return isReferencedByPeer(value);
    }

    public void beginWritingReferenceableObject(Object obj) throws IOException {
        XrefEntry entry = getReference(obj);
        if (entry.isUnwritten()) {
            entry.setOffset(writer.getBaseStream().getStreamPosition());
        } else {
            throw new IllegalArgumentException(constants[18] + obj.getClass().getName() + constants[19] + entry.getID() + constants[17] + entry.getGeneration());
        }
    }

    public final XrefEntry getReference(Object value) {
        XrefEntry entry = findReference(value);
        if (entry == null) {
            entry = createReference(value);
        }
        return entry;
    }

    private final XrefEntry findReference(Object value) {
        if (value instanceof DeferredStreamHolder) {
            value = ((DeferredStreamHolder)value).getDeferredStream();
        }
        XrefEntry entry = references.get(value);
        return entry;
    }

    private final XrefEntry createReference(Object value) {
        XrefEntry entry;
        // see if we can research the value from any of the parent documents
        // before we allocate something new.

        if (getUsePeerDocumentsForReferences()) {
            for (MidLevelDocument ctx : getPeerDocuments()) {
                entry = ctx.getXrefEntry(value);
                if (entry != null) {
                    return entry;
                }
            }
        }
        if (value instanceof DeferredStreamHolder) {
            value = ((DeferredStreamHolder)value).getDeferredStream();
        }
        entry = xrefTable.add();
        entry.setIsFree(false);
        entry.setOffset(-1);
        references.put(value, entry);
        referenceAdded = true;
        return entry;
    }

    public final XrefEntry addReference(Object value, XrefEntry entry) {
        if (value instanceof DeferredStreamHolder) {
            value = ((DeferredStreamHolder)value).getDeferredStream();
        }
        xrefTable.add(entry);
        entry.setIsFree(false);
        entry.setOffset(-1);
        references.put(value, entry);
        referenceAdded = true;
        return entry;
    }

    public void conditionallyThrowOnBadVersion(double minVersion) throws IOException {
        if (versionMismatchAction == VersionMismatchAction.IGNORE) {
            // they want us to do dangerous things.
            return;
        }
        // if this is a new file and doesn't have a version, we just roll with it.
        if (version > 0) {
            if (minVersion > version) {
                if (versionMismatchAction == VersionMismatchAction.THROW) {
                    throw new IllegalArgumentException(constants[9] + minVersion + constants[10] + version);
                }
                if (versionMismatchAction == VersionMismatchAction.REWRITE) {
                    this.setVersion(minVersion);
                    this.rewriteDocumentHeader();
                }
            }
        }
    }

    public void addNewXrefTable() {
        XrefTable nextTable = new XrefTable();
        nextTable.add();
        nextTable.setNext(xrefTable);
        nextTable.setFromXrefStream(xrefTable.fromXrefStream());
        xrefTable = nextTable;
    }
    public final ColorSpaceType getGlobalColorspace() {
        return globalColorspace;
    }

    public final void setGlobalColorspace(ColorSpaceType cs) {
        this.globalColorspace = cs;
    }

    private boolean isDeviceColorspace(ColorSpaceType cs){
        switch(cs){
        case DEVICE_RGB:
        case DEVICE_GRAY:
        case DEVICE_CMYK:
        return true;
        }
        return false;
    }

    /***
     * Given a color profile, this method will evaluate whether or not it 
     * can be accepted based on the document descriptor settings.
     */
    public boolean areColorSettingsAcceptable(ColorSpaceType cs){
        if (!documentDescriptor.getEnforceColorProfileSettings()) {
            // they don't care so we can exit happily
            return true;
        }

        if (cs == ColorSpaceType.NONE) {
            // they haven't specified a color space for this device, so the color settings are not acceptable.
            return false;
        }

        if (cs == ColorSpaceType.DEVICE_GRAY) {
            // device gray is always acceptable.
            return true;
        }
        if (this.globalColorspace == ColorSpaceType.NONE) {
            if (cs == ColorSpaceType.DEVICE_CMYK || cs == ColorSpaceType.DEVICE_RGB) {
                // the first color space used becomes the global one.
                this.globalColorspace = cs;
            }
        }
        if (this.globalColorspace == cs) {
            return true;
        }

        // Otherwise we have a problem.
        // in the document descriptor, they've said that they want to only use a single color space everywhere in the document.
        if (cs== ColorSpaceType.DEVICE_RGB || cs == ColorSpaceType.DEVICE_CMYK) {
            return false;
        } 
        if (cs != ColorSpaceType.DEVICE_GRAY) {
            throw new PdfException(constants[16] + cs.nameString());
        }
        return true;
    }

    public static <T> T replaceReferencedObject(T oldObj, T newObj, MidLevelDocument otherDoc, PdfDocumentWriter target) {
        if (target.hasReference(newObj) == true) {
            // we already have a reference to the new object, so we're done here.
            return newObj;
        }
        XrefEntry oldEntry = otherDoc.getXrefEntry(oldObj);
        return replaceReferencedObject(oldObj, newObj, oldEntry, target);
    }

    public static <T> T replaceReferencedObject(T oldObj, T newObj, XrefEntry oldEntry, PdfDocumentWriter target) {
        XrefEntry newEntry = new XrefEntry(oldEntry.getID(), 0, oldEntry.getGeneration());
        // mark this entry as in-use
        newEntry.setIsFree(false);
        // register the newEntry as the actual reference to use for this new object.
        target.addReference(newObj, newEntry);
        return newObj;
    }

    public void setPassword(String userPassword, String ownerPassword) {
        if (ownerPassword == null) {
            ownerPassword = userPassword;
        }
        if (userPassword == null) {
            trailer = null;
            encryption = null;
            return;
        }

        trailer = new PdfTrailer();
        trailer.generateAndAssignDocumentID();
        encryption = createEncryptionDictionary();
        EncryptionHelper.computeEncryptionKeys(ownerPassword, userPassword, encryption, trailer);
        trailer.setEncrypt(encryption);
    }

    private EncryptionDictionary createEncryptionDictionary() {
        EncryptionDictionary dict = new EncryptionDictionary();
        dict.setFilter(constants[6]);
        dict.setV(2);
        dict.setLength(128);
        dict.setR(3);
        EnumSet<DocumentPermission> ps = EnumSet.copyOf(getPermissions());
        ps.addAll(DocumentPermission.getAllReserved());
        dict.setP(ps);
        dict.setEncryptMetadata(getEncryptMetadata());

        return dict;
    }

    int encryptionSuspendDepth;

    public boolean isEncrypting() {
        if (this.encryption == null) {
            return false;
        }

        if (encryptionSuspendDepth == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void suspendEncryption() {
        encryptionSuspendDepth++;
    }

    public void resumeEncryption() {
        encryptionSuspendDepth--;
        if (encryptionSuspendDepth < 0) {
            throw new PdfException(constants[7]);
        }
    }

    public Encryption getEncryption() {
        return this.encryption;
    }

    public final EnumSet<DocumentPermission> getPermissions() {
        return permissions;
    }

    public final void setPermissions(EnumSet<DocumentPermission> permissions) {
        this.permissions = EnumSet.copyOf(permissions);
    }

    private static char []binaryMarker = new char []{};

    private static final String[] constants;

    static {
        String[] masked = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        constants = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            constants[index] = unmask(masked[index]);
        }
    }

    // the stored strings are masked with a repeating five-character XOR key
    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /** This is the version we will write into any documents that we create. */
    public final double getVersion() {
        return version;
    }

    /**
     * Sets the version number to use for the document version.
     * @param value The version as numeric value.
     * @exception IllegalArgumentException if the version is below 1.0
     */
    public final void setVersion(double value) {
        if (value < 1.0f) {
            throw new IllegalArgumentException(constants[11]);
        }
        this.version = value;
    }

    /**
     * This is the set of data that should be written into the document info field of the document trailer.
     * This will be null if you haven't set it manually. 
     * @return The {@link DocumentInformation} instance associated with the document trailer to write.     
     */
    public final DocumentInformation getDocumentInformation() {
        return documentInformation;
    }

    /**
     * Sets the document information to write into the document trailer.
     * @param value
     */
    public final void setDocumentInformation(DocumentInformation value) {
        this.documentInformation = value;
    }

    public final DocumentSettings getDocumentDescriptor() {
        return documentDescriptor;
    }

    /**
     * Controls what to do when the version of the content exceeds the specified PDF version. 
     */
    public final VersionMismatchAction getVersionMismatchAction() {
        return versionMismatchAction;
    }

    public final void setVersionMismatchAction(VersionMismatchAction value) {
        this.versionMismatchAction = value;
    }

    /**
     * The BaseUri for the current file (write time) to generate any relative links from in the file.
     */
    public final URI getBaseUri() {
        return baseUri;
    }

    public final void setBaseUri(URI value) {
        this.baseUri = value;
    }

    public final OutputIntentProvider getOutputIntentProvider() {
        return outputIntentProvider;
    }

    public final void setOutputIntentProvider(OutputIntentProvider value) {
        this.outputIntentProvider = value;
    }

    public final boolean getUsePeerDocumentsForReferences() {
        return usePeerDocumentsForReferences;
    }

    public final void setUsePeerDocumentsForReferences(boolean value) {
        this.usePeerDocumentsForReferences = value;
    }

    public final PdfStreamWriter getWriter() {
        return this.writer;
    }
    
    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean value) {
        this.encryptMetadata = value;
    }

    public final long getXrefOffset() {
        return xrefOffset;
    }

    public final void setXrefOffset(long xrefOffset) {
        this.xrefOffset = xrefOffset;
    }

    public final DateTime getSigningTime() {
        return signingTime;
    }

    public final void setSigningTime(DateTime signingTime) {
        this.signingTime = signingTime;
    }

    public final XrefTable getXrefTable() {
        return xrefTable;
    }
}
