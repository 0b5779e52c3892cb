/*
 * Drives the chat MIDlet end to end. The class setup starts the gateway and the MIDlet, adds an
 * MSN and a GTalk account for alice, logs bob's Peer into two networks, and waits for the contact
 * list after connecting. Each test then works the UI through key codes, menu labels and native
 * text. Meanwhile bob's Peer sends packets to the gateway or awaits the ones alice's actions
 * produce. All tests share that one session and that Peer, so a test that changes bob's status
 * brings it back before it ends. Helpers read private UI fields by reflection to check what is
 * drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatHarness.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import shm.mobile.shmessenger.Contact;

/**
 * The chat jobs at the gateway stand-in: alice signed in in the MIDlet with MSN and GTalk, bob a
 * peer session on the same gateway.
 */
public class ChatJobsTest {

    /**
     * Account numbers passed to findContact and findGroup for alice's MSN and GTalk accounts.
     */
    static final int MSN = 16, GTALK = 81;
    /**
     * Logged in once in signIn and reused by every test, so its state carries from one test to the
     * next.
     */
    static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        startGateway();
        start();
        addAccount("MSN", "alice@hotmail.com", "msn-alice");
        addAccount("GTalk", "alice@gmail.com", "gt-alice");
        bob = new Peer("bob", "bob-pw");
        bob.login("16", "bob@hotmail.com", "msn-bob");
        bob.login("80", "bob@gmail.com", "gt-bob");
        connect("alice", "alice-pw");
        // Setup counts as done only once the contact list is the current screen, so no test starts
        // against the sign-in screens.
        await(() -> screen() == AppState.instance.contactList);
    }

    /** Shows the contact list with the row of this contact or group selected. */
    static void select(Object row) {
        ContactList list = AppState.instance.contactList;
        AppState.instance.showScreen(list);
        // Refreshed first so rowObjects matches the current contacts and groups; indexOf gives -1
        // for a row that isn't listed.
        list.refresh();
        list.setSelectedIndex(((Vector) field(ContactList.class, "rowObjects", list)).indexOf(row));
    }

    static ChatScreen openChat(int account, String contactId) throws Exception {
        select(AppState.instance.contactList.findContact(account, contactId, 0));
        key(-5);
        // Waits for this contact's chat, not just any ChatScreen, since a chat from an earlier
        // test could still be showing.
        await(() -> screen() instanceof ChatScreen
                && ((ChatScreen) screen()).getContact().contactId.equals(contactId));
        return (ChatScreen) screen();
    }

    /** Types the text into the chat's input field through the native box and sends it. */
    static void say(String text) throws Exception {
        nativeText(text);
        key(-5);
    }

    static MessageItem last(ChatScreen chat) {
        Vector items = ((ItemScreen) field(ChatScreen.class, "messageList", chat)).getItems();
        // lastElement throws NoSuchElementException while the chat holds no messages.
        return (MessageItem) items.lastElement();
    }

    static Vector runs(MessageItem item) {
        // The pieces a message item draws, as strings or Images; a further message from the same
        // sender is appended here as another run, as the two-way test checks.
        return (Vector) field(MessageItem.class, "runs", item);
    }

    static String title(ChatScreen chat) {
        return (String) field(BottomBar.class, "title", field(ChatScreen.class, "bottomBar", chat));
    }

    @Test
    public void theChatTitleShowsTheContactsTextWhenTheyComeBack() throws Exception {
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        // The title follows bob's presence: after packet 3 on network 16 it is awaited to read
        // Offline, and logging in again brings it back to online.
        bob.send(3, "16");
        await(() -> title(chat).equals("Bob - Offline"));
        bob.login("16", "bob@hotmail.com", "msn-bob");
        await(() -> title(chat).equals("Bob - online"));
    }

    @Test
    public void aChatWithAnInvisibleContactReadsInvisible() throws Exception {
        bob.send(8, "1", "");
        await(() -> AppState.instance.contactList.findContact(MSN, "bob@hotmail.com", 0).status == 1);
        // The chat is opened, closed and opened again after the contact's status has reached 1,
        // and the title of that new chat is what gets checked.
        openChat(MSN, "bob@hotmail.com");
        menu("Close");
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        await(() -> title(chat).equals("Bob - Invisible"));
        // Sent last with "0" so the contact does not keep the status the first packet set, for the
        // other tests in this shared session.
        bob.send(8, "0", "");
    }

    @Test
    public void aContactSigningInHasTheirAvatarDrawnBesideTheirMessages() throws Exception {
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        bob.send(3, "16");
        bob.login("16", "bob@hotmail.com", "msn-bob");
        // Passes once the open chat holds an avatar image for bob after his sign-in.
        await(() -> field(ChatScreen.class, "contactAvatar", chat) != null);
    }

    @Test
    public void theOtherUserGoingOfflineAndOnlineShowsThePopup() throws Exception {
        // Both the popup text and the contact's status number change: 1 while offline, 0 once bob
        // logs back in.
        bob.send(3, "16");
        await(() -> "Bob - offline.".equals(popup()));
        assertEquals(1, AppState.instance.contactList.findContact(MSN, "bob@hotmail.com", 0).status);
        bob.login("16", "bob@hotmail.com", "msn-bob");
        await(() -> "Bob - online.".equals(popup()));
        assertEquals(0, AppState.instance.contactList.findContact(MSN, "bob@hotmail.com", 0).status);
    }

    @Test
    public void messagesGoBothWaysWithTimeAndSenderMergedAsTheyCome() throws Exception {
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        say("hello bob");
        // bob's Peer must receive the text before the chat is checked, so the outgoing item is
        // already there; type 1 marks it as alice's own.
        bob.await(34, "16", "alice@hotmail.com", "hello bob", "-1");
        assertEquals(1, last(chat).getType());
        assertTrue(runs(last(chat)).lastElement().toString().endsWith("hello bob"));
        // Two messages in a row from bob merge into one item of type 0, the second becoming a run
        // of its own that starts with a newline.
        bob.send(4, "16", "alice@hotmail.com", "hi alice");
        bob.send(4, "16", "alice@hotmail.com", "again");
        await(() -> last(chat).getType() == 0 && runs(last(chat)).size() == 2);
        assertEquals(Arrays.asList("hi alice", "\nagain"), runs(last(chat)));
        String title = (String) field(MessageItem.class, "title", last(chat));
        // The item's title puts the time in parentheses before the sender's name, for example
        // (14:05) Bob.
        assertTrue(title, title.matches("\\(\\d\\d:\\d\\d\\) Bob"));
    }

    @Test
    public void aSmileyFromThePickerIsSentAndShownAsAnImage() throws Exception {
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        menu("Insert smiley");
        await(() -> overlay() instanceof SmileyPicker);
        // Selecting in the picker puts the smiley's code into the input field rather than sending
        // it; a code longer than one character shows something was inserted, and the next key
        // sends it.
        key(-5);
        String code = ChatScreen.inputFieldOf(chat).getText();
        assertTrue(code, code.length() > 1);
        key(-5);
        bob.await(34, "16", "alice@hotmail.com", code);
        // The code is drawn as an Image both in alice's sent message and, below, when bob sends
        // the same code back.
        assertTrue(runs(last(chat)).lastElement() instanceof Image);
        bob.send(4, "16", "alice@hotmail.com", code);
        await(() -> last(chat).getType() == 0 && runs(last(chat)).lastElement() instanceof Image);
    }

    @Test
    public void aBuzzIsSentAndReceived() throws Exception {
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        menu("Buzz");
        bob.await(35, "16", "alice@hotmail.com");
        bob.send(5, "16", "alice@hotmail.com");
        // The received buzz shows in an incoming item as text ending in BUZZ!!!.
        await(() -> last(chat).getType() == 0 && runs(last(chat)).lastElement().toString().endsWith("BUZZ!!!"));
    }

    @Test
    public void theContactsAvatarIsShownAndHidden() throws Exception {
        ChatScreen chat = openChat(MSN, "bob@hotmail.com");
        menu("Avatar");
        pick("Show");
        // Showing is checked on both the picture overlay and the show flag; hiding is checked on
        // the flag alone, without waiting.
        await(() -> chat.pictureOverlay != null && ChatScreen.showAvatarsOf(chat));
        menu("Avatar");
        pick("Hide");
        assertFalse(ChatScreen.showAvatarsOf(chat));
    }

    @Test
    public void eachStatusWithItsTextReachesTheOtherSide() throws Exception {
        // Status values bob's Peer expects in turn; each pass works the status form from its first
        // item and enters "text i" as the status text.
        String[] shown = {"2", "3", "1", "0"};
        for (int i = 0; i < shown.length; i++) {
            AppState.instance.showScreen(AppState.instance.contactList);
            menu("Menu");
            menu("Status");
            ItemScreen form = (ItemScreen) screen();
            form.focusItem((Widget2) form.getItems().elementAt(0));
            key(-4);
            key(-2);
            nativeText("text " + i);
            key(-6);
            bob.await(33, "16", "alice@hotmail.com", shown[i]);
            // A status text packet is awaited for every value but "1", so for i = 2 only the
            // status packet is checked.
            if (!shown[i].equals("1")) {
                bob.await(39, "16", "alice@hotmail.com", "text " + i);
            }
        }
    }

    @Test
    public void aContactIsAddedOnceTheOtherSideAuthorizesIt() throws Exception {
        ContactList list = AppState.instance.contactList;
        // The Friends group is selected first, and the added contact is expected there at the end,
        // not in the Buddies group bob names in his request.
        select(list.getGroup(list.findGroup(GTALK, "Friends")));
        menu("Add contact");
        await(() -> overlay() instanceof InputDialog);
        nativeText("bob@gmail.com");
        key(-6);
        bob.await(36, "80", "alice@gmail.com", "Alice");
        // bob answers "0" first, which the MIDlet reports as a rejection; after that dialog is
        // dismissed, bob sends his own request.
        bob.send(11, "80", "alice@gmail.com", "0");
        await(() -> "bob@gmail.com has rejected your add request.".equals(message()));
        key(-5);

        bob.send(13, "80", "alice@gmail.com", "Buddies", "hi");
        // Two questions follow: allowing bob, which makes the gateway pass packet 37 with bob's
        // group, then whether to add bob back.
        await(() -> "Bob (bob@gmail.com) wants to add you to the contact list: hi Allow?".equals(question()));
        key(-6);
        bob.await(37, "80", "Buddies", "alice@gmail.com");
        await(() -> "Add Bob (bob@gmail.com) to your contact list?".equals(question()));
        key(-6);
        await(() -> overlay() instanceof InputDialog);
        MainCanvas canvas = (MainCanvas) Notifier.mainCanvas; // a tap closes it too
        // The input dialog that opens is dismissed by a press and release at the canvas centre
        // instead of a key, and only then is the contact awaited in the list.
        canvas.pointerPressed(canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.pointerReleased(canvas.getWidth() / 2, canvas.getHeight() / 2);
        await(() -> list.findContact(GTALK, "bob@gmail.com", 0) != null);
        assertEquals(list.findGroup(GTALK, "Friends"), list.findContact(GTALK, "bob@gmail.com", 0).groupId);
    }

    @Test
    public void aContactIsMovedToAnotherGroup() throws Exception {
        ContactList list = AppState.instance.contactList;
        // carol is a contact the gateway already holds in the MSN Friends group, as the logged
        // line shows; the three keys pick Work in the form and confirm.
        select(list.findContact(MSN, "carol@hotmail.com", 0));
        menu("Move to group");
        await(() -> screen() instanceof MoveBuddyForm);
        key(-2);
        key(-4);
        key(-6);
        // The gateway log line proves the move; the contact's groupId is checked after it.
        await(() -> logged(": carol@hotmail.com moved from \"Friends\" to \"Work\""));
        Contact carol = list.findContact(MSN, "carol@hotmail.com", 0);
        assertEquals(list.findGroup(MSN, "Work"), carol.groupId);
    }

    @Test
    public void aMessageToAnOfflineContactWithoutOfflineMessagesShowsItsError() throws Exception {
        // Sending to carol on GTalk yields this error dialog, which the last key dismisses so
        // later tests find no message showing.
        openChat(GTALK, "carol@gmail.com");
        say("are you there?");
        await(() -> message() != null);
        assertEquals("This network cannot send messages to an offline contact.", message());
        key(-5);
    }
}
