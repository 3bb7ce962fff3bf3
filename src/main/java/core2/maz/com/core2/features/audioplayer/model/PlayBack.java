/*
 * Declares the operations a player object offers: loading a source and session, play, pause and
 * stop, reading duration and position, seeking, skipping forward, speed, volume and moving to
 * another item.
 */
package core2.maz.com.core2.features.audioplayer.model;

/**
 * Control of the audio player, used by the player views.
 */
public interface PlayBack {
    boolean setDataSource(String path);

    boolean setAudioSessionId(int sessionId);

    int getAudioSessionId();

    boolean isInitialized();

    boolean play(boolean restart);

    boolean pause(boolean restart);

    void stop();

    void release();

    boolean isPlaying();

    int duration();

    int position();

    void seek(int whereto);

    void forward(int miliSecond);

    void speed(float speed);

    boolean setVolume(int volume);

    void playNext(String identifier);
}
