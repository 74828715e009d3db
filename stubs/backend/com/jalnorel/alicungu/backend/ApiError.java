package com.jalnorel.alicungu.backend;

/** Thrown by a handler to answer with an error code and a message the app shows. */
final class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    ApiError(String message) {
        this(Reply.CODE_FAIL, message);
    }
}
