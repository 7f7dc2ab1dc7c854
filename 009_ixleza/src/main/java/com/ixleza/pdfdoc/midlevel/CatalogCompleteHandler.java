package com.ixleza.pdfdoc.midlevel;

class CatalogCompleteHandler implements TaskListener<CatalogMemo> {
    final CatalogMemo memo;

    private CatalogCompleteHandler(CatalogMemo memo) {
        this.memo = memo;
    }

    @Override
    public boolean task(CloneServices services, TaskEvent<CatalogMemo> event) {
        if (event.eventType != CloneEventType.CATALOG_COMPLETE) {
            return false;
        }
        CatalogMemo memo = event.memo;
        PdfDocument doc;
        PdfFormMemo fmemo = (PdfFormMemo) memo.getA();
        if (event.sender instanceof PdfDocument) {
            doc = (PdfDocument) event.sender;
        }
        else {
            throw new IllegalArgumentException(names);
        }
        boolean foundPage = false;
        for (PdfPage page : doc.getPages().getKids()) {
            if (page.getSourceProxy().equals(fmemo.getD().getPage())) {
                fmemo.getD().setPage(page);
                foundPage = true;
                break;
            }
        }
        if (!foundPage) {
            memo.setA(null);
        }
        event.memo.setDelayWriting(false);
        return true;
    }
    private static final String names = decode("d3\u0002iEk2");

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    CatalogCompleteHandler(CatalogMemo memo, XrefEntry owner) {
        this(memo);
    }

}
