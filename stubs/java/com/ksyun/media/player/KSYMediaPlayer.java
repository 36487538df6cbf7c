// Stands in for the KSY player SDK (com.ksyun.media.player), which no registry serves: a plain
// stand-in for a video renderer. Only the members this app uses are here.
package com.ksyun.media.player;

/**
 * The player behind a {@link KSYTextureView}; its decode modes.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }
}
