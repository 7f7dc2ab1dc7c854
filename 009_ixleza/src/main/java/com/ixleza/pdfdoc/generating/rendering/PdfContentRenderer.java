package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorValue;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.GraphicsWriter;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.util.Stack;

/**
 * This class implements the general renderer pattern for PDF content streams.
 */
@com.ixleza.products.AtalaInternal
  public class PdfContentRenderer extends PdfPageRenderer
{
  /**
   * Writer of the graphics content so far written.
   */
  private GraphicsWriter  graphics;

  /**
   * Instance of the graphics state "snapshot" holder.<br />
   * The {@link java.util.Stack} tracks which {@link GraphicsStateSnapshot}
   * instances are in scope (not closed), exposing easy retrieval of the current
   * (top of the stack) {@link GraphicsStateSnapshot}.
   */
  private Stack<GraphicsStateSnapshot>   gStateStack;

  /**
   * Stores the book-keeping for resources used by the current content stream.
   */
  private LocalResources         localResources;

  /**
   * A reference to the mid-level representation of the PDF page.
   */
  private MidLevelPdfPage          mlPdfPage;

  /**
   * A reference to the document entity to allow lookups to mid-level facilities
   * for information.
   */
  private PdfDocumentWriter            context;
  /**
   * Indicates whether the content we render is embedded into the generated
   * content.
   */
  private boolean              embedGeneratedContent;
  static private final String[] stringTable;
  static
  {
      String[] values = new String[17];
      int index = -1;
      String gString = "";
      decode:
      for (;;)
      {
          char[] chars = gString.toCharArray();
          int x = 0;
          while (x < chars.length)
          {
              char mask;
              switch (x % 5)
              {
                  case 0:
                      mask = 17;
                      break;
                  case 1:
                      mask = 'Q';
                      break;
                  case 2:
                      mask = 44;
                      break;
                  case 3:
                      mask = 'A';
                      break;
                  default:
                      mask = '8';
                      break;
              }
              chars[x] = (char)(chars[x] ^ mask);
              x++;
          }
          gString = new String(chars).intern();
          switch (index)
          {
              case 0:
                  values[1] = gString;
                  index = 1;
                  gString = "";
                  continue;
              case 1:
                  values[2] = gString;
                  index = 2;
                  gString = "";
                  continue;
              case 2:
                  values[3] = gString;
                  index = 3;
                  gString = "";
                  continue;
              case 3:
                  values[4] = gString;
                  index = 4;
                  gString = "";
                  continue;
              case 4:
                  values[5] = gString;
                  index = 5;
                  gString = "";
                  continue;
              case 5:
                  values[6] = gString;
                  index = 6;
                  gString = "";
                  continue;
              case 6:
                  values[7] = gString;
                  index = 7;
                  gString = "";
                  continue;
              case 7:
                  values[8] = gString;
                  index = 8;
                  gString = "";
                  continue;
              case 8:
                  values[9] = gString;
                  index = 9;
                  gString = "";
                  continue;
              case 9:
                  values[10] = gString;
                  index = 10;
                  gString = "";
                  continue;
              case 10:
                  values[11] = gString;
                  index = 11;
                  gString = "";
                  continue;
              case 11:
                  values[12] = gString;
                  index = 12;
                  gString = "";
                  continue;
              case 12:
                  values[13] = gString;
                  index = 13;
                  gString = "";
                  continue;
              case 13:
                  values[14] = gString;
                  index = 14;
                  gString = "";
                  continue;
              case 14:
                  values[15] = gString;
                  index = 15;
                  gString = "";
                  continue;
              case 15:
                  values[16] = gString;
                  break decode;
              default:
                  values[0] = gString;
                  index = 0;
                  gString = "";
                  continue;
          }
      }
      stringTable = values;
  }

