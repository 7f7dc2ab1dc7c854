package org.jpedal.objects.acroforms;

/**
 * places a page's form fields over the page display
 */
public interface FormRenderer {
}
