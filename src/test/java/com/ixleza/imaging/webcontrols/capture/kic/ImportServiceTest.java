/*
 * Checks how the generated import web-service client resolves names in its WSDL. The one-argument
 * constructor fails. An explicit service QName builds a client whose ports can be iterated, but
 * looking up the import port still fails.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;

import com.topcall._2005.solution_wsdl.ImportPortType;

class ImportServiceTest {

    /**
     * The path is relative, so it resolves inside the package of ImportPortType on the classpath.
     */
    private static final URL WSDL = ImportPortType.class.getResource("import.wsdl");

    // The service and port names are blanked strings (empty QNames): the runtime finds neither in the WSDL.
    @Test
    void theImportPortIsLookedUpByItsBlankedNames() {
        assertThrows(WebServiceException.class, () -> new ImportService(WSDL));

        QName service = new QName("http://www.topcall.com/2005/solution.wsdl", "importService");
        ImportService client = new ImportService(WSDL, service);
        assertNotNull(client.getPorts().next());
        assertThrows(WebServiceException.class, client::getImportPort);
    }
}
