/*
 * When the player is prepared, applies the options' volume to the left and right channels and
 * turns looping off. Volume is read at that moment, so changes made to the options before then
 * still take effect.
 */
package app.video;

import android.media.MediaPlayer;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayer.VideoOptions _options;

    public VideoPreparedListener(final VideoPlayer player, final VideoPlayer.VideoOptions options) {
        _options = options;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setVolume(_options.volume, _options.volume);
        mp.setLooping(false);
    }

}
