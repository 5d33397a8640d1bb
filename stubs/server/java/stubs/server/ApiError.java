// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: an error answer, sent as ServerResponse{Code, Message} with no Data.
package stubs.server;

/**
 * Thrown by handlers; Server turns it into the envelope. Codes the app reacts to: 2003 / 2004
 * (token unknown / logged in elsewhere: back to login), 2007 (community gone), 2014 (no password
 * yet: switch to SMS login), 2300 / 2304 / 2320 (face photo checks), 500 (internal error).
 */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
