// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package proxy;

public class NetworkProxyManager {

    private static final NetworkProxyManager INSTANCE = new NetworkProxyManager();
    private NetworkProxy proxy;

    public static NetworkProxyManager getInstance() {
        return INSTANCE;
    }

    public void setProxy(NetworkProxy proxy) {
        this.proxy = proxy;
    }
}
