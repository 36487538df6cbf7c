// Stands in for the KSY player SDK (com.ksyun.media.player), which no registry serves: a plain
// stand-in for a video renderer. Only the members this app uses are here.
package com.ksyun.media.player;

/**
 * A media player, as handed to the listeners.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
