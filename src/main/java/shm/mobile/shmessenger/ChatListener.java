package shm.mobile.shmessenger;

/**
 * The tables every chat screen shares: the networks the gateway signs accounts in to (indexed by
 * an account id's protocol bits), their features, and the language packs that can be downloaded.
 */
public interface ChatListener {

    String[] PROTOCOL_NAMES = {"ICQ", "MSN", "Yahoo", "AIM", "Jabber", "GTalk"};

    /** Per protocol: 2 offline messages, 8 buzz, 64 avatars. */
    int[] protocolFeatures = {2 | 64, 2 | 8 | 64, 2 | 8 | 64, 2, 64, 64};

    String[] languageCodes = {"EN", "DE", "FR", "ES", "IT", "PL", "RU", "PT"};
}
