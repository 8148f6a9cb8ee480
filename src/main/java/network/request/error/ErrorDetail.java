package network.request.error;

/**
 * Why a request got no answer from the server (the transport's error message).
 */
public class ErrorDetail {
    private String message;

    public ErrorDetail(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
