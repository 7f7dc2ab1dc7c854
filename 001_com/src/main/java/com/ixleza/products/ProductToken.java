package com.ixleza.products;

/**
 * A key held by a product's own code to reach that product's metadata.
 */
@AtalaInternal
public final class ProductToken
{
}
