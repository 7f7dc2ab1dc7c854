/*
 * Holds an ISO code and language pair given to the String constructor; the int constructor leaves
 * both null.
 */
package com.ixleza.ocr;

public class CultureInfo
{
  private String isoCode = null;
  private String isoLang = null;

  public CultureInfo(int lcid)
  {
    
  }

  public CultureInfo(String code, String lang)
  {
    isoCode = code;
    isoLang = lang;
  }

  public String getIsoCode()
  {
    return isoCode;
  }

  public String getIsoLang()
  {
    return isoLang;
  }

  /**
   * A public field that neither constructor sets, so it stays null until a caller assigns it.
   */
  public String TwoLetterISOLanguageName = null;
}
