// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package connection;

public class NetworkProxyHolder {

    public static void clear() {
    }
}
