package com.ixleza.annotate;

/** Text stamped in a rectangle. */
public class RubberStampData extends TextData
{
}
