/*
 * Stand-in for xUtils 2's RequestParams (see HttpUtils): the parameters of one request.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps query, text-body and file parameters in three separate lists, in the order added, and
 * keeps duplicates.
 */
public class RequestParams {

    private final List<String[]> mQueryParams = new ArrayList<String[]>();
    private final List<String[]> mBodyParams = new ArrayList<String[]>();
    private final List<Map.Entry<String, File>> mFileParams = new ArrayList<Map.Entry<String, File>>();

    public void addQueryStringParameter(String name, String value) {
        mQueryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        mBodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        mFileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
    }

    public List<String[]> getQueryStringParams() {
        return mQueryParams;
    }

    public List<String[]> getBodyParams() {
        return mBodyParams;
    }

    public List<Map.Entry<String, File>> getFileParams() {
        return mFileParams;
    }
}
