package com.lanvezo.app.panorama.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a text file of res/raw, such as a shader's source.
 */
public class RawResourceReader {

    /** The file's text, lines joined with '\n'; null when it can't be read */
    public static String readTextFileFromRawResource(Context context, int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder body = new StringBuilder();
        try {
            for (String line; (line = reader.readLine()) != null;) {
                body.append(line).append('\n');
            }
            return body.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }
}
