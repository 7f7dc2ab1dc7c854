package org.jpedal.external;

/**
 * objects a program hands to the viewer, and reads back, by number
 */
public interface ViewerObjectAccess {

    Object getObject(int id);

    /**
     * The object comes first and the id second, the reverse of a map's put.
     */
    void setObject(Object obj, int id);
}
