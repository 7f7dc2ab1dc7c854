package org.jpedal.objects.acroforms;

/**
 * places the form fields of the shown pages over the page display
 */
public interface FormRenderer {

    void setPane(Object pane);

    /**
     * Scaling is the zoom factor, which displayPage passes along with viewX and viewY.
     */
    void updateViewport(float scaling, int x, int y);
}
