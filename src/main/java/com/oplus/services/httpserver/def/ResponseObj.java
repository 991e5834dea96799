/*
 * Generic JSON envelope for HTTP replies. It carries a numeric status, an application
 * ResponseCode, a message and an optional Serializable payload. Constructors take the message from
 * the code's default text unless one is passed in, and the no-argument form yields 200 with
 * SUCCESS. The static newPresetResponse methods serialize an envelope with GsonUtils and wrap it
 * in a fixed-length JSON Response.
 */
package com.oplus.services.httpserver.def;

import com.oplus.sdp.json.GsonUtils;
import com.oplus.sdp.status.RequestStatusInfo;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.io.Serializable;

public class ResponseObj<T extends Serializable> implements Serializable {
  private static final long serialVersionUID = 7598916362268666656L;
  /**
   * http status code
   */
  private int statusCode;
  private ResponseCode code;
  private String message;
  private T data;

  public ResponseObj() {
    this.statusCode = 200;
    this.code = ResponseCode.SUCCESS;
    this.message = code.getMessage();
  }

  /**
   * Builds a preset JSON response for the given status, using its description as message.
   */
  public static Response newPresetResponse(
      final RequestStatusInfo httpStatus) {
    return newPresetResponse(httpStatus, httpStatus.getDescription());
  }

  public static Response newPresetResponse(
      final RequestStatusInfo httpStatus,
      final String message) {
    return newPresetResponse(httpStatus, message, null);
  }


  /**
   * Both branches send Status.OK as the transport status; the requested status appears only in the
   * envelope's statusCode field. The code is SUCCESS only when httpStatus is the Status.OK
   * instance itself, compared by reference, and ERROR otherwise. So for any other status the
   * client receives HTTP 200 with code ERROR, with statusCode set to that status's number.
   */
  public static <T extends Serializable> Response newPresetResponse(
      final RequestStatusInfo httpStatus, final String message, final T data) {
    if (httpStatus == Status.OK) {
      return Response.newFixedLengthResponse(Status.OK,
          "application/json;charset=UTF-8", GsonUtils.toJson(
              new ResponseObj<>(httpStatus, ResponseCode.SUCCESS, data, message)));
    } else {
      return Response.newFixedLengthResponse(Status.OK,
          "application/json;charset=UTF-8", GsonUtils.toJson(
              new ResponseObj<>(httpStatus, ResponseCode.ERROR, data, message)));
    }

  }

  public ResponseObj(ResponseCode code) {
    // always reports HTTP 200, whatever the response code
    this.statusCode = Status.OK.getRequestStatus();
    this.code = code;
    this.message = code.getMessage();
  }

  public ResponseObj(RequestStatusInfo responseStatus, ResponseCode code) {
    this.statusCode = responseStatus.getRequestStatus();
    this.code = code;
    this.message = code.getMessage();
  }

  /**
   * Delegates with Status.OK, so statusCode comes from that status and the message from the code.
   */
  public ResponseObj(ResponseCode code,
      T data) {
    this(Status.OK, code, data);
  }

  public ResponseObj(RequestStatusInfo responseStatus,
      ResponseCode code, T data) {
    this.statusCode = responseStatus.getRequestStatus();
    this.code = code;
    this.message = code.getMessage();

    this.data = data;
  }

  /**
   * The only constructor that takes a caller-supplied message; every other one copies
   * code.getMessage().
   */
  public ResponseObj(RequestStatusInfo responseStatus,
                     ResponseCode code, T data, String message) {
    this.statusCode = responseStatus.getRequestStatus();
    this.code = code;
    this.message = message;

    this.data = data;
  }

  public ResponseCode getCode() {
    return code;
  }

  public T getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setCode(ResponseCode code) {
    this.code = code;
  }

  public void setData(T data) {
    this.data = data;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  @Override
  public String toString() {
    return "ResponseObj{" +
        "code=" + code +
        ", statusCode='" + statusCode + '\'' +
        ", message='" + message + '\'' +
        ", data=" + data +
        '}';
  }
}
