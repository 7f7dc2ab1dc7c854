package com.ixleza.pdfdoc.midlevel;

/** The style of a border style dictionary (S): solid, dashed, beveled, inset, underline. */
public enum BorderStyleName {
    S, D, B, I, U
}
