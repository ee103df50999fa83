// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the params of one request, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    /** {name, value}; value may be null. */
    public List<String[]> getQueryStringParams() {
        return queryParams;
    }

    /** {name, String or File value}; value may be null. */
    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
