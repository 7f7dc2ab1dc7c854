package com.ixleza.shared;

/**
 * An object that holds resources which are given back by {@link #dispose()}.
 */
public interface Disposable
{
    void dispose();
}
