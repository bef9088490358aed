package net.talleto.hfcomp;

/**
 * Base for samplers built around a primitive; the constructor keeps nothing.
 */
public abstract class PrimitiveSampler {
    protected PrimitiveSampler(PovPrimitive owner) {
    }
}