  /**
   * Creates and binds the connections between the newly created
   * PdfContentRenderer and {@link LocalResources local} and
   * {@link GlobalResources global} dictionaries of Resources.
   * 
   * @param globalResources
   *        A reference to the Resources available to the document.
   * @param localResources
   *        A reference to the collection of Resources used by the current
   *        renderer's content stream.<br />
   *        A <em>non-null</em> value is required.
   * @param ctxt
   *        A reference to the {@link PdfDocumentWriter PDF context}.<br />
   *        A <em>non-null</em> value is required.
   * @param mlPdfPage
   *        The lower-level interface for the PDF page we are rendering.<br />
   *        A <em>non-null</em> value is required.
   * @param embedGeneratedContent
   *        Whether the content created by this renderer is embedded.
   */
  public PdfContentRenderer(GlobalResources globalResources,
                 LocalResources localResources,
                 PdfDocumentWriter ctxt,
                 MidLevelPdfPage mlPdfPage,
                 boolean embedGeneratedContent)
  {
    super(globalResources);

    if(localResources == null)
      throw new IllegalArgumentException(stringTable[7]);
    setLocalResources(localResources);

    if(mlPdfPage == null)
      throw new IllegalArgumentException(stringTable[8]);
    setMLPdfPage(mlPdfPage);

    if(ctxt == null)
      throw new IllegalArgumentException(stringTable[9]);
    setContext(ctxt);

    setDrawingSurface(new GraphicsDrawingSurface(this));
    setTextSurface(new TextSurfaceAdapter(this));

    setGraphics(new GraphicsWriter());

    getGraphics().setMatrixPrecision(5);
    getGraphics().setLinePrecision(5);
    getGraphics().setFontPrecision(5);
    getGraphics().setColorPrecision(5);

    gStateStack = new Stack<GraphicsStateSnapshot>();
    gStateStack.push(new GraphicsStateSnapshot());

    setEmbedGeneratedContent(embedGeneratedContent);
  }

  /**
   * Prefixes a local resource name according to whether it is used with a
   * Unicode encoding or not.
   * 
   * @param startString
   *        The local resource name.
   * @param isEncodedAsUnicode
   *        Whether the name is used with a Unicode encoding.
   * @return The prefixed resource name.
   */
  private String qualifyResourceName(String startString, boolean isEncodedAsUnicode)
  {
    if(isEncodedAsUnicode)
      return "" + startString;
    else
      return "" + startString;
  }

  /**
   * Gives the appropriate value to set the current graphics state for the font;
   * adds it to the current {@link LocalResources} if it is not yet tracked as
   * used.
   * 
   * @param globalResourceName
   *        The identifier to look up that identifies a font in the global
   *        fonts.
   * @param isEncodedAsUnicode
   *        Whether the font is used with a Unicode encoding.
   */
  public @com.ixleza.products.AtalaInternal String referToFont(String globalResourceName, boolean isEncodedAsUnicode)
  {
    if(!getGlobalResources().getFonts().contains(globalResourceName))
      throw new PdfException(stringTable[12] + globalResourceName +
                              stringTable[11]);

    String localResourceName = getLocalResources().getFonts().localResourceNameForGlobalResource(globalResourceName, getGlobalResources());
    
    return qualifyResourceName(localResourceName, isEncodedAsUnicode);
  }

  /**
   * Requests an image name suitable to use on the current page.
   * 
   * @param globalResourceName
   *        The identifier to look up that identifies an image in the global
   *        images.
   */
  public @com.ixleza.products.AtalaInternal String referToImage(String globalResourceName)
  {
    if(!getGlobalResources().getImages().contains(globalResourceName))
      throw new PdfException(stringTable[4] + globalResourceName + stringTable[3]);

    PdfImageResource img = getGlobalResources()
                                               .getImages()
                                               .get(globalResourceName);

    return getLocalResources().getImages().localResourceNameForGlobalResource(globalResourceName, getGlobalResources());
  }

  /**
   * Gives the {@link PdfTemplateResource template}-specific portions of a
   * template's rendering access to the local name of an existing template.
   * 
   * @param globalResourceName
   *        The identifier to look up that identifies a template in the global
   *        templates.
   */
  @com.ixleza.products.AtalaInternal
  String referToTemplate(String globalResourceName)
  {
    if(!getGlobalResources().getTemplates().contains(globalResourceName))
      throw new PdfException(stringTable[6] + globalResourceName +
                              stringTable[5]);

    PdfTemplateResource tmpl = getGlobalResources()
                                                      .getTemplates()
                                                      .get(globalResourceName);

    return getLocalResources().getTemplates().localResourceNameForGlobalResource(globalResourceName, getGlobalResources());
  }

