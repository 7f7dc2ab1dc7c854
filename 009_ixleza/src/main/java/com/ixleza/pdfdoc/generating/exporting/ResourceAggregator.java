/*
 * Fills a ResourceDictionary with what a content renderer's local resources used, so the written
 * content can name each one. aggregate walks fonts, colour spaces, images and templates in that
 * order. Images first get their stream bytes from the matching global resource, and templates are
 * rendered into their form XObject before the reference is stored. renderForm renders one template
 * into a new form of its own. A per-thread stack of the template renderers under way is shared by
 * all instances, so a nested template is handed the one that contains it.
 */
package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.MlImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectReference;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.ResourceProvider;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Puts the resources a renderer's content used into a /Resources dictionary: fonts, colour spaces, images
 * with their data, and templates, each rendered into its form XObject.
 */
public class ResourceAggregator {
    /** The templates being rendered, innermost last: a template found inside itself is refused. */
    private static final ThreadLocal<Deque<TemplateRenderer>> RENDERING = ThreadLocal.withInitial(ArrayDeque::new);

    private final PdfDocumentWriter writer;
    private final ResourceDictionary resources;

    public ResourceAggregator(PdfDocumentWriter writer, ResourceProvider resources, ImportResourceInfo importInfo) {
        this.writer = writer;
        // ReflectionCaster.as yields null when the provider is not a ResourceDictionary, and the
        // check below turns that into a PdfException; put is declared only on ResourceDictionary,
        // not on the interface.
        this.resources = ReflectionCaster.as(resources, ResourceDictionary.class);
        if (this.resources == null)
            throw new PdfException("resources of generated content must be a ResourceDictionary");
    }

    public void aggregate(PdfContentRenderer renderer) {
        LocalResources local = renderer.getLocalResources();
        GlobalResources global = renderer.getGlobalResources();
        // Fonts and colour spaces go in as they are, under their local names; put replaces an
        // entry already held under the same name.
        for (Map.Entry<String, Object> e : local.getFonts().getResources().entrySet())
            resources.put(ResourceKey.FONT, e.getKey(), e.getValue());
        for (Map.Entry<String, ?> e : local.getColorSpaces().getResources().entrySet())
            resources.put(ResourceKey.COLOR_SPACE, e.getKey(), e.getValue());
        for (Map.Entry<String, MlImageHolder> e : local.getImages().getResources().entrySet()) {
            // The local key is mapped through globalName to find the global image, whose provider
            // supplies the bytes.
            PdfImageResource image = global.getImages().get(local.getImages().getResources().globalName(e.getKey()));
            // Data is loaded before the dictionary is stored, and loadImageData reads nothing for
            // an image that already has bytes, so repeated aggregation does not read it twice.
            loadImageData(e.getValue().getImage(), image.getImageProvider());
            resources.put(ResourceKey.XOBJECT, e.getKey(), e.getValue().getImage());
        }
        for (Map.Entry<String, PdfObjectReference> e : local.getTemplates().getResources().entrySet()) {
            String name = local.getTemplates().getResources().globalName(e.getKey());
            // The template is found under its global name and rendered into the locally held
            // reference; renderTemplate returns at once when that reference already has data, so a
            // template is rendered only once.
            renderTemplate(renderer, name, global.getTemplates().get(name), e.getValue());
            resources.put(ResourceKey.XOBJECT, e.getKey(), e.getValue());
        }
    }

    /** The template of that name rendered into a form XObject of its own (an appearance stream). */
    public PdfObjectReference renderForm(PdfContentRenderer renderer, String name) {
        PdfTemplateResource template = renderer.getGlobalResources().getTemplates().get(name);
        if (template == null)
            throw new PdfException("no template named " + name);
        // A fresh reference with the template's bounds and an empty ResourceDictionary of its own
        // receives the rendered bytes.
        PdfObjectReference form = new PdfObjectReference(template.getTemplate().getBounds(), new ResourceDictionary());
        renderTemplate(renderer, name, template, form);
        return form;
    }

    private void renderTemplate(PdfContentRenderer renderer, String name, PdfTemplateResource template, PdfObjectReference form) {
        if (form.getData().length > 0)
            return;
        Deque<TemplateRenderer> rendering = RENDERING.get();
        PdfContentRenderer child = (PdfContentRenderer) renderer.makeDrawingTemplateRenderer(template.getTemplate());
        // The innermost template renderer under way on this thread, or null at top level, is
        // passed as the parent.
        TemplateRenderer tr = new TemplateRenderer(writer, child, form, name, template, rendering.peekLast());
        // Pushed before render and popped in finally, so the stack stays balanced even when
        // rendering throws and a later template on this thread never sees a stale parent.
        rendering.addLast(tr);
        try {
            form.setData(readAll(tr.render()));
        } finally {
            rendering.removeLast();
        }
    }

    private static void loadImageData(ImageDictionary image, PdfCompressedImageStreamProvider provider) {
        try {
            // Image bytes are fetched only while none are set and the provider has an image; the
            // stream is closed through the provider after reading.
            if (image.getData().length == 0 && provider.hasImage()) {
                ImageOutputStream s = provider.openImageStream();
                image.setData(readAll(s));
                provider.closeImageStream(s);
            }
            // A soft mask is preferred over a plain mask; only that one is filled, and only while
            // it has no data.
            ImageDictionary mask = image.getSMask() != null ? image.getSMask() : image.getMask();
            if (mask != null && mask.getData().length == 0) {
                ImageOutputStream s = provider.openMaskStream();
                mask.setData(readAll(s));
                provider.closeMaskStream(s);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(ImageInputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks until read returns zero or -1, collecting everything from
            // the stream's current position.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
