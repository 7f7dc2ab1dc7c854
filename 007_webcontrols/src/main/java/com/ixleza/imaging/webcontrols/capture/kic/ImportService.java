/*
 * A JAX-WS client for the import web service. A static initializer builds a small string table,
 * and two QNames are made from it: one for the service and one for its port. The constructors pass
 * a WSDL location and a service name to javax.xml.ws.Service. getImportPort then asks that Service
 * for an ImportPortType proxy bound to the port QName. Class initialization finishes before any
 * constructor runs, so the one-argument constructor can rely on SERVICE being set.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * The annotation's name and namespace identify the WSDL service this class binds to; the QNames
 * used at runtime come from the static table instead.
 */
@WebServiceClient(name = "importService", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService extends Service
{

    public static final QName SERVICE;
    public static final QName ImportPort;
    private static final String[] strings;

    static 
    {
        // Each entry of the table is built from the matching encoded entry, character by
        // character, and then interned.
        String as[] = new String[4];
        String encoded[] = { "", "", "", "" };
        for(int i = 0; i < as.length; i++)
        {
            char ac[] = encoded[i].toCharArray();
            int j = 0;
            // Each char is XORed with a repeating five-value key
            while (j < ac.length)
            {
                int key;
                switch(j % 5)
                {
                case 0: // '\0'
                    key = 51;
                    break;

                case 1: // '\001'
                    key = 66;
                    break;

                case 2: // '\002'
                    key = 115;
                    break;

                case 3: // '\003'
                    key = 11;
                    break;

                default:
                    key = 126;
                    break;
                }
                ac[j] = (char)(ac[j] ^ key);
                j++;
            }
            as[i] = (new String(ac)).intern();
        }
        // The table must be assigned before the QNames below read entries from it.
        strings = as;

        // Entry 3 is passed as the namespace URI and entry 2 as the local part.
        SERVICE = new QName(strings[3], strings[2]);
        ImportPort = new QName(strings[1], strings[0]);
    }

    /**
     * Uses the static SERVICE name, so only the WSDL location varies between instances.
     */
    public ImportService(URL wsdlLocation)
    {
        super(wsdlLocation, SERVICE);
    }

    public ImportService(URL wsdlLocation, QName serviceName)
    {
        super(wsdlLocation, serviceName);
    }

    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort()
    {
        // The proxy's endpoint and binding come from the WSDL given to the constructor.
        return super.getPort(ImportPort, com.topcall._2005.solution_wsdl.ImportPortType.class);
    }

    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(WebServiceFeature... features)
    {
        // Any features, such as addressing or MTOM, are applied to this proxy only.
        return super.getPort(ImportPort, com.topcall._2005.solution_wsdl.ImportPortType.class, features);
    }

}
