/*
 * Serializable response for a file query: a part-number string, a file size and an integer status
 * code. All three are set by the constructor and can be replaced through setters.
 */
package com.oplus.services.httpserver.def;

import java.io.Serializable;

public class QueryFileResponse implements
        Serializable {
  private String partNumber;
  private long fileSize;
  private int code;

  public QueryFileResponse(String partNumber, long fileSize, int code) {
    this.partNumber = partNumber;
    this.fileSize = fileSize;
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getPartNumber() {
    return partNumber;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setPartNumber(String partNumber) {
    this.partNumber = partNumber;
  }
}
