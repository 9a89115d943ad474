package host;

/**
 * The phone's peers, the people outside it: what they do reaches the app through the RCS engine
 * stand-in (stubs/native, call.c), as the real engine hears it from the network.
 */
public final class Peer {

    private Peer() {
    }

    /**
     * The peer with this number calls the phone, by video or voice only. Returns the call's id, or
     * 0 when the phone's user is not logged in to the family service, so the call reaches nobody.
     */
    public static native long call(String number, boolean video);
}
