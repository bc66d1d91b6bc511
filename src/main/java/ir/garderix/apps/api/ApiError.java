package ir.garderix.apps.api;

/**
 * What went wrong in a request, handed to GetterInterface.OnError.
 */
public class ApiError {
    public enum ErrorType {
        ERROR_EMPTY_DATA,
        ERROR_STATE,
        ERROR_PARSING_DATA,
    }

    public ErrorType Type = null;
    public String Message = "";

    public ApiError() {
    }

    public ApiError(ErrorType type, String message) {
        Type = type;
        Message = message;
    }
}
