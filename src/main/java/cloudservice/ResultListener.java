/*
 * Callback that receives a request's id and its result as text.
 */
package cloudservice;

public interface ResultListener {
    void onResult(int requestId, String result);
}
