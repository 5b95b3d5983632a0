// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package baseverify;

public interface NetInitCallback {

    void onError(String code, String msg);

    void onServerError(String code, String msg);

    void onSuccess(String resultResponse, String params, String wishConfig);
}
