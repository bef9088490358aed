package net.talleto.hfcomp;

/**
 * Base for the sampler classes; it keeps no reference to the owner.
 */
public abstract class PovPrimitive$1 {
    protected PovPrimitive$1(PovPrimitive owner) {
    }
}