  /**
   * Requests a colorspace name suitable to use on the current page.
   * 
   * @param globalResourceName
   *        The identifier to look up that identifies a color space in the
   *        global color spaces; if it is <b>null</b>, <b>null</b> is returned.
   */
  public @com.ixleza.products.AtalaInternal String referToColorSpace(String globalResourceName)
  {
    if(globalResourceName == null)
      return null;

    if(!getGlobalResources().getColorSpaces().contains(globalResourceName))
      throw new PdfException(stringTable[1] + globalResourceName + stringTable[0]);

    PdfColorSpaceResource cspace = getGlobalResources()
                                                            .getColorSpaces()
                                                            .get(globalResourceName);

    return getLocalResources().getColorSpaces().localResourceNameForGlobalResource(globalResourceName, getGlobalResources());
  }

  /**
   * Answers if the local font name is a Unicode one or not.
   * 
   * @param localName
   *        A local resource name for a font used on the PdfContentRenderer.
   */
  public @com.ixleza.products.AtalaInternal boolean isUnicodeLocalFontName(String localName)
  {
    return localName.startsWith("");
  }

  /**
   * Records the characters of a string as used by the local font that belongs
   * to the given global font resource.
   * 
   * @param globalResourceName
   *        The identifier to look up that identifies a font in the global
   *        fonts.
   * @param gString
   *        The string whose characters are recorded.
   * @return The qualified local name of the font.
   */
  public @com.ixleza.products.AtalaInternal String reportGlobalCharactersUsed(String globalResourceName, String gString)
  {
    boolean isPureString = getTextSurface().textIsUnicode(gString) || (isUnicodeLocalFontName(getGState().getLocalFontName()));

    String localResourceName = getLocalResources().getFonts().localResourceNameForGlobalResource(globalResourceName, getGlobalResources());

    for(int i = 0; i < gString.length(); i++)
    {
      recordGlyphUsage(localResourceName, gString.charAt(i));
    }

    return qualifyResourceName(localResourceName, isPureString);
  }

  /**
   * Records a character as used by the given local font.
   */
  private void recordGlyphUsage(String localResourceName, char c)
  {
    getLocalResources().getFonts().getGlyphUsage(localResourceName).add(c);
  }

  /**
   * Saves a copy of the current Graphics state so it can be restored later.
   */
  @Override
  public void gSave()
  {
    gStateStack.push(new GraphicsStateSnapshot(gStateStack.peek()));
    getGraphics().gSave();
  }

  /**
   * Restores the previously saved Graphics state.
   */
  @Override
  public void gRestore()
  {
    gStateStack.pop();
    getGraphics().gRestore();
  }

  /**
   * Called when the drawing surface begins; does nothing here.
   */
  public void drawingSurfaceBegun()
  {
  }

  /**
   * Called when the drawing surface ends; does nothing here.
   */
  public void drawingSurfaceEnded()
  {
  }

  /**
   * Gives access to the writer of the drawing commands.
   */
  public final GraphicsWriter getGraphics()
  {
    return graphics;
  }

  /**
   * Replaces the writer of the drawing commands.
   */
  public final void setGraphics(GraphicsWriter newGraphics)
  {
    graphics = newGraphics;
  }

  /**
   * Replaces the existing graphics with a new, empty GraphicsWriter.
   */
  public void wipeOutExistingGraphics()
  {
    setGraphics(new GraphicsWriter());
  }

  /**
   * Gives the current {@link GraphicsStateSnapshot} tracking the state of the
   * drawing.
   */
  public GraphicsStateSnapshot getGState()
  {
    return gStateStack.peek();
  }

  /**
   * Gets a reference to the book-keeping of the resources used within the
   * current content stream.
   */
  public final LocalResources getLocalResources()
  {
    return localResources;
  }

