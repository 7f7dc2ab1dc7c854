package com.ixleza.validation;

/**
 * The repair of one kind of problem.
 */
public abstract class ReparationMechanism<S, C> {
    /**
     * The generics force the context to be the same type C that the problem carries.
     */
    public abstract void task(Problem<S, C> problem, C context);
}
