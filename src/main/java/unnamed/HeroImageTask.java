package unnamed;

/**
 * The pending load of a browser's hero (header) image; the browser only keeps a reference to it.
 */
public class HeroImageTask {
}
