package com.ixleza.products;

/**
 * Names a product for licensing: its name, the assembly a licence must list, and its version.
 */
public abstract class Identity
{
    private final String name;
    private final String assembly;
    private final int [] version;

    protected Identity(String name, String assembly, int [] version)
    {
        this.name = name;
        this.assembly = assembly;
        // Copied so later changes to the caller's array do not alter it. A null version throws.
        this.version = version.clone();
    }

    public String getName()
    {
        return name;
    }

    public String getAssembly()
    {
        return assembly;
    }

    public int [] getVersion()
    {
        // A copy each time, so callers cannot change the stored version.
        return version.clone();
    }
}
