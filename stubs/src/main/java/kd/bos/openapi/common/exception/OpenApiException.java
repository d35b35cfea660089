// Stand-in for Kingdee Cosmic kd.bos.openapi.common.exception.OpenApiException: an open-API error with a formatted message.
package kd.bos.openapi.common.exception;

public class OpenApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OpenApiException(String format, Object... args) { super(args == null || args.length == 0 ? format : String.format(format, args)); }
}
