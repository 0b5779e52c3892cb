package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatHarness.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.Main;

/** Connecting to the gateway stand-in as alice, the contact list it brings, and disconnecting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatConnectTest {

    static Peer bob;

    @BeforeClass
    public static void startMidletAndBob() throws Exception {
        startGateway();
        start();
        addAccount("MSN", "alice@hotmail.com", "msn-alice");
        bob = new Peer("bob", "bob-pw");
        // bob signs in as account 16; login asserts the event's error field is empty.
        bob.login("16", "bob@hotmail.com", "msn-bob");
    }

    @Test
    public void aWrongProxyPasswordShowsTheRefusal() throws Exception {
        connect("alice", "wrong");
        await(() -> message() != null);
        assertEquals("Wrong password for proxy user alice.", message());
        key(-5);
        assertFalse(Main.isConnected());
    }

    @Test
    public void connectShowsTheContactListWithGroupsAndPresence() throws Exception {
        connect("alice", "alice-pw");
        ContactList list = AppState.instance.contactList;
        // Four rows: groups Friends and Work, contacts Bob and Carol; -1 marks the group rows,
        // whose icons are not checked.
        await(() -> screen() == list && list.size() == 4);
        String[] rows = {"Friends", "Bob", "Carol", "Work"};
        int[] presence = {-1, 0, 1, -1};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], list.getItem(i).text);
            if (presence[i] >= 0) {
                // Bob's icon must be AppState.statusIcons[1][0] and Carol's statusIcons[1][1].
                assertSame(AppState.statusIcons[1][presence[i]], list.getItem(i).icon);
            }
        }
        AppState.instance.showScreen(AppState.instance.proxyForm);
        key(-6);
        Vector entries = (Vector) field(Notifier.class, "menu", Widget2.display);
        // While connected, the menu's first entry is Show contacts and its fourth is Disconnect.
        assertEquals("Show contacts", ((Command2) entries.elementAt(0)).label);
        assertTrue(entries.toString(), ((Command2) entries.elementAt(3)).label.equals("Disconnect"));
        key(-7);
    }

    @Test
    public void disconnectSignsOutAndShowsTheAccountScreen() throws Exception {
        AppState.instance.showScreen(AppState.instance.contactList);
        menu("Menu");
        menu("Accounts");
        menu("Disconnect");
        await(() -> !Main.isConnected() && screen() == AppState.instance.proxyForm);
        bob.await(33, "16", "alice@hotmail.com", "1");
        assertNull(AppState.instance.contactList.findContact(16, "bob@hotmail.com", 0));
    }

    @Test
    public void everySignInSetsTheStatusTextSetLast() throws Exception {
        // A separate alice session stores the status text, and the wait on the gateway log makes
        // sure it is recorded before the MIDlet connects.
        new Peer("alice", "alice-pw").send(9, "on the train");
        await(() -> logged("text \"on the train\""));
        connect("alice", "alice-pw");
        // At sign-in the MIDlet's session must send that text, which bob receives as event 39.
        bob.await(39, "16", "alice@hotmail.com", "on the train");
    }

    @Test
    public void losingAnAccountToAnotherSessionShowsTheLoss() throws Exception {
        // bob signs in to alice's MSN account, and the MIDlet's message names the account it lost.
        bob.login("17", "alice@hotmail.com", "msn-alice");
        await(() -> message() != null && message().contains("alice@hotmail.com"));
        key(-5);
    }

    @Test
    public void signingInFromAnotherPlaceEndsThisSession() throws Exception {
        // A second proxy login as alice ends the MIDlet's session.
        new Peer("alice", "alice-pw");
        await(() -> "Proxy user alice signed in from another place.".equals(message()));
        assertFalse(Main.isConnected());
        key(-5);
    }

    @Test
    public void theEventsOfAnAccountArriveAfterAnEarlierOneIsRemovedWhileConnected() throws Exception {
        addAccount("ICQ", "111111", "icq-alice");
        connect("alice", "alice-pw");
        await(() -> screen() == AppState.instance.contactList);
        AppState.instance.showScreen(AppState.instance.proxyForm);
        // The first account, the MSN one, is removed while connected, leaving the ICQ one.
        AppState.instance.proxyForm.focusItem(((Account) Main.accounts.elementAt(0)).item);
        key(-7);
        await(() -> question() != null);
        key(-6);
        await(() -> Main.accounts.size() == 1);
        bob.login("0", "222222", "icq-bob");
        // bob signing in as ICQ 222222 must show up as that contact with status 0, so events for
        // the remaining account still arrive after the earlier one was removed.
        await(() -> AppState.instance.contactList.findContact(1, "222222", 0).status == 0);
    }
}
