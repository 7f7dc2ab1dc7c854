/*
 * Holds the values that LicenseVerifier deserializes from a licence. LicenseValidator reads
 * Assembly, Flag and the expiry date from it.
 */
package com.ixleza.licensing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a licence file.
 */
@AtalaInternal
class LicenseData {
	/**
	 * verify accepts a licence only when this list contains the product identity's assembly.
	 */
	public List<String> Assembly = new ArrayList<String>();
	public String Version;
	public String SerialNumber;
	public String Name;
	public String WebDeployUrl;
	public String MachineID;
	public int ServerCPUs;
	public String ServerIP;
	public String Flags;
	public String TiedAssembly;
	public String Signature;
	public String MachineName;
	public String UserName;
	public String PublicKey;
	/**
	 * LicenseValidator looks flags up by upper-cased name, so a key is found only if it is stored
	 * in upper case.
	 */
	public Map<String, String> Flag = new HashMap<String, String>();
	private Date expirationDate;

	public void setExpirationDate(String value) {
		try {
			// An empty value means the licence never expires.
			expirationDate = value.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(value);
		} catch (ParseException e) {
			// An unparseable date becomes the epoch, which lies in the past, so verify rejects the
			// licence as expired.
			expirationDate = new Date(0);
		}
	}

	public Date getExpirationDate() {
		return expirationDate;
	}
}
