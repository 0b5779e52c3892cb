/*
 * Runs, on its own thread, the handler taken from the given Client, passing it that client's
 * request and response through Client's static accessors.
 */
package unnamed;

import calrarel.CalraRel;

public final class RunnerThread extends Thread {

    private final Client client;

    static {
    	CalraRel.classLoaded("h");
    }

    @Override
	public final void run() {
        Client.accessHandler(client).handle(Client.accessRequest(client), Client.accessResponse(client));
    }

    public RunnerThread(Client client) {
        super();
        this.client = client;
    }

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("h");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
