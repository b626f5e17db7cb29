/*
 * Sets up a VideoView from VideoOptions: the URI, the same scale on both axes (1.0 by default,
 * which leaves the size unchanged), a prepared listener that applies the volume, and the
 * completion listener. options.videoView must be set, or the constructor throws
 * NullPointerException.
 */
package app.video;

public final class VideoPlayer {

    public static final class VideoOptions {
        public android.net.Uri uri;
        public float volume;
        public android.widget.VideoView videoView;
        public float scale = 1.0f;
        public android.media.MediaPlayer.OnCompletionListener completionListener;
    }

    public android.widget.VideoView videoView;

    public int position;

    public VideoPlayer(VideoOptions options) {
        videoView = options.videoView;

        videoView.setVideoURI(options.uri);
        videoView.setScaleX(options.scale);
        videoView.setScaleY(options.scale);
        videoView.setOnPreparedListener(new VideoPreparedListener(this, options));
        videoView.setOnCompletionListener(options.completionListener);
    }

}
