package com.pririlix.jazzcat.render;

/**
 * Names the part whose messages it would log.
 */
public final class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }
}