  /**
   * Changes the reference to the book-keeping of the resources used within the
   * current content stream.
   */
  private final void setLocalResources(LocalResources r)
  {
    localResources = r;
  }

  /**
   * The lower-level interface for the PDF page.
   */
  public final MidLevelPdfPage getMLPdfPage()
  {
    return mlPdfPage;
  }

  private final void setMLPdfPage(MidLevelPdfPage r)
  {
    mlPdfPage = r;
  }

  /**
   * The document context of this renderer.
   */
  public final PdfDocumentWriter getContext()
  {
    return context;
  }

  public final void setContext(PdfDocumentWriter value)
  {
    context = value;
  }

  public final boolean getEmbedGeneratedContent()
  {
    return embedGeneratedContent;
  }

  public final void setEmbedGeneratedContent(boolean value)
  {
    embedGeneratedContent = value;
  }

  /**
   * Indicates whether two colors differ in the color spaces they are using.
   */
  private boolean colorSpaceDiffers(PdfColorValue newColor,
                     PdfColorValue oldColor)
  {
    if(newColor.getColorSpaceResourceName() != null || oldColor.getColorSpaceResourceName() != null)
      return !newColor.getColorSpaceResourceName().equals(oldColor.getColorSpaceResourceName());
    else
      return !(newColor.getColorSpace() == oldColor.getColorSpace());
  }

  /**
   * Renders the command required to set the colorspace into the stream.
   * 
   * @param newColor
   *        The color whose color space should be put into effect for the
   *        remaining graphics commands.
   * @param isForStroke
   *        If <b><i>true</i></b>, the stroke colorspace is set.
   */
  private void applyColorSpace(PdfColorValue newColor, boolean isForStroke)
  {
    //  If we are using a /Colorspace resource, then we should just write the
    //  name.
    String s = referToColorSpace(newColor.getColorSpaceResourceName());

    if(s != null)
      getGraphics().setColorSpace(s, isForStroke);
    else
      getGraphics().setColorSpace(newColor.getColorSpace(), isForStroke);
  }

  /**
   * Answers whether the channel values of two colors differ.
   */
  private boolean channelsDiffer(PdfColorValue newColor, PdfColorValue oldColor)
  {
    return arraysDiffer(newColor.getChannels(), oldColor.getChannels());
  }

  /**
   * Puts the fill color, colorspace, and colorspace resources in place as
   * needed on the target content stream.
   * 
   * @param newFillColor
   *        An instance of {@link PdfColorValue}.
   */
  @Override
  public void applyFillColorToGraphics(PdfColor newFillColor)
  {
    if(newFillColor == null)
      throw new IllegalArgumentException(stringTable[15]);

    PdfColorValue newFillColorValue = (PdfColorValue) ReflectionCaster.as(newFillColor, PdfColorValue.class);
    if(newFillColorValue == null)
    {
      throw new PdfException(String.format(stringTable[16], newFillColor.getClass().getName()));
    }

    //  A device color is set directly when the old color was not a device
    //  color or its channels differ.
    if(newFillColorValue.isDeviceColorSpace() && (!getGState().getFillColor().isDeviceColorSpace() || channelsDiffer(newFillColorValue, getGState().getFillColor())))
    {
      setFillColorOnGraphics(newFillColorValue);
    }

    if(colorSpaceDiffers(newFillColorValue, getGState().getFillColor()))
    {
      applyColorSpace(newFillColorValue, false);
      setFillColorOnGraphics(newFillColorValue);
    }
    else if(channelsDiffer(newFillColorValue, getGState().getFillColor()))
    {
      setFillColorOnGraphics(newFillColorValue);
    }
  }

