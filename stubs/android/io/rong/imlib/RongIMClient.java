// Stand-in for the RongCloud IM SDK RongIMClient (not served by any registry): holds the connect
// callback type and its error codes.
package io.rong.imlib;

public class RongIMClient {

    /** Outcome of a connect: the user id on success, an error code otherwise. */
    public interface ConnectCallback {

        enum ErrorCode {
            UNKNOWN(-1), TIMEOUT(-2), TOKEN_INCORRECT(31004);

            private final int value;

            ErrorCode(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    RongIMClient() {
    }
}
