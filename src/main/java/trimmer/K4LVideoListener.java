package trimmer;

/** Told when the video trimmer's video is ready to play. */
public interface K4LVideoListener {

    void onVideoPrepared();
}
