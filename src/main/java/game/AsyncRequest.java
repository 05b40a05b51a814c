/*
 * Background request started by TerrainMidlet.runAsync: fetches url with an HTTP GET and runs
 * onSuccess when a page came back, or onFailure when the request failed or was refused. A null task is skipped.
 */
package game;

final class AsyncRequest implements Runnable {
    private final String name;
    private final String url;
    private final Task onSuccess;
    private final Task onFailure;

    AsyncRequest(String name, String url, Task onSuccess, Task onFailure) {
        this.name = name;
        this.url = url;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        System.out.println("[coreLG/ready] " + name);
        // fetchText gives null when the request throws and "" for a status other than 200.
        String text = TerrainMidlet.fetchText(url);
        Task next = text != null && text.length() > 0 ? onSuccess : onFailure;
        if (next != null) {
            next.execute();
        }
    }
}
