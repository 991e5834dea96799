/*
 * Application-level result codes, each with a numeric value and a default message that ResponseObj
 * copies. Only SUCCESS has a positive value; every other constant is negative, so error() returns
 * true for all of them.
 */
package com.oplus.services.httpserver.def;

public enum ResponseCode {
  SUCCESS(1, "success"),
  INVALID_QUERY_FILTER(-1, "query filter is invalid"),
  INVALID_SERVICE_ID(-2, "service id is invalid"),
  INVALID_INTENT(-3, "intent is invalid"),
  TIME_OUT(-4, "process time out"),
  SERVICE_DEFINITION_NOT_FOUND(-5, "service definition not found"),
  UPLOAD_FILE_FAIL(-6, "upload file fail"),
  UPLOAD_FILE_MD5_FAIL(-7, "check md5 fail"),
  DOWNLOAD_FILE_NOT_EXIST(-8, "file is not exist"),
  GET_THUMBNAIL_FAIL(-9, "get thumbnail fail"),
  FILE_ILLEGAL_PATH(-10, "illegal path"),
  BIND_SERVICE_ERROR(-11, "bind service fail"),
  BIND_SERVICE_EXCEPTION(-12, "bind service exception"),

  ERROR(-65535, "error");
  private final int value;
  private final String message;

  ResponseCode(int code, String message) {
    this.value = code;
    this.message = message;
  }

  public boolean error() {
    return value < 0;
  }

  public String getMessage() {
    return message;
  }


}
