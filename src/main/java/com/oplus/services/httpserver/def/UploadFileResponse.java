/*
 * Immutable serializable result of a file upload, holding a file name, a path and an elapsed time
 * in milliseconds, all fixed at construction.
 */
package com.oplus.services.httpserver.def;

import java.io.Serializable;

public class UploadFileResponse implements Serializable {

  private final String fileName;
  private final String path;
  private final long spendTimeMillis;

  public UploadFileResponse(String fileName, String path, long spendTimeMillis) {
    this.fileName = fileName;
    this.path = path;
    this.spendTimeMillis = spendTimeMillis;
  }

  public String getFileName() {
    return fileName;
  }

  public String getPath() {
    return path;
  }

  public long getSpendTimeMillis() {
    return spendTimeMillis;
  }
}
