/*
 * Stand-in for the app's backend: a business error, answered as HTTP 200 with
 * {"code":code,"message":message,"data":null}.
 */
package server;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
