/*
 * Answers GET queries that check whether a file is already stored, matched by md5 and file name.
 * Both values are read from a raw "postData" form string. The stored folder comes from
 * getBasePath() after a cast to ServiceDescriptorImpl. A match returns the record id taken from
 * the stored name and the file's size; no folder or no match gives NOT_FOUND.
 */
package com.oplus.sdp.handler;

import android.text.TextUtils;

import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.httpserver.ServiceDescriptorImpl;
import com.oplus.sdp.json.GsonUtils;
import com.oplus.services.httpserver.def.QueryFileResponse;
import com.oplus.services.httpserver.def.ResponseCode;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.io.File;
import java.io.FilenameFilter;

public class QueryFileHandler extends ContextHandler {

    public QueryFileHandler() {}

    /**
     * Plain substring matching on the stored name; the File argument is ignored. If several names
     * contain both values, the first entry listFiles returns is used.
     */
    private static boolean matchName(String md5, String fileName, File file, String name) {
        return  name.contains(md5) && name.contains(fileName);
    }

    private Response queryFile(HttpSession httpRequest, String md5, String fileName){
        FileManager fileManager = httpRequest.b();
        File outFolder = new File(((ServiceDescriptorImpl)fileManager).getBasePath());
        FilenameFilter filenameFilter = (file, s) -> matchName(md5, fileName, file, s);

        if (!outFolder.exists() || outFolder.listFiles(filenameFilter).length < 1) {
            return ResponseObj.newPresetResponse(Status.NOT_FOUND);
        }

        File file = outFolder.listFiles(filenameFilter)[0];
        // stored file names are split on a fixed separator; the third part is reported back
        String recordId = file.getName().split("U2B1ie6jYz")[2];
        long fileSize = file.length();

        return Response.d0(Status.OK, "application/json;charset=UTF-8",
                GsonUtils.toJson(new ResponseObj<>(ResponseCode.SUCCESS, new QueryFileResponse(recordId, fileSize, 200))));
    }

    @Override
    public Response handle(HttpSession httpRequest) {
        if (httpRequest.getMethod() != Method.GET) {
            return ResponseObj.newPresetResponse(Status.NOT_FOUND);
        }
        // Expected as a form string such as "md5=abc&fileName=a.txt", which yields md5 "abc" and
        // fileName "a.txt". Values are not URL-decoded.
        String postData = (String) httpRequest.f().get("postData");
        if (TextUtils.isEmpty(postData) || !postData.contains("md5") || !postData.contains("fileName")) {
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        String fileName = "";
        String md5 = "";
        String[] split = postData.split("&");
        for (int i = 0; i < split.length; i++) {
            // The md5 test runs first, so a pair containing "md5" anywhere is read as the md5 even
            // if it starts with fileName.
            if (split[i].contains("md5")) {
                md5 = split[i].replace("md5=", "");
            } else if (split[i].contains("fileName")){
                fileName = split[i].replace("fileName=", "");
            }
        }
        return queryFile(httpRequest, md5, fileName);
    }
}
