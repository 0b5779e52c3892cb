package calrarel;

import javax.microedition.midlet.MIDlet;

/**
 * Base class of the MIDlets that run on CalraRel. The host creates a new instance at every start,
 * and each one makes itself the MIDlet CalraRel serves.
 */
public abstract class FakeMIDlet extends MIDlet {

    protected FakeMIDlet() {
        CalraRel.midletCreated(this);
    }
}
