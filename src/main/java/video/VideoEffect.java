package video;

/**
 * One of the seven effects that the video preview can show its frames through.
 */
public class VideoEffect {
}
