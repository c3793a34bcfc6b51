// Working replacement for the xUtils 2 class RequestParams, which no registry serves: only the members this app calls.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Headers and a body for HttpUtils.send: either a raw entity or form fields. */
public class RequestParams {

    final List<String[]> headers = new ArrayList<String[]>();
    final List<String[]> bodyParams = new ArrayList<String[]>();
    HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    /** Sets a raw request body. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** Adds a form field, sent as application/x-www-form-urlencoded UTF-8. */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] {name, value});
    }

    /**
     * Used by HttpUtils (another package): sets the headers on conn and writes the body, if any.
     * A Content-Type header added with addHeader wins over the entity's own.
     */
    public void applyTo(HttpURLConnection conn) throws IOException {
        boolean hasContentType = false;
        for (String[] header : headers) {
            conn.addRequestProperty(header[0], header[1]);
            if ("Content-Type".equalsIgnoreCase(header[0])) {
                hasContentType = true;
            }
        }
        byte[] body;
        String contentType = null;
        if (bodyEntity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bodyEntity.writeTo(out);
            body = out.toByteArray();
            if (bodyEntity.getContentType() != null) {
                contentType = bodyEntity.getContentType().getValue();
            }
        } else if (!bodyParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] param : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(param[1] == null ? "" : URLEncoder.encode(param[1], "UTF-8"));
            }
            body = form.toString().getBytes("UTF-8");
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        } else {
            return;
        }
        if (!hasContentType && contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body);
        } finally {
            os.close();
        }
    }
}