  private void setFillColorOnGraphics(PdfColorValue newColor)
  {
    getGState().setFillColor(new PdfColorValue(newColor));
    boolean using = newColor.isDeviceColorSpace();

    switch(newColor.getChannels().length)
    {
      case 3:
        if(using)
          getGraphics().setColor(newColor.getChannels()[0],
                  newColor.getChannels()[1],
                  newColor.getChannels()[2]);
        else
          getGraphics().setColor3(newColor.getChannels()[0],
                 newColor.getChannels()[1],
                 newColor.getChannels()[2]);
        break;
      case 4:
        if(using)
          getGraphics().setColor(newColor.getChannels()[0],
                 newColor.getChannels()[1],
                 newColor.getChannels()[2],
                 newColor.getChannels()[3]);
        else
          getGraphics().setColor4(newColor.getChannels()[0],
                  newColor.getChannels()[1],
                  newColor.getChannels()[2],
                  newColor.getChannels()[3]);
        break;
      case 1:
        if(using)
          getGraphics().setColor(newColor.getChannels()[0]);
        else
          getGraphics().setColor1(newColor.getChannels()[0]);
        break;
      default:
        throw new PdfException(stringTable[2]);
    }
  }

  /**
   * Puts the stroke color, colorspace, and colorspace resources in place as
   * needed on the target content stream.
   * 
   * @param newStrokeColor
   *        An instance of {@link PdfColorValue}.
   */
  @Override
  public void applyStrokeColorToGraphics(PdfColor newStrokeColor)
  {
    if(newStrokeColor == null)
      throw new IllegalArgumentException(stringTable[14]);

    PdfColorValue newStrokeColorValue = (PdfColorValue) ReflectionCaster.as(newStrokeColor, PdfColorValue.class);
    if(newStrokeColorValue == null)
    {
      throw new PdfException(String.format(stringTable[13], newStrokeColor.getClass().getName()));
    }

    //  A device color is set directly when the old color was not a device
    //  color or its channels differ.
    if(newStrokeColorValue.isDeviceColorSpace())
    {
      if(!getGState().getStrokeColor().isDeviceColorSpace() || channelsDiffer(newStrokeColorValue, getGState().getStrokeColor()))
        setStrokeColorOnGraphics(newStrokeColorValue);
      return;
    }
    else if(colorSpaceDiffers(newStrokeColorValue, getGState().getStrokeColor()))
    {
      applyColorSpace(newStrokeColorValue, true);
      setStrokeColorOnGraphics(newStrokeColorValue);
    }
    else if(channelsDiffer(newStrokeColorValue, getGState().getStrokeColor()))
    {
      setStrokeColorOnGraphics(newStrokeColorValue);
    }
  }

  private boolean arraysDiffer(double[] a, double[] b)
  {
    if(a.length != b.length)
      return true;

    for(int i = 0; i < b.length; i++)
      if(a[i] != b[i])
        return true;

    return false;
  }

  private void setStrokeColorOnGraphics(PdfColorValue newColor)
  {
    getGState().setStrokeColor(new PdfColorValue(newColor));
    boolean using = newColor.isDeviceColorSpace();

    switch(newColor.getChannels().length)
    {
      case 3:
        if(using)
          getGraphics().setStrokeColor(newColor.getChannels()[0],
                  newColor.getChannels()[1],
                  newColor.getChannels()[2]);
        else
          getGraphics().setStrokeColor3(newColor.getChannels()[0],
                 newColor.getChannels()[1],
                 newColor.getChannels()[2]);
        break;
      case 4:
        if(using)
          getGraphics().setStrokeColor(newColor.getChannels()[0],
                 newColor.getChannels()[1],
                 newColor.getChannels()[2],
                 newColor.getChannels()[3]);
        else
          getGraphics().setStrokeColor4(newColor.getChannels()[0],
                  newColor.getChannels()[1],
                  newColor.getChannels()[2],
                  newColor.getChannels()[3]);
        break;
      case 1:
        if(using)
          getGraphics().setStrokeColor(newColor.getChannels()[0]);
        else
          getGraphics().setStrokeColor1(newColor.getChannels()[0]);
        break;
      default:
        throw new PdfException(stringTable[10]);
    }
  }

  @Override
  protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate newTemplate)
  {
    LocalResources newResources = new LocalResources(getLocalResources().getDocumentResourceMap(), newTemplate.getImportResourceInfo());
    return new PdfContentRenderer(getGlobalResources(), newResources, getContext(), getMLPdfPage(), getEmbedGeneratedContent());
  }
}
