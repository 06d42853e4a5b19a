package cn.m4399.ad.support;

import androidx.annotation.NonNull;

/**
 * The outcome of a request: a code, success or not, a message and the data (may be null).
 */
public class Result<T> {
    public static final Result<Void> OK = new Result<>(100, true, "OK");

    private final int mCode;
    private final boolean mSuccess;
    private final String mMessage;
    private final T mData;

    public Result(int code, boolean success, String message, T data) {
        mCode = code;
        mSuccess = success;
        mMessage = message;
        mData = data;
    }

    public Result(int code, boolean success, String message) {
        this(code, success, message, null);
    }

    /**
     * The message is the string resource's text.
     */
    public Result(int code, boolean success, int messageId, T data) {
        this(code, success, ResourceUtils.getString(messageId), data);
    }

    public Result(int code, boolean success, int messageId) {
        this(code, success, messageId, null);
    }

    /**
     * Code, success and message of base, with other data.
     */
    public Result(Result<?> base, T data) {
        this(base.mCode, base.mSuccess, base.mMessage, data);
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getData() {
        return mData;
    }

    @NonNull
    @Override
    public String toString() {
        return "Result{" + mCode + ", " + mSuccess + ", '" + mMessage + "', " + mData + '}';
    }
}
