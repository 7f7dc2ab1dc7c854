package com.ixleza.pdfdoc.generating.rendering;

/** Maps one name to another (a unique font name to its resource name). */
public interface StringMappingFunc {
    String map(String s);
}
