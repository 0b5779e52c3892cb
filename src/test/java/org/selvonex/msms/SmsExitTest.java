package org.selvonex.msms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.selvonex.msms.SmsHarness.*;

import org.junit.Test;

/** Exit from the main menu; in a JVM of its own, since it ends the MIDlet. */
public class SmsExitTest {

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        start();
        show(MainMenu.getInstance());
        press("cmdExit");
        assertNull(MSMS.getInstance());
        assertEquals(MSMS.STATUS_NOT_STARTED, MSMS.appStatus);
    }
}
