package calrarel.misc;

/**
 * A canvas whose raw key events CalraRel delivers through these methods.
 */
public interface PublicKeys {

    void __keyPressed(int keyCode);

    void __keyReleased(int keyCode);

    void __keyRepeated(int keyCode);
}
