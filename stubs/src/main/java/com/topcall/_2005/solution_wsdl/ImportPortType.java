package com.topcall._2005.solution_wsdl;

import javax.jws.WebService;

/**
 * Stand-in for the port interface generated from the capture server's import WSDL, which can't be had
 * here. The client in the tree calls none of its operations, so it declares none; import.wsdl beside it
 * (under stubs/src/main/resources) describes the service and port.
 */
@WebService(name = "importPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {
}
