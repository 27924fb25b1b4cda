package com.pririlix.jazzcat.render;

/**
 * The stages of an Envelope, in the order it runs through them.
 */
public enum EnvelopeState {
    NONE,
    ATTACK,
    SUSTAIN,
    RELEASE_1
}
