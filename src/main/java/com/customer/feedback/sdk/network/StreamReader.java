/*
 * Reads an input stream line by line into a single string and closes the stream afterwards. Line
 * terminators are dropped by readLine and not added back, so "a\nb" comes back as "ab". A read
 * error is logged, and whatever text was read up to that point is still returned.
 */
package com.customer.feedback.sdk.network;

import com.customer.feedback.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader {
    public static String readStream(InputStream inStream)
    {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));
        StringBuilder responseStringBuilder = new StringBuilder();

        try
        {
            String readLine;

            while ((readLine = bufferedReader.readLine()) != null)
            {
                responseStringBuilder.append(readLine);
            }
        }
        catch(Exception exceptionInfo)
        {
            LogUtil.e("BaseHelper", "exceptionInfo：" + exceptionInfo);
        }
        finally
        {
            try
            {
                inStream.close();
            }
            catch(Exception exceptionInfo)
            {
                LogUtil.e("BaseHelper", "exceptionInfo：" + exceptionInfo);
            }
        }

        return responseStringBuilder.toString();
    }
}
