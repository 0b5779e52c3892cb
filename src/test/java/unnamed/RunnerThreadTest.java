/*
 * Starts a RunnerThread on a Client holding "ping" and an appending handler, then checks that its
 * response buffer reads "ping handled".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The runner thread runs its client's handler. */
public class RunnerThreadTest {

    @Test
    public void runsTheHandlerOnTheRequestAndResponse() throws Exception {
        Client client = new Client();
        client.request = "ping";
        client.response = new StringBuffer();
        client.handler = (request, response) -> ((StringBuffer) response).append(request).append(" handled");
        RunnerThread runner = new RunnerThread(client);
        runner.start();
        // Waits at most five seconds, so a hung handler makes the assertion fail instead of
        // blocking the test.
        runner.join(5000);
        assertEquals("ping handled", client.response.toString());
    }
}
